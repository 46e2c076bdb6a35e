/*
 * Tests the voices list, where each test first records a 300 ms take through Toma.voces and opens
 * the list with its path and a duration of 2. The tests tap the play and OK buttons in rows and
 * check the playing state through efecto.cIsPlayingSound, the row icons, switching between rows, a
 * source that fails to load and the extras handed to the options screen.
 */
package com.synezo.voicechanger.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class Voces_ActivityTest {

    @Before
    public void dispositivo() {
        Toma.prepararDispositivo();
    }

    @Test
    public void elPlayMuestraStopMientrasSuenaYOtroToqueLoPara() throws Exception {
        Voces_Activity voces = Toma.voces();
        ListView lista = voces.findViewById(R.id.lst_voices);
        View fila = Toma.fila(lista, 6);

        fila.findViewById(R.id.iv_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The icon shows stop_1 only while the effect plays.
        assertTrue(voces.efecto.cIsPlayingSound());
        assertEquals(R.drawable.stop_1, Toma.icono(fila, R.id.iv_play));
        // The short take ends by itself, after which the flag clears and the icon returns to
        // play_1.
        Toma.esperar(() -> !voces.efecto.cIsPlayingSound() && Toma.icono(fila, R.id.iv_play) == R.drawable.play_1);

        fila.findViewById(R.id.iv_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(voces.efecto.cIsPlayingSound());
        fila.findViewById(R.id.iv_play).performClick();
        // A tap during playback stops it, and the icon goes back once the flag clears.
        Toma.esperar(() -> !voces.efecto.cIsPlayingSound());
        assertEquals(R.drawable.play_1, Toma.icono(fila, R.id.iv_play));

        voces.onBackPressed();
        // Back returns to the start-record screen.
        assertEquals(StartRecord_Activity.class.getName(),
                shadowOf(voces).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otraFilaMientrasSuenaCambiaDeEfecto() throws Exception {
        Voces_Activity voces = Toma.voces();
        ListView lista = voces.findViewById(R.id.lst_voices);
        View primera = Toma.fila(lista, 2);
        // Both rows are visible after scrolling to position 2, so position 4 is reached from the
        // same first visible position.
        View segunda = lista.getChildAt(4 - lista.getFirstVisiblePosition());

        primera.findViewById(R.id.iv_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        segunda.findViewById(R.id.iv_play).performClick();
        // Waits until voces.adelante is false and a sound plays again, meaning the second row took
        // over.
        Toma.esperar(() -> !voces.adelante && voces.efecto.cIsPlayingSound());
        assertEquals(R.drawable.play_1, Toma.icono(primera, R.id.iv_play));
        assertEquals(R.drawable.stop_1, Toma.icono(segunda, R.id.iv_play));
        // The second row's icon must also return to play_1 when its sound ends.
        Toma.esperar(() -> Toma.icono(segunda, R.id.iv_play) == R.drawable.play_1);
    }

    @Test
    public void reproducirUnAudioQueNoSeLeeNoArrancaElReproductor() throws Exception {
        Voces_Activity voces = Toma.voces();
        // Any player call in an invalid state then throws, so the test fails if start() runs after
        // a failed setDataSource.
        ShadowMediaPlayer.setCreateListener((reproductor, sombra) ->
                sombra.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // setDataSource on this path throws IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/mnt/sdcard/Falta.wav"), new IOException());
        voces.ReproducirAudio("/mnt/sdcard/Falta.wav");
        assertFalse(voces.player.isPlaying());
    }

    @Test
    public void okAbreLasOpcionesConElEfectoQueCorresponde() throws Exception {
        Voces_Activity voces = Toma.voces();
        Toma.fila(voces.findViewById(R.id.lst_voices), 13).findViewById(R.id.iv_ok).performClick();

        Intent opciones = shadowOf(voces).getNextStartedActivity();
        assertEquals(Opciones_Activity.class.getName(), opciones.getComponent().getClassName());
        assertEquals(Toma.RUTA, opciones.getStringExtra("ruta"));
        assertEquals(13, opciones.getIntExtra("seleccion", -1));
        // Row 13 maps to effect 4, and the other extras come from the take.
        assertEquals(4, opciones.getIntExtra("efect", -1));
        assertEquals(2, opciones.getIntExtra("duracion", -1));
        // horafecha is the take file's modification time in HH:mm dd/MM/yyyy.
        assertEquals(new SimpleDateFormat("HH:mm dd/MM/yyyy").format(new Date(new File(Toma.RUTA).lastModified())),
                opciones.getStringExtra("horafecha"));
        // cadena is five characters, each a digit or an uppercase letter.
        assertTrue(opciones.getStringExtra("cadena").matches("[0-9A-Z]{5}"));
    }
}
