/*
 * Formats a numeric string with thousands grouping and no decimals, e.g. "1234567.891" becomes
 * "1,234,567".
 */
package ir.telnetix.www.other;

public class thousandDivider {



    public static String gettDS(String value ) {



        Double doubleValue=Double.parseDouble(value);

        String formatedNumber = String.format("%,.2f", (doubleValue));



        String newNumber= formatedNumber.substring(0,formatedNumber.length()-3);
          return newNumber;

    }

}
