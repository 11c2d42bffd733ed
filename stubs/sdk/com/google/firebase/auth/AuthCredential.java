// Stand-in for Firebase Auth's credential: the token a provider's sign-in gave.
package com.google.firebase.auth;

public class AuthCredential {
    private final String token;

    AuthCredential(String token) {
        this.token = token;
    }

    String getToken() {
        return token;
    }
}
