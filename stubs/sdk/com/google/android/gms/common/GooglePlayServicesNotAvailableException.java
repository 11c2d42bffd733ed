// Stand-in for Play services' "not available" exception (never thrown by the stand-ins).
package com.google.android.gms.common;

public final class GooglePlayServicesNotAvailableException extends Exception {
}
