/*
 * Holds the single order request being built, in static fields shared by every caller: origin and
 * destination addresses, route and distance, the chosen vehicle's per-kilometre, stop-time and
 * worker prices, product and insurance values, and payment flags. Callers fill it step by step
 * through the setters, then read derived figures. getSumCost prices the trip, getDistanceInKm and
 * getTimeProcessInMinute double their stored values for a return trip, and
 * getTimeProcessInHourseOrmin formats the time. initialize and clear reset most fields, but some
 * fields survive both and carry over from an earlier request unless set again.
 */
package ir.telnetix.www.other.holder;

import ir.telnetix.www.other.detailes.addressDetailes;

import java.util.ArrayList;

public class newReqDetailesHolder {
    /**
     * Stays null until setOrigin is called, and clear sets it back to null.
     */
    static addressDetailes origin;
    /**
     * Null until addDest, setDestList or clear creates it. updateDest and deleteFromDestList index
     * into it without a check, so one of those three must run first.
     */
    static ArrayList<addressDetailes> destList;
    static String transportType;
    static String stopTime ;
    static String registerDateAndTime ;
    static String nearestCourierId;
    static String vehicelTypeId ;
    static String routLocations ;
    /**
     * Holds the one-way distance. getDistanceInKm doubles it for a return trip, while getSumCost
     * uses it as stored.
     */
    static double distanceInKm ;
    static String stopTimeDropDownValue;
    static String workerStopTimeDropDownValue;
    static int productTypeId ;
    static int productPrice ;
    /**
     * Insurance charged per whole million of productPrice; see getSumCost.
     */
    static int insurancePerOneMilion ;
    static int maximumDistance;
    static boolean isPayFromOrigin ;
    static boolean isPayFromCredit ;
    static boolean needInsurance ;
    static int serviceCost ;
    static int timeProcessInMinute ;
    static int costForEachKm;
    static int costForEachKmRet;
    /**
     * The total stop charge, either set directly or derived by setStopTime from the parsed
     * stopTime times vehicelStopTimeCost.
     */
    static int stopTimeCost;
    static int vehicelStopTimeCost;
    /**
     * Switches getDistanceInKm, getTimeProcessInMinute, getTimeProcessInHourseOrmin and getSumCost
     * to their return-trip forms.
     */
    static boolean hasReturn ;
    static int workerCount;
    static int workerTime;
    static int workerStopTimeCost;
    /**
     * Kept apart from maximumDistance. clear and initialize reset only this one.
     */
    static int maximumDistanceVehicle;
    /**
     * Floor for the distance charge in getSumCost, doubled for a return trip. Neither clear nor
     * initialize resets it.
     */
    static int lowestServiceCost;


    /**
     * Creates the list on first use, so destinations can be added before any clear or setDestList.
     * Duplicates are not checked, so the same address can be added twice.
     */
    public static void addDest (addressDetailes dest){
        if (destList == null)
            destList = new ArrayList<addressDetailes>();

        destList.add(dest);
    }

    public static addressDetailes getOrigin() {
        return origin;
    }
    public static ArrayList<addressDetailes> getDestList() {
        return destList;
    }
    public static String getTransportType() {
        return transportType;
    }
    public static String getStopTime() {
        return stopTime;
    }
    public static String getRegisterDateAndTime() {
        return registerDateAndTime;
    }
    public static String getNearestCourierId() {
        return nearestCourierId;
    }
    public static String getRoutLocations() {
        return routLocations;
    }
    public static String getVehicelTypeId() {
        return vehicelTypeId;
    }

    /**
     * Returns the round-trip distance when hasReturn is set: 12.5 km stored gives 25.0.
     */
    public static double getDistanceInKm() {
        if (hasReturn)
            return (distanceInKm * 2);

        return distanceInKm;

    }
    /**
     * Returns the stored one-way distance whatever hasReturn says.
     */
    public static double getDistanceInKmWithoutHasRet() {
        return distanceInKm;

    }
    public static int getProductTypeId() {
        return productTypeId;
    }
    public static int getProductPrice() {
        return productPrice;
    }
    public static boolean isPayFromOrigin() {
        return isPayFromOrigin;
    }
    public static boolean isPayFromCredit() {
        return isPayFromCredit;
    }
    public static boolean isNeedInsurance() {
        return needInsurance;
    }
    public static int getServiceCost() {
        return serviceCost;
    }
    /**
     * Doubled for a return trip in the same way as the distance: 40 stored gives 80.
     */
    public static int getTimeProcessInMinute() {
        if ( hasReturn)
            return timeProcessInMinute * 2;

        return timeProcessInMinute;
    }

    public static int getCostForEachKm() {
        return costForEachKm;
    }
    public static int getCostForEachKmRet() {
        return costForEachKmRet;
    }

    public static int getStopTimeCost() {
        return stopTimeCost;
    }
    /**
     * Reads the same field as isPayFromCredit, just as isIsPayFromOrigin mirrors isPayFromOrigin.
     */
    public static boolean isIsPayFromCredit() {
        return isPayFromCredit;
    }

    public static boolean isIsPayFromOrigin() {
        return isPayFromOrigin;
    }
    public static int getVehicelStopTimeCost() {
        return vehicelStopTimeCost;
    }
    public static boolean isHasReturn() {
        return hasReturn;
    }

    public static int getWorkerCount (){
        return workerCount;
    }
    public static int getWorkerTime (){
        return workerTime;
    }
    public static int getWorkerStopTimeCost (){
        return workerStopTimeCost;
    }
    public static int getInsurancePerOneMilion() {
        return insurancePerOneMilion;
    }
    public static int getMaximumDistanceVehicle() {
        return maximumDistanceVehicle;
    }
    public static int getMaximumDistance() {
        return maximumDistance;
    }
    public static int getLowestServiceCost() {
        return lowestServiceCost;
    }

    /**
     * Doubles the stored minutes for a return trip, then splits them. Under 60 stays in minutes;
     * otherwise it gives whole hours plus any remaining minutes, using Persian hour and minute
     * words. For example, 75 stored with hasReturn becomes 150, shown as 2 hours and 30 minutes;
     * 60 stored without a return gives 1 hour with no minutes part.
     */
    public static String getTimeProcessInHourseOrmin(){
        int min = timeProcessInMinute ;
        if (hasReturn)
            min *= 2;
        if (min >= 60) {
            int remindMin = min % 60;
            int hours = min / 60;
            if (remindMin == 0)
                return hours + " ساعت" ;
            else
                return hours + " ساعت و " + remindMin + " دقیقه" ;

        }
        return min + " دقیقه";
    }

    /**
     * Replaces every entry whose id equals dest's id. If none match, the list is left as it is and
     * dest is not added.
     */
    public static void updateDest(addressDetailes dest) {
        for (int i = 0; i < destList.size(); i++){
            if (destList.get(i).getId().equals(dest.getId()))
                destList.set(i,dest);
        }
    }

    public static void setOrigin(addressDetailes origin) {
        newReqDetailesHolder.origin = origin;
    }
    public static void setDestList(ArrayList<addressDetailes> destList) {
        newReqDetailesHolder.destList = destList;
    }
    public static void setRoutLocations(String routLocations) {
        newReqDetailesHolder.routLocations = routLocations;
    }
    public static void setTransportType(String transportType) {
        newReqDetailesHolder.transportType = transportType;
    }
    /**
     * Computes the cost before storing the string, so a non-numeric value throws
     * NumberFormatException and leaves both stopTime and stopTimeCost unchanged.
     * vehicelStopTimeCost must be set first: with 2000, "3" gives a stopTimeCost of 6000, while a
     * vehicle cost still at 0 gives 0.
     */
    public static void setStopTime(String stopTime) {
        setStopTimeCost(Integer.parseInt(stopTime)*getVehicelStopTimeCost());
        newReqDetailesHolder.stopTime = stopTime;
    }
    public static void setRegisterDateAndTime(String registerDateAndTime) {
        newReqDetailesHolder.registerDateAndTime = registerDateAndTime;
    }
    public static void setServiceCost(int serviceCost) {
        newReqDetailesHolder.serviceCost = serviceCost;
    }
    public static void setTimeProcessInMinute(int timeProcessInMinute) {
        newReqDetailesHolder.timeProcessInMinute = timeProcessInMinute;
    }
    public static void setNearestCourierId(String nearestCourierId) {
        newReqDetailesHolder.nearestCourierId = nearestCourierId;
    }
    public static void setVehicelTypeId(String vehicelTypeId) {
        newReqDetailesHolder.vehicelTypeId = vehicelTypeId;
    }
    public static void setCostForEachKm(int costForEachKm) {
        newReqDetailesHolder.costForEachKm = costForEachKm;
    }
    public static void setCostForEachKmRet(int costForEachKmRet) {
        newReqDetailesHolder.costForEachKmRet = costForEachKmRet;
    }

    public static void setDistanceInKm(double distanceInKm) {
        newReqDetailesHolder.distanceInKm = distanceInKm;
    }
    public static void setProductTypeId(int productTypeId) {
        newReqDetailesHolder.productTypeId = productTypeId;
    }
    public static void setProductPrice(int productPrice) {
        newReqDetailesHolder.productPrice = productPrice;
    }
    public static void setIsPayFromOrigin(boolean isPayFromOrigin) {
        newReqDetailesHolder.isPayFromOrigin = isPayFromOrigin;
    }
    public static void setIsPayFromCredit(boolean isPayFromCredit) {
        newReqDetailesHolder.isPayFromCredit = isPayFromCredit;

    }
    public static void setNeedInsurance(boolean needInsurance) {
        newReqDetailesHolder.needInsurance = needInsurance;
    }
    public static void setInsurancePerOneMilion(int insurancePerOneMilion) {
        newReqDetailesHolder.insurancePerOneMilion = insurancePerOneMilion;
    }
    public static void setStopTimeCost(int stopTimeCost) {
        newReqDetailesHolder.stopTimeCost = stopTimeCost;
    }
    public static void setHasReturn(boolean hasReturn) {
        newReqDetailesHolder.hasReturn = hasReturn;
    }
    public static void setVehicelStopTimeCost(int vehicelStopTimeCost) {
        newReqDetailesHolder.vehicelStopTimeCost = vehicelStopTimeCost;
    }
    public static void setMaximumDistanceVehicle(int maximumDistanceVehicle) {
        newReqDetailesHolder.maximumDistanceVehicle = maximumDistanceVehicle;
    }
    public static void setWorkerStopTimeCost(int workerStopTimeCost) {
        newReqDetailesHolder.workerStopTimeCost = workerStopTimeCost;
    }
    public static void setWorkerCount(int workerCount) {
        newReqDetailesHolder.workerCount = workerCount;
    }
    public static void setWorkerTime(int workerTime) {
        newReqDetailesHolder.workerTime = workerTime;
    }
    public static void setMaximumDistance(int maximumDistance) {
        newReqDetailesHolder.maximumDistance = maximumDistance;
    }
    public static void setLowestServiceCost(int lowestServiceCost) {
        newReqDetailesHolder.lowestServiceCost =lowestServiceCost;
    }
    public static void setStopTimeDropDownValue(String stopTimeDropDownValue) {
        newReqDetailesHolder.stopTimeDropDownValue =stopTimeDropDownValue;
    }
    public static void setWorkerStopTimeDropDownValue(String workerStopTimeDropDownValue) {
        newReqDetailesHolder.workerStopTimeDropDownValue =workerStopTimeDropDownValue;
    }
    public static String getStopTimeDropDownValue() {
        return stopTimeDropDownValue;
    }

    public static String getWorkerStopTimeDropDownValue() {
        return workerStopTimeDropDownValue;
    }


    /**
     * Resets for a new request and also empties the destinations, nulls the origin and takes the
     * workers off. lowestServiceCost, maximumDistance, productTypeId and the drop-down values are
     * not reset here.
     */
    public static void clear (){
        timeProcessInMinute = 0;
        serviceCost = 0;
        distanceInKm = 0;
        maximumDistanceVehicle = 0;
        costForEachKmRet = 0;
        costForEachKm = 0;
        stopTimeCost = 0;
        vehicelStopTimeCost = 0;
        insurancePerOneMilion=0;
        productPrice = 0;
        needInsurance = false;
        isPayFromCredit = false;
        isPayFromOrigin = false;
        // These strings are reset to empty rather than null, so calling equals on them after clear
        // does not throw.
        nearestCourierId = "";
        vehicelTypeId = "";
        stopTime = "";
        transportType = "";
        routLocations="";
        // A new list is assigned rather than the old one emptied, so a list handed out earlier by
        // getDestList or passed to setDestList keeps its entries.
        destList = new ArrayList<addressDetailes>();
        origin = null;
        hasReturn = false;
        workerCount = 0;
        workerTime = 0;

    }

    /**
     * Removes only the first entry with this id, then stops. An unknown id leaves the list
     * unchanged.
     */
    public static void deleteFromDestList(String id) {
        for (int i = 0; i < destList.size(); i++){
            if (destList.get(i).getId().equals(id)){
                destList.remove(i);
                return;
            }
        }

    }



    /**
     * Prices the request in order: a distance charge with a floor, plus stop cost and insurance,
     * rounded up to a multiple of 500, then worker charges added without rounding.
     */
    public static double getSumCost () {
        int insurancePrice = 0;
        // This local shadows the static productPrice but holds the same value.
        int productPrice =newReqDetailesHolder.getProductPrice() ;
        if (isNeedInsurance()){
            // Integer division drops the part below a million. A price of 2,500,000 at 1000 per
            // million gives 2 × 1000 = 2000, and any price under 1,000,000 gives no insurance.
            insurancePrice= insurancePerOneMilion * (productPrice/1000000);
        }
        double sum = 0.0;
        int subSum ;
        if (newReqDetailesHolder.hasReturn) {
            // A return trip charges the one-way distance twice, once at the going rate and once at
            // the return rate, with twice lowestServiceCost as the floor. The charge is truncated
            // to int.
            double d = newReqDetailesHolder.distanceInKm * newReqDetailesHolder.costForEachKm + newReqDetailesHolder.distanceInKm * newReqDetailesHolder.costForEachKmRet;
            subSum = d >  (2 * lowestServiceCost) ? (int) d : (2 * lowestServiceCost);
            sum = subSum + newReqDetailesHolder.stopTimeCost + insurancePrice ;
        } else {
            // For example, 5.25 km at 3000 per km gives 15750, which is kept because it exceeds a
            // lowestServiceCost of 10000. Below the floor, the floor is charged instead.
            double d = newReqDetailesHolder.distanceInKm * newReqDetailesHolder.costForEachKm;
            if (d >  lowestServiceCost)
                subSum = (int) (d) ;
            else
                subSum = lowestServiceCost;
            sum = subSum + newReqDetailesHolder.stopTimeCost + insurancePrice ;
        }
        // round up to the next multiple of 500
        double remindder = sum % 500;
        // Continuing the example, 15750 + 6000 stop cost + 2000 insurance = 23750. The remainder
        // is 250, so 250 is added to reach 24000; an exact multiple is left as it is.
        if (remindder != 0){
            sum += 500 - remindder;
        }
        // Worker charges come after rounding, so they stay unrounded: 2 workers × workerTime 3 ×
        // 1000 adds 6000, giving 30000. A workerCount of zero or below adds nothing.
        if (newReqDetailesHolder.workerCount > 0) {
            sum = sum + ((newReqDetailesHolder.workerCount) * newReqDetailesHolder.workerTime * newReqDetailesHolder.workerStopTimeCost);
        }
        return sum;
    }



    /**
     * Sets start values for a new request: pay from origin on, default text labels for transport
     * type and stop time, and everything else zero, empty or off. Unlike clear, it resets
     * productTypeId but leaves origin, destList, routLocations and the worker count and time
     * untouched.
     */
    public static void initialize (){
        timeProcessInMinute = 0;
        serviceCost = 0;
        isPayFromCredit = false;
        isPayFromOrigin = true;
        nearestCourierId = "";
        vehicelTypeId = "";
        // Assigned directly rather than through setStopTime, which would try to parse this label
        // as a number.
        stopTime = "ندارد";
        transportType = "پیک موتوری";
        distanceInKm = 0;
        maximumDistanceVehicle = 0;
        stopTimeCost = 0;
        costForEachKmRet = 0;
        costForEachKm = 0;
        insurancePerOneMilion = 0;
        vehicelStopTimeCost = 0;
        hasReturn = false;
        needInsurance = false;
        productTypeId = 0;
        productPrice = 0;

    }

}
