// Stand-in for Google Mobile Ads, an ad service that is not served here: it serves no ads.
package com.google.android.gms.ads;

/**
 * Holds no code or message, unlike the library's LoadAdError.
 */
public class LoadAdError {
}
