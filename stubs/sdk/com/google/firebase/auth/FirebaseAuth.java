// Stand-in for Firebase Auth: signs in with a credential that carries a provider's token (from a test's account), else fails.
package com.google.firebase.auth;

import android.text.TextUtils;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        // Any non-empty token signs in here, with nothing checked against a provider; Firebase
        // verifies the token on its servers.
        if (TextUtils.isEmpty(credential.getToken())) {
            return new Task<>(null, new Exception("The credential carries no token"));
        }
        currentUser = new FirebaseUser();
        return new Task<AuthResult>(new AuthResult() {
        }, null);
    }
}
