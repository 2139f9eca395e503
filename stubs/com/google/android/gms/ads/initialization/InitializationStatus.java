// Stand-in for com.google.android.gms.ads.initialization.InitializationStatus of Google Mobile Ads;
// not the real SDK. The code only receives it; the stand-in has no mediation adapters to report.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
