// Stand-in for Google sign-in's account.
package com.google.android.gms.auth.api.signin;

/**
 * Play's account also gives the family name, photo URL and granted scopes.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String email;
    private final String displayName;
    private final String givenName;

    GoogleSignInAccount(String id, String idToken, String email, String displayName, String givenName) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.displayName = displayName;
        this.givenName = givenName;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getGivenName() {
        return givenName;
    }
}
