/*
 * Builds random identifiers that always start with a lowercase letter, each method drawing on its
 * own alphabet. Every character is chosen by scaling Random.nextFloat, which lies in [0,1), by the
 * alphabet size and truncating, so the index always stays within bounds.
 */
package ir.telnetix.www.other;

import java.util.Random;

public class randomText {

  public static String getRandomText(int Length) {
    StringBuilder STR = new StringBuilder();
    String AlphaNumericString = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
            + "abcdefghijklmnopqrstuvwxyz"+"123456789";
    Random rnd = new Random();
    for (int i = 0; i < Length; i++) {
      if(i==0){
        STR.append("abcdefghijklmnopqrstuvwxyz"
                   .charAt((int) (26 * rnd.nextFloat())));
      }else {
        // 61 is the length of AlphaNumericString (26 + 26 + 9 digits, with no zero), so the
        // highest index is 60, the final '9'.
        STR.append(AlphaNumericString
                   .charAt((int) (61 * rnd.nextFloat())));

      }


    }


    return STR.toString();
  }
    /**
     * The loop tests the length built so far, not the counter: a Length of 0 or less gives an
     * empty string, while a Length of 1 still gives two letters.
     */
    public static String getRandomTextForNewService(int Length) {
         StringBuilder STR = new StringBuilder();
        String AlphaNumericStringOnlyNumbers = "0123456789";
        Random rnd = new Random();
        // the first step adds two letters, so the loop runs until the wanted length is reached
        for (int i = 0; STR.length() < Length; i++) {
            if(i==0){
                STR.append("abcdefghijklmnopqrstuvwxyz"
                        .charAt((int) (26 * rnd.nextFloat())));

                STR.append("abcdefghijklmnopqrstuvwxyz"
                        .charAt((int) (26 * rnd.nextFloat())));
            }else {
                STR.append(AlphaNumericStringOnlyNumbers
                        .charAt((int) (10 * rnd.nextFloat())));

            }


        }


        return STR.toString();
    }
    public static String getRandomTextForService(int Length) {
        StringBuilder STR = new StringBuilder();

        Random rnd = new Random();
        for (int i = 0; i < Length; i++) {
            if(i==0){
                STR.append("abcdefghijklmnopqrstuvwxyz"
                        .charAt((int) (26 * rnd.nextFloat())));
            }else {
                STR.append(("abcdefghijklmnopqrstuvwxyz"+"0123456789")
                        .charAt((int) (36 * rnd.nextFloat())));

            }


        }


        return STR.toString();
    }


}
