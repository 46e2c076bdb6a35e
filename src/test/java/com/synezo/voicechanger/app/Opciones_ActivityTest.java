/*
 * Tests the options screen reached from the voices list, where elegir records a take, opens the
 * voices screen and taps OK on a row to capture the intent that starts the options screen. guardar
 * taps a button, waits for the "Sound saved" toast and finds the one file under
 * /sdcard/VoiceChanger whose name starts with "audio" plus the cadena extra. The tests then check
 * the saved WAV samples, the database row, the repeated save, sharing, the gallery listing and the
 * exit and other buttons.
 */
package com.synezo.voicechanger.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.synezo.voicechanger.app.utils.BBDD;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Opciones_ActivityTest {

    /**
     * Kept so that the exit test can check that the voices screen it came from was finished.
     */
    private Voces_Activity voces;

    @Before
    public void dispositivo() {
        Toma.prepararDispositivo();
    }

    /** Chooses a voice's row with OK and opens the options screen that it starts. */
    private Intent elegir(int fila) throws Exception {
        voces = Toma.voces();
        Toma.fila(voces.findViewById(R.id.lst_voices), fila).findViewById(R.id.iv_ok).performClick();
        return shadowOf(voces).getNextStartedActivity();
    }

    private static File guardar(Opciones_Activity opciones, int boton, String cadena) throws Exception {
        opciones.findViewById(boton).performClick();
        // Saving completes later, so this polls the main looper for up to ten seconds instead of
        // asserting right after the click.
        Toma.esperar(() -> "Sound saved".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one match is required: the cadena makes the file name unique to this save.
        File[] guardados = new File("/sdcard/VoiceChanger").listFiles((dir, nombre) -> nombre.startsWith("audio" + cadena));
        assertEquals(1, guardados.length);
        return guardados[0];
    }

    @Test
    public void guardaElSonidoLoApuntaYLoComparte() throws Exception {
        Intent elegida = elegir(6);
        Opciones_Activity opciones = Robolectric.buildActivity(Opciones_Activity.class, elegida).setup().get();
        File sonido = guardar(opciones, R.id.b_save, elegida.getStringExtra("cadena"));

        short[] toma = Toma.leerWav(new File(Toma.RUTA));
        short[] guardado = Toma.leerWav(sonido);
        // For row 6 the saved audio must begin with the recorded take sample for sample, and may
        // be longer but never shorter.
        assertTrue(guardado.length >= toma.length);
        for (int i = 0; i < toma.length; i++) {
            assertEquals(toma[i], guardado[i]);
        }
        // The database stores the path without a leading slash, so the gallery row text is
        // compared against this same string.
        String ruta = "sdcard/VoiceChanger/" + sonido.getName();
        SQLiteDatabase db = new BBDD(opciones, "bbdd", null, 1).getReadableDatabase();
        Cursor fila = db.rawQuery("select ruta,seleccion,fechahora,duracion from grabaciones", null);
        assertTrue(fila.moveToFirst());
        assertEquals(ruta, fila.getString(0));
        assertEquals(6, fila.getInt(1));
        assertEquals(elegida.getStringExtra("horafecha"), fila.getString(2));
        // Selection 6, the horafecha extra and the duration of 2 given by Toma.voces all have to
        // reach the row.
        assertEquals(2, fila.getInt(3));
        fila.close();
        db.close();

        opciones.findViewById(R.id.b_save).performClick();
        // A second save of the same sound is refused with a toast.
        assertEquals("Sound already saved", ShadowToast.getTextOfLatestToast());

        opciones.findViewById(R.id.b_share).performClick();
        Intent compartir = shadowOf(opciones).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(sonido), compartir.getParcelableExtra(Intent.EXTRA_STREAM));

        Galeria_Activity galeria = Robolectric.buildActivity(Galeria_Activity.class).setup().get();
        ListView lista = galeria.findViewById(R.id.listin);
        // The gallery fills its list later, so the test waits for exactly one child.
        Toma.esperar(() -> lista.getChildCount() == 1);
        assertEquals(ruta, ((TextView) lista.getChildAt(0).findViewById(R.id.ruta)).getText().toString());
    }

    @Test
    public void exitYOtherAbrenSusPantallasYCierranLasVoces() throws Exception {
        Intent elegida = elegir(6);
        Opciones_Activity opciones = Robolectric.buildActivity(Opciones_Activity.class, elegida).setup().get();
        opciones.findViewById(R.id.b_exit).performClick();
        assertEquals(Principal_Activity.class.getName(),
                shadowOf(opciones).getNextStartedActivity().getComponent().getClassName());
        // Exit opens the main menu and also finishes the voices screen that started this one.
        assertTrue(voces.isFinishing());

        opciones = Robolectric.buildActivity(Opciones_Activity.class, elegida).setup().get();
        opciones.findViewById(R.id.b_other).performClick();
        assertEquals(StartRecord_Activity.class.getName(),
                shadowOf(opciones).getNextStartedActivity().getComponent().getClassName());
        // Other opens the start-record screen and finishes only itself.
        assertTrue(opciones.isFinishing());
    }

    @Test
    public void compartirSinGuardarGuardaAntesYExorcismoGuardaLaTomaAlReves() throws Exception {
        Intent elegida = elegir(14);
        // Row 14 carries effect 12.
        assertEquals(12, elegida.getIntExtra("efect", -1));
        Opciones_Activity opciones = Robolectric.buildActivity(Opciones_Activity.class, elegida).setup().get();
        // Sharing an unsaved sound saves it first, so the same save toast and file lookup apply
        // before the chooser is checked.
        File sonido = guardar(opciones, R.id.b_share, elegida.getStringExtra("cadena"));
        Intent compartir = shadowOf(opciones).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(sonido), compartir.getParcelableExtra(Intent.EXTRA_STREAM));
        short[] guardado = Toma.leerWav(sonido);

        short[] toma = Toma.leerWav(new File(Toma.RUTA));
        for (int i = 0; i < toma.length; i++) {
            // The saved sample i must equal the take's sample counted from the end, so the output
            // is the take reversed.
            assertEquals(toma[toma.length - 1 - i], guardado[i]);
        }
    }
}
