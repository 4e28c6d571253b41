/*
 * Mutable value object that a form, a map screen or an address-book list fills and then passes on.
 * Text fields are turned into "" in the constructor and in setId and setType. latLng is stored as
 * given and may be null. Neither constructor sets distance or duration, so they read 0 until their
 * setters are called.
 */
package ir.telnetix.www.other.detailes;

import com.google.android.gms.maps.model.LatLng;

/**
 * One address: an origin, a destination or an address-book row. The String getters never return
 * null (a null given to the constructor is kept as ""), because callers call equals("") on them
 * and join them into text.
 */
public class addressDetailes {
    String id;
    String topic;
    String name;
    String family;
    String phone;
    String postalCode;
    String description;
    String plaque;
    String unit;
    String mapAddress;
    String type;
    boolean active;
    LatLng latLng;
    /**
     * distance and duration start at 0 and change only through setDistance and setDuration, which
     * store the value without converting units.
     */
    double distance;
    int duration;

    public addressDetailes(String id, String topic, String name, String family, String phone, String postalCode, String description, String plaque, String unit, String mapAddress, String type, boolean active, LatLng latLng) {
        this.id = notNull(id);
        this.topic = notNull(topic);
        this.name = notNull(name);
        this.family = notNull(family);
        this.phone = notNull(phone);
        this.postalCode = notNull(postalCode);
        this.description = notNull(description);
        this.plaque = notNull(plaque);
        this.unit = notNull(unit);
        this.mapAddress = notNull(mapAddress);
        this.type = notNull(type);
        this.active = active;
        // latLng has no null check. LatLng is immutable, so sharing the caller's instance cannot
        // change this object's point.
        this.latLng = latLng;
    }

    /**
     * The same without a topic, which is left "".
     */
    public addressDetailes(String id, String name, String family, String phone, String postalCode, String description, String plaque, String unit, String mapAddress, String type, boolean active, LatLng latLng) {
        // Delegates so that the null handling and field assignments live in one constructor.
        this(id, "", name, family, phone, postalCode, description, plaque, unit, mapAddress, type, active, latLng);
    }

    /**
     * The constructor, setId and setType all go through this, so a String field set through this
     * class is never null.
     */
    private static String notNull(String value) {
        return value == null ? "" : value;
    }

    public String getId() {
        return id;
    }

    public String getTopic() {
        return topic;
    }

    public String getName() {
        return name;
    }

    public String getFamily() {
        return family;
    }

    public String getPhone() {
        return phone;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getDescription() {
        return description;
    }

    public String getPlaque() {
        return plaque;
    }

    public String getUnit() {
        return unit;
    }

    public String getMapAddress() {
        return mapAddress;
    }

    public String getType() {
        return type;
    }

    public boolean isActive() {
        return active;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public double getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * id and type are the only text fields with setters. All other text is fixed at construction.
     */
    public void setId(String id) {
        this.id = notNull(id);
    }

    public void setType(String type) {
        this.type = notNull(type);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
