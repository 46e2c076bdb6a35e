/*
 * Supplies a fixed set of configuration strings through the methods of the interfaces it
 * implements: application and client keys, a class query, banner and interstitial ad unit IDs, app
 * and developer IDs, a placement ID and the key_tappx value. Each method returns a constant
 * literal, so changing a value means editing its return statement here.
 */
package com.synezo.voicechanger.app;

import com.startapp.android.publish.adpps.d.a.a;
import com.startapp.android.publish.adpps.d.a.b;
import com.startapp.android.publish.adpps.d.a.c;
import com.startapp.android.publish.adpps.d.a.d;
import com.startapp.android.publish.adpps.d.a.f;

public class Claves implements a, b, c, d, f {

    @Override
    public String applicationKey() {
        return "YOUR_APPLICATION_KEY";
    }

    @Override
    public String clientKey() {
        return "YOUR_CLIENT_KEY";
    }

    @Override
    public String classQuery() {
        return "v3_7_9Apps";
    }

    @Override
    public String bannerKey() {
        return "YOUR_BANNER_AD_UNIT_ID";
    }
    @Override
    public String interstitialKey() {
        return "YOUR_INTERSTITIAL_AD_UNIT_ID";
    }

    @Override
    public String appID() {
        return "YOUR_APP_ID";
    }

    @Override
    public String developerID() {
        return "YOUR_DEVELOPER_ID";
    }

    @Override
    public String placement_id() {
        return "YOUR_PLACEMENT_ID";
    }

    @Override
    public String key_tappx(){
        return "YOUR_TAPPX_KEY";
    }

}
