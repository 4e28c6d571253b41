/*
 * Holds the data of one request: an origin address, a list of destination addresses, money
 * amounts, flags and worker figures. It has no logic of its own. The constructor fills all 29
 * fields at once, and every field also has a plain getter and setter, so values can change one at
 * a time after creation. positionHolder keeps instances of this class in its static order list.
 */
package ir.telnetix.www.driver.detailes;

import ir.telnetix.www.other.detailes.addressDetailes;

import java.util.ArrayList;

public class reqDetailesDriver {

    /**
     * Held by reference and returned as is, so every caller of getOrigin shares this same
     * addressDetailes object.
     */
    addressDetailes origin;
    /**
     * The list object passed in is stored as it is, so changes made by its creator or through
     * getDestList show up here; nothing checks it for null.
     */
    ArrayList<addressDetailes> destList;

    /**
     * Kept as raw strings with no parsing or validation; stopTime is text, while its cost is held
     * separately as the int stopTimeCost.
     */
    String transportTypeId, transportType, stopTime, registerDateAndTime, buyerFname, buyerPhone;
    /**
     * These six flags are adjacent in the constructor's parameter list as well, so swapping any
     * two arguments still compiles and goes unnoticed.
     */
    boolean hasReturn, payFromOrigin, payFromCredit, success, accepted ,tasviehSafirWithTadbir;
    /**
     * Whole-number amounts and counts; nothing here checks that id is positive or unique, or that
     * costs are non-negative.
     */
    int id ,serviceCost,timeProcessInMinute,stopTimeCost;
    /**
     * The only fractional value; every money figure in this class is an int.
     */
    double distanceInKm;


    String productType;
    int productPrice;
    /**
     * courierGetProduct is declared next to needInsurance but is passed after transportPic in the
     * constructor, so field order is not argument order.
     */
    boolean needInsurance,courierGetProduct;


    String serviceNumber,transportPic;

    /**
     * These four are passed last to the constructor, in this same order; workerSumStopTimeCost is
     * not derived from the others here, so callers must keep them consistent.
     */
    int workerSumStopTimeCost,workerStopTimeCost,workerTime,workerCount;

    /**
     * Assigns each of the 29 positional arguments to the field of the same name, with no checks
     * and no copying; many neighbouring parameters share a type, so callers must match the order
     * exactly.
     */
    public reqDetailesDriver(addressDetailes origin, ArrayList<addressDetailes> destList, String transportTypeId, String transportType, String stopTime, String registerDateAndTime, String buyerFname, String buyerPhone, boolean hasReturn, boolean payFromOrigin, boolean payFromCredit, boolean success, boolean accepted, boolean tasviehSafirWithTadbir , int id, int serviceCost, int timeProcessInMinute, int stopTimeCost, double distanceInKm, String productType, int productPrice, boolean needInsurance, String serviceNumber,String transportPic,boolean courierGetProduct,int workerSumStopTimeCost,int workerStopTimeCost,int workerTime,int workerCount) {
        this.origin = origin;
        this.destList = destList;
        this.transportTypeId = transportTypeId;
        this.transportType = transportType;
        this.stopTime = stopTime;
        this.registerDateAndTime = registerDateAndTime;
        this.buyerFname = buyerFname;
        this.buyerPhone = buyerPhone;
        this.hasReturn = hasReturn;
        this.payFromOrigin = payFromOrigin;
        this.payFromCredit = payFromCredit;
        this.success = success;
        this.accepted = accepted;
        this.tasviehSafirWithTadbir = tasviehSafirWithTadbir;
        this.id = id;
        this.serviceCost = serviceCost;
        this.timeProcessInMinute = timeProcessInMinute;
        this.stopTimeCost = stopTimeCost;
        this.distanceInKm = distanceInKm;
        this.productType = productType;
        this.productPrice = productPrice;
        this.needInsurance = needInsurance;
        this.serviceNumber = serviceNumber;
        this.transportPic = transportPic;
        this.courierGetProduct = courierGetProduct;
        this.workerSumStopTimeCost = workerSumStopTimeCost;
        this.workerStopTimeCost = workerStopTimeCost;
        this.workerTime = workerTime;
        this.workerCount = workerCount;
    }

    public String getBuyerFname() {
        return buyerFname;
    }

    public String getBuyerPhone() {
        return buyerPhone;
    }

    /**
     * Returns the stored list itself, so adding or removing entries changes this object's
     * destinations.
     */
    public ArrayList<addressDetailes> getDestList() {
        return destList;
    }

    public double getDistanceInKm() {
        return distanceInKm;
    }

    public int getId() {
        return id;
    }

    public addressDetailes getOrigin() {
        return origin;
    }

    public int getProductPrice() {
        return productPrice;
    }

    public String getProductType() {
        return productType;
    }

    public String getRegisterDateAndTime() {
        return registerDateAndTime;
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

    public boolean isAccepted() {
        return accepted;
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

    public boolean isTasviehSafirWithTadbir() {
        return tasviehSafirWithTadbir;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public void setBuyerFname(String buyerFname) {
        this.buyerFname = buyerFname;
    }

    public void setBuyerPhone(String buyerPhone) {
        this.buyerPhone = buyerPhone;
    }

    public void setCourierGetProduct(boolean courierGetProduct) {
        this.courierGetProduct = courierGetProduct;
    }

    /**
     * Replaces the reference only; the previous list is left untouched for anyone who still holds
     * it.
     */
    public void setDestList(ArrayList<addressDetailes> destList) {
        this.destList = destList;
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

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setRegisterDateAndTime(String registerDateAndTime) {
        this.registerDateAndTime = registerDateAndTime;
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

    public void setTasviehSafirWithTadbir(boolean tasviehSafirWithTadbir) {
        this.tasviehSafirWithTadbir = tasviehSafirWithTadbir;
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

    public void setWorkerCount(int workerCount) {
        this.workerCount = workerCount;
    }

    public void setWorkerStopTimeCost(int workerStopTimeCost) {
        this.workerStopTimeCost = workerStopTimeCost;
    }

    public void setWorkerSumStopTimeCost(int workerSumStopTimeCost) {
        this.workerSumStopTimeCost = workerSumStopTimeCost;
    }

    public void setWorkerTime(int workerTime) {
        this.workerTime = workerTime;
    }
}
