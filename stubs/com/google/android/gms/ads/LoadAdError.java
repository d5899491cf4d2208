/*
 * Stand-in for Google Mobile Ads' LoadAdError (com.google.android.gms.ads), an ad service that is
 * not rebuilt: the error an ad load ends with. With no ad service every load ends with one.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
