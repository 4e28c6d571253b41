// Stand-in for GoogleApiClient (Google Play services), which no registry here serves:
// the app only declares an unused field of this type.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
