/*
 * Stand-in for an AppLovin MAX ad service error: a code and a message. The stand-in has no
 * mediation waterfall, so getWaterfall gives null.
 */
package com.applovin.mediation;

public class MaxError {

    private final int code;
    private final String message;

    public MaxError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getWaterfall() {
        return null;
    }
}
