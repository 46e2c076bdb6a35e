/*
 * Sets up the recorder in prepare(), which writes a placeholder header and leaves the file
 * positioned after it, and start() launches a background thread that appends each buffer read from
 * AudioRecord and adds its byte count to bytesDatos. stop() joins that thread before rewriting the
 * header, so the sizes match the data on disk; the calls go setOutputFile, prepare, start, stop,
 * reset.
 */
package com.synezo.voicechanger.app.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Records the microphone as 16-bit mono PCM at 44100 Hz into a WAV file. The samples are read on
 * a thread of their own; stop() ends it and writes the header sizes, and reset() frees the
 * recorder while the state stays STOPPED.
 */
public class AudioRecorderWav {

    public enum State {
        READY, RECORDING, STOPPED
    }

    private static final int FRECUENCIA = 44100;
    /**
     * Header length in bytes; the data chunk starts at this offset, so the end of the samples is
     * always at CABECERA + bytesDatos.
     */
    private static final int CABECERA = 44;

    private final int fuente;
    /**
     * Volatile because the recording thread polls it as its loop condition while stop() writes it
     * from the caller's thread.
     */
    private volatile State estado = State.READY;
    private String ruta;
    private AudioRecord grabador;
    private RandomAccessFile fichero;
    private Thread hilo;
    private int tamBuffer;
    /**
     * Running count of sample bytes written, from which both size fields of the header are
     * derived.
     */
    private int bytesDatos;

    private AudioRecorderWav(int fuente) {
        this.fuente = fuente;
    }

    /**
     * true is the fallback for devices whose microphone source does not work: it records from the
     * default source instead.
     */
    public static AudioRecorderWav getInstance(boolean alternativo) {
        return new AudioRecorderWav(alternativo ? MediaRecorder.AudioSource.DEFAULT
                : MediaRecorder.AudioSource.MIC);
    }

    public State getState() {
        return estado;
    }

    public void setOutputFile(String ruta) {
        this.ruta = ruta;
    }

    public void prepare() {
        // The minimum buffer size is used both for AudioRecord and for the byte array each read
        // fills.
        tamBuffer = AudioRecord.getMinBufferSize(FRECUENCIA, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        grabador = new AudioRecord(fuente, FRECUENCIA, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, tamBuffer);
        try {
            fichero = new RandomAccessFile(ruta, "rw");
            // Truncating removes leftover bytes from an earlier file at this path, which would
            // otherwise trail the new data.
            fichero.setLength(0);
            escribirCabecera();
        } catch (IOException e) {
            // I/O failures reach the caller unchecked, so prepare() declares no exception.
            throw new IllegalStateException(e);
        }
        bytesDatos = 0;
    }

    public void start() {
        grabador.startRecording();
        // The state is set before the thread starts so that its first loop check sees RECORDING.
        estado = State.RECORDING;
        hilo = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[tamBuffer];
                try {
                    while (estado == State.RECORDING) {
                        int leidos = grabador.read(buffer, 0, buffer.length);
                        // Zero or negative results (error codes) write nothing and leave the count
                        // unchanged.
                        if (leidos > 0) {
                            fichero.write(buffer, 0, leidos);
                            bytesDatos += leidos;
                        }
                    }
                } catch (IOException e) {
                    // A write failure ends the loop and marks the recorder stopped; stop() can
                    // still join and close.
                    estado = State.STOPPED;
                }
            }
        });
        hilo.start();
    }

    public void stop() {
        estado = State.STOPPED;
        try {
            // Joining first ensures no further write lands after the header is rewritten or the
            // file is closed.
            hilo.join();
            grabador.stop();
            escribirCabecera();
            fichero.close();
        } catch (InterruptedException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void reset() {
        // The null check makes a second reset(), or a reset() before prepare(), do nothing.
        if (grabador != null) {
            grabador.release();
            grabador = null;
        }
    }

    private void escribirCabecera() throws IOException {
        byte[] cabecera = new byte[CABECERA];
        ByteBuffer b = ByteBuffer.wrap(cabecera).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8: after 1 s, 88200 data bytes give 36 + 88200 =
        // 88236 in a file of 88244 bytes.
        b.put("RIFF".getBytes()).putInt(36 + bytesDatos).put("WAVEfmt ".getBytes());
        // fmt chunk of 16 bytes: PCM format 1, 1 channel, 44100 Hz, a byte rate of 44100 × 2 =
        // 88200, a block align of 2 and 16 bits per sample.
        b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(FRECUENCIA)
                .putInt(FRECUENCIA * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(bytesDatos);
        fichero.seek(0);
        fichero.write(cabecera);
        // Seeks back past the data so that later writes append rather than overwrite samples;
        // after 88200 bytes the position is 88244.
        fichero.seek(CABECERA + bytesDatos);
    }
}
