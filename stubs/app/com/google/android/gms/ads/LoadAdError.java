// Stand-in for Google Mobile Ads' LoadAdError (com.google.android.gms.ads), which no registry
// serves: the reason a load failed (always "no ads" here).
package com.google.android.gms.ads;

public class LoadAdError {

    /** Code reported for every load: there is never an ad to fill the request. */
    static final int NO_FILL = 3;

    private final int code;
    private final String message;

    LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    static LoadAdError noAds() {
        return new LoadAdError(NO_FILL, "No ads: Google Mobile Ads is not part of this build");
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
