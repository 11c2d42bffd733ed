// Stand-in for Google sign-in's client: the sign-in intent is started for result by the caller.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    GoogleSignInClient() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public Task<Void> signOut() {
        // Already complete and clears nothing, while the library signs out asynchronously.
        return new Task<>(null, null);
    }
}
