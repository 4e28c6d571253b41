// Stand-in for BitmapDescriptorFactory (Google Maps for Android), which no registry here serves:
// wraps a bitmap as a marker image.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * Works before maps are initialised, unlike the Maps SDK's factory, which then throws.
     */
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
