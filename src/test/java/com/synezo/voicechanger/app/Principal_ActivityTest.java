/*
 * Opens the main menu under Robolectric and checks which screen each button starts, that back
 * leaves without starting anything, and that a launch which only brings the task to the front
 * finishes at once.
 */
package com.synezo.voicechanger.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Principal_ActivityTest {

    private static Principal_Activity abrir() {
        return Robolectric.buildActivity(Principal_Activity.class).setup().get();
    }

    @Test
    public void startYGaleriaAbrenSusPantallasYBackSale() {
        Principal_Activity menu = abrir();
        menu.findViewById(R.id.iv_start).performClick();
        assertEquals(StartRecord_Activity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // Start also finishes the menu; the gallery case checks only the started screen.
        assertTrue(menu.isFinishing());

        menu = abrir();
        menu.findViewById(R.id.b_gallery).performClick();
        assertEquals(Galeria_Activity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        menu = abrir();
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        // Back finishes the menu without starting any screen.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void unLanzamientoQueSoloTraeLaTareaAlFrenteTerminaEnSeguida() {
        Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Only create() runs; the activity is already finishing and has no layout, so iv_start is
        // not found.
        Principal_Activity menu = Robolectric.buildActivity(Principal_Activity.class, intent).create().get();
        assertTrue(menu.isFinishing());
        assertNull(menu.findViewById(R.id.iv_start));
    }
}
