/*
 * Swaps the value of a static Typeface field through reflection, so code that reads that field
 * afterwards gets the asset font.
 */
package ir.telnetix.www.other;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class TypefaceUtil {

    /**
     * Replaces one of Typeface's static fonts (e.g. "SERIF") with a font from assets, so every
     * view whose theme asks for that typeface uses it. If the font or the field cannot be
     * reached, the default font stays and nothing is thrown.
     */
    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            // The asset is loaded first, so a missing font file fails before the field is touched.
            final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);
            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            // setAccessible(true) lifts the access check before set. The null target in set refers
            // to the static field, which belongs to no instance.
            defaultFontTypefaceField.setAccessible(true);
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
