/*
 * Turns a Double or a numeric string into a whole long by truncating toward zero, e.g. "12.9"
 * gives 12 and "-3.7" gives -3; text that is not a number throws NumberFormatException.
 */
package ir.telnetix.www.other;

public class convertor {

    public static long toLong(Double value) {
        return value.longValue();
       }

    public static long toLong(String value) {
        Double doulbValue = Double.parseDouble(value);
        return doulbValue.longValue();
    }

    public static String toLongString(Double value) {
        Long longValue = value.longValue();
        return ""+longValue;
    }

    public static String toLongString(String value) {
        Double doulbValue = Double.parseDouble(value);
        Long longValue = doulbValue.longValue();
        return ""+longValue;
    }



}
