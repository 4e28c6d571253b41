/*
 * Holds one request as a plain mutable record: an origin and a list of destination addresses,
 * transport and vehicle data, costs, timing, payment flags and worker figures. The two
 * constructors fill different subsets: the first takes voteNumber, courierId, productPrice and
 * needInsurance, and the second takes the safir fields, safirLatlng, vehiclePlaque and
 * courierGetProduct. Whatever a constructor skips keeps Java's default of null, 0 or false until a
 * setter fills it. Each getter returns the stored value and each setter overwrites it with no
 * checks, so objects and the list are held by reference.
 */
package ir.telnetix.www.other.detailes;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class reqDetailes {
    int id;
    String vehiclePlaque;
    addressDetailes origin;
    /**
     * The list is held by reference: the constructors and setDestList store the caller's list, and
     * getDestList hands back that same list, so an edit made through any of them is seen by all.
     * It stays null if null is passed.
     */
    ArrayList<addressDetailes> destList;
    String transportTypeId;
    String stopTime;
    String registerDateAndTime;
    /**
     * safirFname, safirPhone and safirPic, like vehiclePlaque, are set only by the second
     * constructor or by their setters, and are null otherwise.
     */
    String safirFname;
    String safirPhone;
    String safirPic;
    boolean hasReturn;
    boolean payFromOrigin;
    boolean payFromCredit;
    boolean success;
    int timeProcessInMinute;
    int serviceCost;
    boolean courierGetProduct;
    int stopTimeCost;
    /**
     * voteNumber, courierId, productPrice and needInsurance are set only by the first constructor
     * or by their setters; the second constructor leaves them at 0 and false.
     */
    int voteNumber;
    double distanceInKm;
    int courierId;
    LatLng safirLatlng;
    int productPrice;
    boolean needInsurance;
    String serviceNumber;
    String transportType;
    String transportPic;
    String discOfVehicle;
    int maximumDistanceVehicle;


    /**
     * These four worker figures are the last four parameters of both constructors, in the same
     * order.
     */
    int workerSumStopTimeCost;
    int workerStopTimeCost;
    int workerTime;
    int workerCount;

    /**
     * Leaves safirFname, safirPhone, safirPic, vehiclePlaque and safirLatlng null and
     * courierGetProduct false. Arguments bind by position, and several neighbours share a type,
     * such as the run of ints from id to courierId, so a swapped argument still compiles;
     * transportTypeId comes before transportType.
     */
    public reqDetailes(addressDetailes origin, ArrayList<addressDetailes> destList, String transportTypeId, String transportType, String stopTime, String registerDateAndTime, boolean hasReturn, boolean payFromOrigin, boolean payFromCredit, boolean success, int id, int serviceCost, int timeProcessInMinute, int stopTimeCost, int voteNumber, int courierId, double distanceInKm, int productPrice, boolean needInsurance, String serviceNumber, int maximumDistanceVehicle, String transportPic, String discOfVehicle, int workerSumStopTimeCost, int workerStopTimeCost, int workerTime, int workerCount) {
        this.origin = origin;
        this.destList = destList;
        this.transportType = transportType;
        this.transportTypeId = transportTypeId;
        this.stopTime = stopTime;
        this.registerDateAndTime = registerDateAndTime;
        this.hasReturn = hasReturn;
        this.payFromOrigin = payFromOrigin;
        this.payFromCredit = payFromCredit;
        this.success = success;
        this.id = id;
        this.serviceCost = serviceCost;
        this.timeProcessInMinute = timeProcessInMinute;
        this.stopTimeCost = stopTimeCost;
        this.voteNumber = voteNumber;
        this.courierId = courierId;
        this.distanceInKm = distanceInKm;
        this.productPrice = productPrice;
        this.needInsurance = needInsurance;
        this.serviceNumber = serviceNumber;
        this.maximumDistanceVehicle = maximumDistanceVehicle;
        this.transportPic = transportPic;
        this.discOfVehicle = discOfVehicle;
        this.workerSumStopTimeCost = workerSumStopTimeCost;
        this.workerStopTimeCost = workerStopTimeCost;
        this.workerTime = workerTime;
        this.workerCount = workerCount;
    }

    /**
     * This constructor sets the safir fields, safirLatlng, vehiclePlaque and courierGetProduct. It
     * leaves voteNumber, courierId and productPrice at 0 and needInsurance false.
     */
    public reqDetailes(addressDetailes origin, ArrayList<addressDetailes> destList, String transportTypeId, String transportType, String stopTime, String registerDateAndTime, String safirFname, String safirPhone, String safirPic, boolean hasReturn, boolean payFromOrigin, boolean payFromCredit, boolean success, int id, int serviceCost, int timeProcessInMinute, int stopTimeCost, double distanceInKm, LatLng safirLatlng, String serviceNumber, String vehiclePlaque, int maximumDistanceVehicle, String transportPic, boolean courierGetProduct, String discOfVehicle, int workerSumStopTimeCost, int workerStopTimeCost, int workerTime, int workerCount) {
        // Arguments bind by position here too: stopTime and registerDateAndTime are adjacent
        // Strings, and id, serviceCost, timeProcessInMinute and stopTimeCost are adjacent ints, so
        // a call must follow the parameter list exactly.
        this.origin = origin;
        this.destList = destList;
        this.transportType = transportType;
        this.transportTypeId = transportTypeId;
        this.stopTime = stopTime;
        this.registerDateAndTime = registerDateAndTime;
        this.safirFname = safirFname;
        this.safirPhone = safirPhone;
        this.safirPic = safirPic;
        this.hasReturn = hasReturn;
        this.payFromOrigin = payFromOrigin;
        this.payFromCredit = payFromCredit;
        this.success = success;
        this.id = id;
        this.serviceCost = serviceCost;
        this.timeProcessInMinute = timeProcessInMinute;
        this.stopTimeCost = stopTimeCost;
        this.distanceInKm = distanceInKm;
        this.safirLatlng = safirLatlng;
        this.serviceNumber = serviceNumber;
        this.vehiclePlaque = vehiclePlaque;
        this.maximumDistanceVehicle = maximumDistanceVehicle;
        this.transportPic = transportPic;
        this.courierGetProduct = courierGetProduct;
        this.discOfVehicle = discOfVehicle;
        this.workerSumStopTimeCost = workerSumStopTimeCost;
        this.workerStopTimeCost = workerStopTimeCost;
        this.workerTime = workerTime;
        this.workerCount = workerCount;

    }

    public int getCourierId() {
        return courierId;
    }

    /**
     * Returns the stored list itself, so adding or removing destinations through it changes this
     * request.
     */
    public ArrayList<addressDetailes> getDestList() {
        return destList;
    }

    public String getDiscOfVehicle() {
        return discOfVehicle;
    }

    public double getDistanceInKm() {
        return distanceInKm;
    }

    public int getId() {
        return id;
    }

    public int getMaximumDistanceVehicle() {
        return maximumDistanceVehicle;
    }

    public addressDetailes getOrigin() {
        return origin;
    }

    public int getProductPrice() {
        return productPrice;
    }

    public String getRegisterDateAndTime() {
        return registerDateAndTime;
    }

    public String getSafirFname() {
        return safirFname;
    }

    public LatLng getSafirLatlng() {
        return safirLatlng;
    }

    public String getSafirPhone() {
        return safirPhone;
    }

    public String getSafirPic() {
        return safirPic;
    }

    public int getServiceCost() {
        return serviceCost;
    }

    public String getServiceNumber() {
        return serviceNumber;
    }

    public String getStopTime() {
        return stopTime;
    }

    public int getStopTimeCost() {
        return stopTimeCost;
    }

    public int getTimeProcessInMinute() {
        return timeProcessInMinute;
    }

    public String getTransportPic() {
        return transportPic;
    }

    public String getTransportType() {
        return transportType;
    }

    public String getTransportTypeId() {
        return transportTypeId;
    }

    public String getVehiclePlaque() {
        return vehiclePlaque;
    }

    public int getVoteNumber() {
        return voteNumber;
    }

    public int getWorkerCount() {
        return workerCount;
    }

    public int getWorkerStopTimeCost() {
        return workerStopTimeCost;
    }

    public int getWorkerSumStopTimeCost() {
        return workerSumStopTimeCost;
    }

    public int getWorkerTime() {
        return workerTime;
    }

    public boolean isCourierGetProduct() {
        return courierGetProduct;
    }

    public boolean isHasReturn() {
        return hasReturn;
    }

    public boolean isNeedInsurance() {
        return needInsurance;
    }

    public boolean isPayFromCredit() {
        return payFromCredit;
    }

    public boolean isPayFromOrigin() {
        return payFromOrigin;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Objects built by the first constructor start with false here, so this setter is the only way
     * they get a value.
     */
    public void setCourierGetProduct(boolean courierGetProduct) {
        this.courierGetProduct = courierGetProduct;
    }

    public void setCourierId(int courierId) {
        this.courierId = courierId;
    }

    /**
     * Replaces the stored reference: the new list is not copied, and the previous list is no
     * longer tied to this object.
     */
    public void setDestList(ArrayList<addressDetailes> destList) {
        this.destList = destList;
    }

    public void setDiscOfVehicle(String discOfVehicle) {
        this.discOfVehicle = discOfVehicle;
    }

    public void setDistanceInKm(double distanceInKm) {
        this.distanceInKm = distanceInKm;
    }

    public void setHasReturn(boolean hasReturn) {
        this.hasReturn = hasReturn;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMaximumDistanceVehicle(int maximumDistanceVehicle) {
        this.maximumDistanceVehicle = maximumDistanceVehicle;
    }

    /**
     * Objects built by the second constructor start with false here, so this setter is the only
     * way they get a value.
     */
    public void setNeedInsurance(boolean needInsurance) {
        this.needInsurance = needInsurance;
    }

    public void setOrigin(addressDetailes origin) {
        this.origin = origin;
    }

    public void setPayFromCredit(boolean payFromCredit) {
        this.payFromCredit = payFromCredit;
    }

    public void setPayFromOrigin(boolean payFromOrigin) {
        this.payFromOrigin = payFromOrigin;
    }

    public void setProductPrice(int productPrice) {
        this.productPrice = productPrice;
    }

    public void setRegisterDateAndTime(String registerDateAndTime) {
        this.registerDateAndTime = registerDateAndTime;
    }

    public void setSafirFname(String safirFname) {
        this.safirFname = safirFname;
    }

    /**
     * Objects built by the first constructor have no position until this setter is called.
     */
    public void setSafirLatlng(LatLng safirLatlng) {
        this.safirLatlng = safirLatlng;
    }

    public void setSafirPhone(String safirPhone) {
        this.safirPhone = safirPhone;
    }

    public void setSafirPic(String safirPic) {
        this.safirPic = safirPic;
    }

    public void setServiceCost(int serviceCost) {
        this.serviceCost = serviceCost;
    }

    public void setServiceNumber(String serviceNumber) {
        this.serviceNumber = serviceNumber;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public void setStopTimeCost(int stopTimeCost) {
        this.stopTimeCost = stopTimeCost;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setTimeProcessInMinute(int timeProcessInMinute) {
        this.timeProcessInMinute = timeProcessInMinute;
    }

    public void setTransportPic(String transportPic) {
        this.transportPic = transportPic;
    }

    public void setTransportType(String transportType) {
        this.transportType = transportType;
    }

    public void setTransportTypeId(String transportTypeId) {
        this.transportTypeId = transportTypeId;
    }

    public void setVehiclePlaque(String vehiclePlaque) {
        this.vehiclePlaque = vehiclePlaque;
    }

    public void setVoteNumber(int voteNumber) {
        this.voteNumber = voteNumber;
    }

    public void setWorkerCount(int workerCount) {
        this.workerCount = workerCount;
    }

    public void setWorkerStopTimeCost(int workerStopTimeCost) {
        this.workerStopTimeCost = workerStopTimeCost;
    }

    /**
     * Stored as given; nothing here links it to workerStopTimeCost or workerCount.
     */
    public void setWorkerSumStopTimeCost(int workerSumStopTimeCost) {
        this.workerSumStopTimeCost = workerSumStopTimeCost;
    }

    public void setWorkerTime(int workerTime) {
        this.workerTime = workerTime;
    }
}
