/*
 * Checks that tapping the microphone on the start-record screen switches its icon at once and
 * opens the recording screen only after 300 ms of looper time, finishing itself.
 */
package com.synezo.voicechanger.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartRecord_ActivityTest {

    @Test
    public void elMicroSeEnciendeYAbreLaGrabacionTrasSuPausa() {
        StartRecord_Activity inicio = Robolectric.buildActivity(StartRecord_Activity.class).setup().get();
        ImageView micro = inicio.findViewById(R.id.iv_record);
        micro.performClick();
        assertEquals(R.drawable.micro_select_icon_on, shadowOf(micro.getDrawable()).getCreatedFromResId());
        // Right after the tap no screen has started yet: the move waits for a delay.
        assertNull(shadowOf(inicio).getNextStartedActivity());

        // Advancing 300 ms runs the delayed start.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(Record_Activity.class.getName(),
                shadowOf(inicio).getNextStartedActivity().getComponent().getClassName());
        assertTrue(inicio.isFinishing());
    }
}
