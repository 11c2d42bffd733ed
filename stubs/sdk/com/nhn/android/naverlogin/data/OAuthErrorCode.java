// Stand-in for Naver login's error codes.
package com.nhn.android.naverlogin.data;

/**
 * Only two of the SDK's many error codes are defined in this stub.
 */
public enum OAuthErrorCode {
    NONE("", ""),
    CLIENT_USER_CANCEL("user_cancel", "no account signed in");

    private final String code;
    private final String desc;

    OAuthErrorCode(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
