/*
 * Holds one geocoded place as three text parts and a coordinate. There are no setters, so the
 * values are fixed once the object is built.
 */
package ir.telnetix.www.other.detailes;

/**
 * One place found on the map. All three callers pass the city first (the Nominatim state, town
 * or village, or MapQuest's adminArea5), then the wider area (county or province), then the
 * street (the first part of the Nominatim address). Values are kept as given, so a getter can
 * return null; addressForUserNew checks for that.
 */
public class MapAddressViewModel {
    String city;
    String state;
    String street;
    double latitude;
    double longitude;

    public MapAddressViewModel(String city, String state, String street, double latitude, double longitude) {
        this.city = city;
        this.state = state;
        this.street = street;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * This constructor leaves latitude and longitude at 0.0, so for such entries the getters
     * return 0.0 and not a real point.
     */
    public MapAddressViewModel(String city, String state, String street) {
        this.city = city;
        this.state = state;
        this.street = street;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
