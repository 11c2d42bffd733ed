// Stand-in for Google sign-in: only the account a test sets signs in; otherwise the result task fails with ApiException.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private static GoogleSignInAccount testAccount;

    private GoogleSignIn() {
    }

    /** Test hook: the account the player picks when the sign-in activity returns its data. */
    public static void setTestAccount(String id, String idToken, String email, String displayName, String givenName) {
        testAccount = new GoogleSignInAccount(id, idToken, email, displayName, givenName);
    }

    /** Test hook: no account; every sign-in fails. */
    public static void clearTestAccount() {
        testAccount = null;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** The sign-in activity's result data: null when it was cancelled. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Any non-null Intent counts as success here, while the library reads the account from the
        // Intent's extras.
        if (data == null || testAccount == null) {
            return new Task<>(null, new ApiException("sign-in cancelled: no account"));
        }
        return new Task<>(testAccount, null);
    }
}
