// Stand-in for the ads SDK's initialization status (no ad server here).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
