/*
 * Drives the gallery screen under Robolectric, with its rows inserted straight into the app's
 * SQLite table before each test and backed by empty files on /sdcard. Each test opens the screen,
 * clicks the play, options, share, ring and delete buttons in its rows, and checks the player
 * state, the row icons, the intents started, the content-resolver insert, the toasts and, after a
 * delete, what a reopened screen lists.
 */
package com.synezo.voicechanger.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synezo.voicechanger.app.utils.BBDD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Galeria_ActivityTest {

    /**
     * The older recording: its timestamp is earlier, so the tests expect it in the second row.
     */
    private final File viejo = new File("/sdcard/VoiceChanger/audioVIEJO1.wav");
    private final File nuevo = new File("/sdcard/VoiceChanger/audioNUEVO2.wav");

    @Before
    public void sonidosGuardados() throws Exception {
        // Creates the /sdcard directories and installs the fake microphone and player that report
        // 2500 ms for every file.
        Toma.prepararDispositivo();
        // Robolectric's media provider follows scoped storage and refuses a file path (_data) given
        // by the app; it is left out, and the test reads the insert itself.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        viejo.getParentFile().mkdirs();
        viejo.createNewFile();
        nuevo.createNewFile();
        // Selection 3 is expected to show the church icon and selection 13 the robot icon, and
        // 10:05 against 11:30 sets the order.
        guardar(viejo, 3, "10:05 01/12/2026", 2);
        guardar(nuevo, 13, "11:30 01/12/2026", 1);
    }

    private static void guardar(File sonido, int seleccion, String fechahora, int duracion) {
        // Opens the same database name and version that the app's screens read, so the activity
        // lists these rows.
        SQLiteDatabase db = new BBDD(RuntimeEnvironment.getApplication(), "bbdd", null, 1).getWritableDatabase();
        db.execSQL("insert into grabaciones(ruta,seleccion,fechahora,duracion) values (?,?,?,?)",
                new Object[]{sonido.getPath(), seleccion, fechahora, duracion});
        db.close();
    }

    private static ActivityController<Galeria_Activity> abrir() {
        ActivityController<Galeria_Activity> galeria = Robolectric.buildActivity(Galeria_Activity.class).setup();
        // Runs the main-thread work posted during setup so that the list rows exist before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return galeria;
    }

    private static String ruta(View fila) {
        return ((TextView) fila.findViewById(R.id.ruta)).getText().toString();
    }

    @Test
    public void listaLoMasNuevoPrimeroYReproduceYPara() throws Exception {
        ActivityController<Galeria_Activity> pantalla = abrir();
        Galeria_Activity galeria = pantalla.get();
        ListView lista = galeria.findViewById(R.id.listin);
        assertEquals(nuevo.getPath(), ruta(lista.getChildAt(0)));
        assertEquals(R.drawable.robot_icon, Toma.icono(lista.getChildAt(0), R.id.img_voice_icon));
        assertEquals(viejo.getPath(), ruta(lista.getChildAt(1)));
        assertEquals(R.drawable.church_icon, Toma.icono(lista.getChildAt(1), R.id.img_voice_icon));

        // The first tap plays this row's file and turns its icon to stop_1; the second tap on the
        // same row stops it and restores play_1.
        lista.getChildAt(0).findViewById(R.id.iv_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(galeria.player.isPlaying());
        assertEquals(DataSource.toDataSource(nuevo.getPath()), shadowOf(galeria.player).getDataSource());
        assertEquals(R.drawable.stop_1, Toma.icono(lista.getChildAt(0), R.id.iv_play));

        lista.getChildAt(0).findViewById(R.id.iv_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(galeria.player.isPlaying());
        assertEquals(R.drawable.play_1, Toma.icono(lista.getChildAt(0), R.id.iv_play));

        // Keeps the current player so the test can check that playing another row releases it and
        // moves it to END.
        MediaPlayer anterior = galeria.player;
        lista.getChildAt(1).findViewById(R.id.iv_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(anterior).getState());
        // Destroying the screen also has to release the player that is current at that point.
        pantalla.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(galeria.player).getState());
    }

    @Test
    public void enUnaListaLargaReproduceUnaFilaLejana() throws Exception {
        // Forty more rows plus the two from setup make 42, so position 41 is the last one and
        // starts out of sight; Toma.fila scrolls to it first.
        for (int i = 0; i < 40; i++) {
            guardar(new File("/sdcard/VoiceChanger/audio" + i + ".wav"), 3, "09:00 01/12/2026", 2);
        }
        Galeria_Activity galeria = abrir().get();
        ListView lista = galeria.findViewById(R.id.listin);
        View fila = Toma.fila(lista, 41);
        fila.findViewById(R.id.iv_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(galeria.player.isPlaying());
        // A ListView's children cover only the visible rows, so the child index is the position
        // minus the first visible position.
        assertEquals(R.drawable.stop_1, Toma.icono(lista.getChildAt(41 - lista.getFirstVisiblePosition()), R.id.iv_play));
    }

    @Test
    public void elPanelComparteBorraYPoneTonoYBackLoCierraPrimero() throws Exception {
        ActivityController<Galeria_Activity> pantalla = abrir();
        Galeria_Activity galeria = pantalla.get();
        ListView lista = galeria.findViewById(R.id.listin);
        View panel = galeria.findViewById(R.id.l_emer);
        // Row 1 is the older file; its options button shows the l_emer panel, whose buttons act on
        // that row.
        lista.getChildAt(1).findViewById(R.id.iv_options).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());

        galeria.findViewById(R.id.b_share).performClick();
        // Sharing wraps the real intent in a chooser, so the file URI is read from the inner
        // intent's EXTRA_STREAM.
        Intent selector = shadowOf(galeria).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        Intent compartir = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(viejo), compartir.getParcelableExtra(Intent.EXTRA_STREAM));

        galeria.findViewById(R.id.b_ring).performClick();
        // The ringtone is set through a content-resolver insert, which the shadow records; the
        // media provider is unregistered in setup, so the test reads the insert itself.
        ContentValues tono = shadowOf(galeria.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(viejo.getAbsolutePath(), tono.getAsString(MediaStore.MediaColumns.DATA));
        assertTrue(tono.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertEquals("Ringtone correctly set", ShadowToast.getTextOfLatestToast());

        // Back while the panel is open only hides the panel and does not leave the screen.
        galeria.onBackPressed();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(galeria.isFinishing());

        lista.getChildAt(1).findViewById(R.id.iv_options).performClick();
        // Deleting removes the file, shows a toast and restarts the gallery; the screen is then
        // reopened to check that only the newer row is left.
        galeria.findViewById(R.id.b_delete).performClick();
        assertFalse(viejo.exists());
        assertEquals("Removed sound", ShadowToast.getTextOfLatestToast());
        assertEquals(Galeria_Activity.class.getName(),
                shadowOf(galeria).getNextStartedActivity().getComponent().getClassName());
        pantalla.pause().stop().destroy();
        galeria = abrir().get();
        lista = galeria.findViewById(R.id.listin);
        assertEquals(1, lista.getCount());
        assertEquals(nuevo.getPath(), ruta(lista.getChildAt(0)));

        // Back with the panel closed opens the main menu.
        galeria.onBackPressed();
        assertEquals(Principal_Activity.class.getName(),
                shadowOf(galeria).getNextStartedActivity().getComponent().getClassName());
    }
}
