/*
 * Static helpers that Activities call directly. They hide the soft keyboard, check the GPS
 * provider and prompt the user to open location settings, and copy a String array into a mutable
 * list. No helper keeps state between calls.
 */
package ir.telnetix.www.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.Arrays;

public class Utilities {

    /**
     * Hides the soft keyboard from the focused view, or from the window if nothing has focus.
     */
    public static void closeKeyBoard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            // With no focused view, the decor view's window token still names the window, so the
            // keyboard can still be hidden.
            if (view == null) {
                view = activity.getWindow().getDecorView();
            }
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            // A failure is only logged, and the keyboard stays up.
            e.printStackTrace();
        }
    }

    /**
     * Returns whether the GPS provider is on. If it is off, asks the user and, on "بله", opens the
     * location settings with startActivityForResult(requestCode).
     */
    public static boolean isGPSEnabled(final Activity activity, final int requestCode) {
        boolean enabled = false;
        try {
            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            // If the location service cannot be reached, enabled stays false and the prompt is
            // shown.
            e.printStackTrace();
        }
        // isFinishing keeps the dialog from being shown on an Activity that is going away. In that
        // case false is still returned.
        if (!enabled && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setMessage("موقعیت مکانی شما غیرفعال است. آیا مایل به فعال کردن آن هستید؟")
                    .setCancelable(false)
                    .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The result comes back to the Activity's onActivityResult with this
                            // requestCode, where the caller can check GPS again.
                            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
                        }
                    })
                    .setNegativeButton("خیر", null)
                    .show();
        }
        // Returns without waiting for the user, so GPS can be on after the settings screen even
        // though this call returned false.
        return enabled;
    }

    public static ArrayList<String> convertArrayToListArray(String[] array) {
        // Arrays.asList is fixed-size and backed by the array, so copying it into an ArrayList
        // allows adds and removes. A null array throws.
        return new ArrayList<>(Arrays.asList(array));
    }
}
