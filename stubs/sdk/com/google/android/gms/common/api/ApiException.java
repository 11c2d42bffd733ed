// Stand-in for Play services' API exception: a sign-in that did not succeed.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    /**
     * Carries a message only; Play services' ApiException takes a Status with a status code.
     */
    public ApiException(String message) {
        super(message);
    }
}
