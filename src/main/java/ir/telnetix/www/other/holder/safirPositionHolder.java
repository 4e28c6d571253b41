/*
 * Keeps one reqDetailes in a static field shared by all callers. It is null until the setter
 * stores one, and the getter then hands back that same reference.
 */
package ir.telnetix.www.other.holder;

import ir.telnetix.www.other.detailes.reqDetailes;

public class safirPositionHolder {
    static reqDetailes reqDetailes;

    public static ir.telnetix.www.other.detailes.reqDetailes getReqDetailes() {
        return reqDetailes;
    }

    public static void setReqDetailes(ir.telnetix.www.other.detailes.reqDetailes reqDetailes) {
        safirPositionHolder.reqDetailes = reqDetailes;
    }
}
