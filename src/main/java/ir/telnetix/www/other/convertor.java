package ir.telnetix.www.other;

public class convertor {

    public static long toLong(Double value) {
        Double doulbValue = value;
        return doulbValue.longValue();
       }

    public static long toLong(String value) {
        Double doulbValue = Double.parseDouble(value);
        return doulbValue.longValue();
    }

    public static String toLongString(Double value) {
        Double doulbValue = value;
        Long longValue = doulbValue.longValue();
        String val=""+longValue;
        return val;
    }

    public static String toLongString(String value) {
        Double doulbValue = Double.parseDouble(value);
        Long longValue = doulbValue.longValue();
        String val=""+longValue;
        return val;
    }



}
