// Stand-in for the ADpps ad service, which is not rebuilt here: it shows no ads and only does the
// navigation that the screens hand to it.
package com.startapp.android.publish.adpps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ADpps {

    public static void build(Activity activity) {
    }

    public static void exit(Activity activity) {
        activity.finish();
    }

    public static void onBackPressed(Activity activity, Class<?> destino, Bundle extras) {
        Intent intent = new Intent(activity, destino);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
        activity.finish();
    }
}
