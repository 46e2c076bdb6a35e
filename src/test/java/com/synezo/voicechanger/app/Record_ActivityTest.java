/*
 * Records real takes through Record_Activity with the fake 440 Hz microphone and checks the WAV
 * written, the play and pause toggle, the hand-off to the voices screen, and that cancel and back
 * return to the start-record screen.
 */
package com.synezo.voicechanger.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Record_ActivityTest {

    @Before
    public void dispositivo() {
        Toma.prepararDispositivo();
    }

    @Test
    public void grabaLaTomaEnWavLaReproduceYLaPasaALasVoces() throws Exception {
        // Records for 600 ms of real time and then taps to stop, as Toma.grabar does.
        Record_Activity grabacion = Toma.grabar(600);

        short[] muestras = Toma.leerWav(new File(Toma.RUTA));
        // 22050 samples are half a second at 44100 Hz, the least the take is required to hold.
        assertTrue(muestras.length >= 22050);
        for (int i = 0; i < muestras.length; i++) {
            // Each sample must match the generated tone by index, so none were lost, duplicated or
            // reordered, while leerWav has already checked that the header sizes match the file.
            assertEquals(Toma.muestra(i), muestras[i]);
        }
        assertEquals(View.VISIBLE, grabacion.findViewById(R.id.l_but).getVisibility());
        assertEquals(View.GONE, grabacion.findViewById(R.id.imagerecord).getVisibility());

        View boton = grabacion.findViewById(R.id.playstop);
        boton.performClick();
        // Advancing the looper clock by 300 ms lets delayed posts from the click run.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(grabacion.player.isPlaying());
        assertEquals(R.drawable.pause_icon, Toma.icono(grabacion.getWindow().getDecorView(), R.id.playstop));
        boton.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertFalse(grabacion.player.isPlaying());
        assertEquals(R.drawable.play_reposo, Toma.icono(grabacion.getWindow().getDecorView(), R.id.playstop));
        MediaPlayer anterior = grabacion.player;
        boton.performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(grabacion.player.isPlaying());
        // Playing again after a pause makes a new player and moves the old one to END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(anterior).getState());

        grabacion.findViewById(R.id.b_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent voces = shadowOf(grabacion).getNextStartedActivity();
        assertEquals(Voces_Activity.class.getName(), voces.getComponent().getClassName());
        assertEquals(Toma.RUTA, voces.getStringExtra("ruta"));
        // The fake player reports 2500 ms for every file, and the duration extra must carry 2.
        assertEquals(2, voces.getIntExtra("duracion", -1));
    }

    @Test
    public void cancelarYBackParanLaGrabacionYVuelven() throws Exception {
        Record_Activity grabacion = Robolectric.buildActivity(Record_Activity.class).setup().get();
        grabacion.findViewById(R.id.b_cancel).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(StartRecord_Activity.class.getName(),
                shadowOf(grabacion).getNextStartedActivity().getComponent().getClassName());
        // leerWav asserts on the header, so a cancelled recording must still leave a well-formed
        // WAV whose sizes match.
        Toma.leerWav(new File(Toma.RUTA));

        grabacion = Toma.grabar(300);
        // Back during a take stops it, returns to the start-record screen and finishes this one.
        grabacion.onBackPressed();
        assertEquals(StartRecord_Activity.class.getName(),
                shadowOf(grabacion).getNextStartedActivity().getComponent().getClassName());
        assertTrue(grabacion.isFinishing());
    }
}
