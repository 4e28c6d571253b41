/*
 * Holds a package's exp and cost as strings, set by the constructor and changed only through plain
 * setters that do no checking.
 */
package ir.telnetix.www.other.detailes;

public class packageDetailes {
    String cost;

    public packageDetailes(String exp, String cost) {
        this.exp = exp;
        this.cost = cost;
    }

    public String getCost() {
        return cost;
    }

    public String getExp() {
        return exp;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    String exp;

}
