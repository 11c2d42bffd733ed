// Stand-in for the Facebook SDK's exception (the login stand-in never fails with one; it cancels).
package com.facebook;

public class FacebookException extends RuntimeException {
}
