// Stand-in for a key interface of the ADpps ad service, which Claves implements; no ads are shown.
package com.startapp.android.publish.adpps.d.a;

public interface c {
    String appID();
    String developerID();
}
