/*
 * Holds one credit-history entry as plain mutable fields: the cost and report time as strings, a
 * free-text description and a deposit flag. The constructor sets all four, and each field has a
 * getter and a setter with no checks, so any value, null included, is kept as given.
 */
package ir.telnetix.www.other.detailes;

public class creditHistoryDetailes {

    boolean deposit;
    String reportDateTime;

    public creditHistoryDetailes(String cost, String description, String reportDateTime, boolean deposit) {
        this.cost = cost;
        this.description = description;
        this.reportDateTime = reportDateTime;
        this.deposit = deposit;
    }

    public String getCost() {
        return cost;
    }

    public String getDescription() {
        return description;
    }

    public String getReportDateTime() {
        return reportDateTime;
    }

    public boolean isDeposit() {
        return deposit;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setDeposit(boolean deposit) {
        this.deposit = deposit;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setReportDateTime(String reportDateTime) {
        this.reportDateTime = reportDateTime;
    }

    String description;
    String cost;
}
