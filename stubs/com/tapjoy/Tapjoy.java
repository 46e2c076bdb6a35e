// Stand-in for the Tapjoy ad service, which is not rebuilt here: connecting does nothing.
package com.tapjoy;

import android.content.Context;

public class Tapjoy {

    public static void connect(Context context, String sdkKey) {
    }
}
