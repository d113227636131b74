// Stand-in for the ad SDK's MobileAds, which is not served here: only the member the app calls.
// There is no ad network, so there is nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
