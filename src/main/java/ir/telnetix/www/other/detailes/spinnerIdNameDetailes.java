/*
 * Holds one choice's id, its type text and an insurancePerOneMilion value, set by the constructor
 * and changed only by setters with no checks. The id is a boxed Long, so it can be null and getId
 * then returns null, while the int field cannot be null.
 */
package ir.telnetix.www.other.detailes;

public class spinnerIdNameDetailes {
    Long id;
    String type;

    public spinnerIdNameDetailes(Long id, String type, int insurancePerOneMilion) {
        this.id = id;
        this.type = type;
        this.insurancePerOneMilion = insurancePerOneMilion;
    }

    public Long getId() {
        return id;
    }

    public int getInsurancePerOneMilion() {
        return insurancePerOneMilion;
    }

    public String getType() {
        return type;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setInsurancePerOneMilion(int insurancePerOneMilion) {
        this.insurancePerOneMilion = insurancePerOneMilion;
    }

    public void setType(String type) {
        this.type = type;
    }

    int insurancePerOneMilion;
}
