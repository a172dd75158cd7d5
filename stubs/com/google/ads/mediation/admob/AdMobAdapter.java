// Stand-in for the Google Mobile Ads SDK, which is not available here: no ad service is reached.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
