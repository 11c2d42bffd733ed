/*
 * Defines the callback pair that BawishUrlHttpUtil calls on the main thread: the body on HTTP 200,
 * a code and message otherwise.
 */
package com.common.lib.bawishnet;

/**
 * Callbacks of BawishUrlHttpUtil, called on the main thread.
 */
public class BawishCallBackUtil {

    public static abstract class CallBackStringWarp {
        /** HTTP 200: the answer's body. */
        public abstract void onResponseData(String response);

        /** Another HTTP status (code), or -1 when the server could not be reached. */
        public abstract void onFailureData(int code, String message);
    }
}
