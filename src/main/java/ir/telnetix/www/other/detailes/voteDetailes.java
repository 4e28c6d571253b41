/*
 * Pairs an order id with an integer vote value. Both are mutable, and voteHolder.insertOne relies
 * on setVoteNumber to overwrite the number of an entry it already holds.
 */
package ir.telnetix.www.other.detailes;

public class voteDetailes {
    String orderId;
    int voteNumber;

    public voteDetailes(String orderId, int voteNumber) {
        this.orderId = orderId;
        this.voteNumber = voteNumber;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getVoteNumber() {
        return voteNumber;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setVoteNumber(int voteNumber) {
        this.voteNumber = voteNumber;
    }
}
