// Stand-in for the ad consent library, which is not available here: no consent service is reached.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
