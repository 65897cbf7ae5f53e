// A stand-in for Google Mobile Ads' banner size, used because no package registry here serves it.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
