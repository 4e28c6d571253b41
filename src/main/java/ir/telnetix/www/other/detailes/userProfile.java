/*
 * Holds a user's account and profile data as plain mutable string fields plus an int credit. The
 * short constructor fills only id, token, mobile, password, role and fullName, leaving
 * companyName, job, address, phone, webSite and pic1 null. The long constructor fills every string
 * field. Neither constructor takes credit, so it stays 0 until setCredit is called, and all
 * getters and setters read and write fields directly with no checks.
 */
package ir.telnetix.www.other.detailes;

public class userProfile {
    String pic1;
    String id;
    String token;
    String companyName;
    String mobile;
    String fullName;
    String job;
    String address;
    String phone;
    String webSite;
    String password;
    String role;
    int credit;

    /**
     * The parameter order is id, token, mobile, password, role, fullName, all Strings, so swapped
     * arguments still compile; the long constructor puts mobile and password in other positions.
     */
    public userProfile(String id, String token, String mobile, String password, String role, String fullName) {
        this.id = id;
        this.token = token;
        this.password = password;
        this.mobile = mobile;
        this.role = role;
        this.fullName = fullName;
    }

    /**
     * The twelve String parameters bind by position; phone comes before mobile and password before
     * webSite, so arguments must follow this exact order.
     */
    public userProfile(String id, String token, String companyName, String fullName, String job, String address, String phone, String mobile, String password, String webSite, String pic1, String role) {
        this.id = id;
        this.token = token;
        this.companyName = companyName;
        this.fullName = fullName;
        this.job = job;
        this.address = address;
        this.phone = phone;
        this.mobile = mobile;
        this.password = password;
        this.webSite = webSite;
        this.pic1 = pic1;
        this.role = role;

    }

    public String getAddress() {
        return address;
    }

    public String getCompanyName() {
        return companyName;
    }

    public int getCredit() {
        return credit;
    }

    public String getFullName() {
        return fullName;
    }

    public String getId() {
        return id;
    }

    public String getJob() {
        return job;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getPic1() {
        return pic1;
    }

    public String getRole() {
        return role;
    }

    public String getToken() {
        return token;
    }

    public String getWebSite() {
        return webSite;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * This is the only writer of credit; any int, a negative one included, is stored.
     */
    public void setCredit(int credit) {
        this.credit = credit;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }
}
