package com.synezo.voicechanger.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the device's microphone gives a 440 Hz tone at a real pace and its player knows
 * every file as 2.5 s long; a take is recorded through Record_Activity as the user does.
 */
final class Toma {

    static final String RUTA = "/mnt/sdcard/Temp.wav";

    static short muestra(long i) {
        return (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 44100));
    }

    static void prepararDispositivo() {
        new File("/mnt/sdcard").mkdirs();
        new File("/sdcard").mkdirs();
        ShadowAudioRecord.setSourceProvider(grabador -> new ShadowAudioRecord.AudioRecordSource() {
            long n;

            @Override
            public int readInByteArray(byte[] datos, int desde, int bytes, boolean bloqueante) {
                for (int i = desde; i + 1 < desde + bytes; i += 2, n++) {
                    datos[i] = (byte) muestra(n);
                    datos[i + 1] = (byte) (muestra(n) >> 8);
                }
                try {
                    Thread.sleep(bytes / 2 * 1000L / 44100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return bytes;
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo(2500, 0));
    }

    /** Opens Record_Activity, lets it record for the given time and taps to stop. */
    static Record_Activity grabar(long milis) throws InterruptedException {
        Record_Activity grabacion = Robolectric.buildActivity(Record_Activity.class).setup().get();
        Thread.sleep(milis);
        grabacion.findViewById(R.id.playstop).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return grabacion;
    }

    /** Records a take, then opens Voces_Activity with the extras that Record_Activity gives it. */
    static Voces_Activity voces() throws InterruptedException {
        grabar(300);
        Intent intent = new Intent().putExtra("ruta", RUTA).putExtra("duracion", 2);
        Voces_Activity voces = Robolectric.buildActivity(Voces_Activity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return voces;
    }

    /** The row view of a list position, scrolled into sight. */
    static View fila(ListView lista, int posicion) {
        lista.setSelection(posicion);
        shadowOf(Looper.getMainLooper()).idle();
        return lista.getChildAt(posicion - lista.getFirstVisiblePosition());
    }

    static int icono(View fila, int id) {
        return shadowOf(((ImageView) fila.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void esperar(BooleanSupplier condicion) throws InterruptedException {
        for (int i = 0; i < 1000 && !condicion.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condicion.getAsBoolean());
    }

    /** The samples of a 16-bit mono 44100 Hz WAV file whose header sizes match the file. */
    static short[] leerWav(File fichero) throws Exception {
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(fichero.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0x46464952, b.getInt(0));
        assertEquals(b.capacity() - 8, b.getInt(4));
        assertEquals(0x45564157, b.getInt(8));
        assertEquals(1, b.getShort(20));
        assertEquals(1, b.getShort(22));
        assertEquals(44100, b.getInt(24));
        assertEquals(16, b.getShort(34));
        assertEquals(b.capacity() - 44, b.getInt(40));
        short[] muestras = new short[(b.capacity() - 44) / 2];
        b.position(44);
        b.asShortBuffer().get(muestras);
        return muestras;
    }
}
