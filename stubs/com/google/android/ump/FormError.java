/*
 * Stand-in for Google's User Messaging Platform consent service (the real SDK is not served by
 * any registry here). An error code and message; this stand-in never fails, so none is made.
 */
package com.google.android.ump;

public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
