/*
 * Makes Toast.makeText under Robolectric return a toast built by ShadowToast as usual that also
 * carries a TextView showing the same text, so code that fetches and restyles the toast's view has
 * a view to work on.
 */
package ir.telnetix.www;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Robolectric's Toast.makeText gives no view; the platform's (target SDK 25) does, and customToast restyles it. */
@Implements(Toast.class)
public class ToastWithView extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        TextView view = new TextView(context);
        view.setText(text);
        toast.setView(view);
        return toast;
    }
}
