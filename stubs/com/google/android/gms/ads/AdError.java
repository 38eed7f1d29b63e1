// Stand-in for the Google Mobile Ads SDK, which is not served here: the error an ad reports.
package com.google.android.gms.ads;

/**
 * Holds no code or message, unlike the SDK's AdError.
 */
public class AdError {
}
