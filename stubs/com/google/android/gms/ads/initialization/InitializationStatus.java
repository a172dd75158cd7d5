// Stand-in for the Google Mobile Ads SDK, which is not available here: no ad service is reached.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
