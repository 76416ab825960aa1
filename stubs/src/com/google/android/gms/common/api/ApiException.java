/* Stand-in for Google Play services' ApiException (com.google.android.gms.common.api), written from its callers in org.cocos2dx.plugin. */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    private final int mStatusCode;

    public ApiException(int statusCode) {
        super("status " + statusCode);
        mStatusCode = statusCode;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
