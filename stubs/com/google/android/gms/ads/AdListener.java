// A stand-in for Google Mobile Ads' ad listener, used because no package registry here serves it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
