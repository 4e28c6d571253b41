/*
 * Maps a marker icon URL to a bundled drawable resource by looking for a known image file name
 * inside the string.
 */
package ir.telnetix.www.other;

import ir.telnetix.www.R;

public class markerPic {


    /**
     * The checks run in order and the first file name found anywhere in the string wins, so a full
     * URL works, e.g. ".../MarkerIcon/markerbus.png" gives R.drawable.markerbus; an unknown name
     * falls back to R.drawable.mapmarker, and a null argument throws NullPointerException.
     */
    public static int getMarkerType(String markerurl){
        if(markerurl.contains("markermotor.png")) { return R.drawable.markermotor; }
        if(markerurl.contains("markettaximotor.png")) { return R.drawable.markettaximotor; }
        if(markerurl.contains("markesmalltruck.png")) { return R.drawable.markesmalltruck; }
        if(markerurl.contains("markerooftruck.png")) { return R.drawable.markerooftruck; }
        if(markerurl.contains("markerbigtruck.png")) { return R.drawable.markerbigtruck; }
        if(markerurl.contains("markertrailer.png")) { return R.drawable.markertrailer; }
        if(markerurl.contains("markerminibus.png")) { return R.drawable.markerminibus; }
        if(markerurl.contains("markerbus.png")) { return R.drawable.markerbus; }
        if(markerurl.contains("markecrane.png")) { return R.drawable.markecrane; }
        if(markerurl.contains("markertow.png")) { return R.drawable.markertow; }
        if(markerurl.contains("markertractor.png")) { return R.drawable.markertractor; }
        if(markerurl.contains("marketambulance.png")) { return R.drawable.marketambulance; }
        return R.drawable.mapmarker;
    }


}
