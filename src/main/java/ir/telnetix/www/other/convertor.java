package ir.telnetix.www.other;

public class convertor {

    public static long cTNN(Double value) {
        Double doulbValue = value;
        return doulbValue.longValue();
       }

    public static long cTNN(String value) {
        Double doulbValue = Double.parseDouble(value);
        return doulbValue.longValue();
    }

    public static String cTNNString(Double value) {
        Double doulbValue = value;
        Long longValue = doulbValue.longValue();
        String val=""+longValue;
        return val;
    }

    public static String cTNNString(String value) {
        Double doulbValue = Double.parseDouble(value);
        Long longValue = doulbValue.longValue();
        String val=""+longValue;
        return val;
    }



}
