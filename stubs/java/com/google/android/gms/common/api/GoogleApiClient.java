// Stand-in for com.google.android.gms.common.api.GoogleApiClient (Google Play services sign-in),
// which no registry serves: MainActivity only declares an unused field of this type.
package com.google.android.gms.common.api;

public class GoogleApiClient {
}
