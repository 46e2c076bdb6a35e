// Stand-in for the ADpps ad service's annotation that marks a screen's banner slot; no ads are shown.
package com.startapp.android.publish.adpps.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Pub {
    int banner();

    boolean main() default false;
}
