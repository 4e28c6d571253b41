/*
 * Carries one vehicle type's description as plain values: a string id and type label, a picture
 * reference, box length, width, height and maximum weight kept as strings, integer prices per
 * kilometre for the going and return legs, stop-time and worker stop-time costs, a maximum
 * distance, and two drop-down values. The constructor fills every field at once, and each field
 * has a matching getter and setter. Nothing is checked or converted anywhere, so whatever strings
 * or numbers are passed in are handed back unchanged.
 */
package ir.telnetix.www.other.detailes;

public class vehicelTypeDetailes {
    /**
     * The fields have no access modifier, so code in this package can read and write them directly
     * without the setters. None is final, so an instance can change after construction.
     */
    String id;
    String typeOfVehicle;
    String pic1;
    /**
     * Box sizes and weight are stored as text, not numbers. A caller that computes with them must
     * parse them itself, and a null or non-numeric value is kept without complaint.
     */
    String lengthBoxInMeter;
    String widthBoxInMeter;
    String maximumWeightInKg;
    String heightBoxInMeter;
    /**
     * The prices, costs and distance below are plain ints with no unit conversion applied. Zero is
     * accepted and nothing rejects negative values.
     */
    int goingPricePerKilometer;
    int returingPricePerKilometer;
    int stopTimeCost;
    int maximumDistance;
    int workerStopTimeCost;
    String stopTimeDropDownValue;
    String workerStopTimeDropDownValue;
    /**
     * Parameters follow the field declaration order exactly, so height comes after maximum weight
     * rather than next to width. Five ints sit in a row: going price, return price, stop-time
     * cost, maximum distance and worker stop-time cost. Swapping two of them at a call site still
     * compiles, so check the order when adding or moving a parameter.
     */
    public vehicelTypeDetailes(String id, String typeOfVehicle, String pic1,
                               String lengthBoxInMeter,String widthBoxInMeter,
                               String maximumWeightInKg,String heightBoxInMeter,
                               int goingPricePerKilometer,int returingPricePerKilometer,
                               int stopTimeCost, int maximumDistance, int workerStopTimeCost, String stopTimeDropDownValue, String workerStopTimeDropDownValue) {
        this.id = id;
        this.typeOfVehicle = typeOfVehicle;
        this.pic1 = pic1;
        this.lengthBoxInMeter = lengthBoxInMeter;
        this.widthBoxInMeter = widthBoxInMeter;
        this.maximumWeightInKg = maximumWeightInKg;
        this.heightBoxInMeter = heightBoxInMeter;
        this.goingPricePerKilometer = goingPricePerKilometer;
        this.returingPricePerKilometer = returingPricePerKilometer;
        this.stopTimeCost = stopTimeCost;
        this.maximumDistance = maximumDistance;
        this.workerStopTimeCost = workerStopTimeCost;
        this.stopTimeDropDownValue = stopTimeDropDownValue;
        this.workerStopTimeDropDownValue = workerStopTimeDropDownValue;

    }

    public int getGoingPricePerKilometer() {
        return goingPricePerKilometer;
    }

    public String getHeightBoxInMeter() {
        return heightBoxInMeter;
    }

    public String getId() {
        return id;
    }

    public String getLengthBoxInMeter() {
        return lengthBoxInMeter;
    }

    public int getMaximumDistance() {
        return maximumDistance;
    }

    public String getMaximumWeightInKg() {
        return maximumWeightInKg;
    }

    public String getPic1() {
        return pic1;
    }

    public int getReturingPricePerKilometer() {
        return returingPricePerKilometer;
    }

    public int getStopTimeCost() {
        return stopTimeCost;
    }

    public String getStopTimeDropDownValue() {
        return stopTimeDropDownValue;
    }

    public String getTypeOfVehicle() {
        return typeOfVehicle;
    }

    public String getWidthBoxInMeter() {
        return widthBoxInMeter;
    }


    public int getWorkerStopTimeCost() {
        return workerStopTimeCost;
    }

    public String getWorkerStopTimeDropDownValue() {
        return workerStopTimeDropDownValue;
    }



    public void setGoingPricePerKilometer(int goingPricePerKilometer) {
        this.goingPricePerKilometer = goingPricePerKilometer;
    }

    public void setHeightBoxInMeter(String heightBoxInMeter) {
        this.heightBoxInMeter = heightBoxInMeter;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLengthBoxInMeter(String lengthBoxInMeter) {
        this.lengthBoxInMeter = lengthBoxInMeter;
    }

    public void setMaximumDistance(int maximumDistance) {
        this.maximumDistance = maximumDistance;
    }

    public void setMaximumWeightInKg(String maximumWeightInKg) {
        this.maximumWeightInKg = maximumWeightInKg;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public void setReturingPricePerKilometer(int returingPricePerKilometer) {
        this.returingPricePerKilometer = returingPricePerKilometer;
    }

    public void setStopTimeCost(int stopTimeCost) {
        this.stopTimeCost = stopTimeCost;
    }

    public void setStopTimeDropDownValue(String stopTimeDropDownValue) {
        this.stopTimeDropDownValue = stopTimeDropDownValue;
    }

    public void setTypeOfVehicle(String typeOfVehicle) {
        this.typeOfVehicle = typeOfVehicle;
    }

    public void setWidthBoxInMeter(String widthBoxInMeter) {
        this.widthBoxInMeter = widthBoxInMeter;
    }

    public void setWorkerStopTimeCost(int workerStopTimeCost) {
        this.workerStopTimeCost = workerStopTimeCost;
    }

    public void setWorkerStopTimeDropDownValue(String workerStopTimeDropDownValue) {
        this.workerStopTimeDropDownValue = workerStopTimeDropDownValue;
    }

}
