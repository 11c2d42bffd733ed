// Stand-in for Naver login's result handler.
package com.nhn.android.naverlogin;

/**
 * Unlike the Naver SDK class, which extends Android's Handler, this stub has no superclass.
 */
public abstract class OAuthLoginHandler {
    public abstract void run(boolean success);
}
