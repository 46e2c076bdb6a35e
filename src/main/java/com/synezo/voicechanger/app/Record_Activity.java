/*
 * Starts capturing audio to /mnt/sdcard/Temp.wav through AudioRecorderWav as soon as the screen is
 * created. The first doRecord tap stops the capture and reveals the preview and action controls;
 * later taps toggle playback of that file with a MediaPlayer. doSave stops everything, measures
 * the clip's length with a new player and passes the path and seconds to Voces_Activity. doCancel
 * and back stop recording and return toward StartRecord_Activity. The grabando and reproduciendo
 * flags decide every branch and icon choice.
 */
package com.synezo.voicechanger.app;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.synezo.voicechanger.app.utils.AudioRecorderWav;
import com.startapp.android.publish.adpps.ADpps;
import com.startapp.android.publish.adpps.event.Pub;

import java.io.File;
import java.io.IOException;

@Pub(banner = R.id.hueco_banner)
public class Record_Activity extends Activity implements MediaPlayer.OnCompletionListener {

    /**
     * Obtained from AudioRecorderWav.getInstance in startRecording; stopRecording stops it only
     * when it is not already STOPPED, and always resets it.
     */
    private AudioRecorderWav mRecorder = null;

    boolean grabando, reproduciendo;
    int i;
    LinearLayout banner, l_but;
    ImageView imagenrecord, imagen, iv_prev;
    int duracion;
    File archivo;
    MediaPlayer player;
    MediaRecorder recorder;
    String ruta;
    boolean primera;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.recording);
        ADpps.build(this);
        // Fixed temporary path: each new recording deletes and rewrites this file, and this is the
        // path passed on to Voces_Activity.
        ruta = "/mnt/sdcard/Temp.wav";
        imagen = (ImageView) findViewById(R.id.playstop);
        imagenrecord = (ImageView) findViewById(R.id.imagerecord);
        iv_prev = (ImageView) findViewById(R.id.iv_prev);
        l_but = (LinearLayout) findViewById(R.id.l_but);
        banner = (LinearLayout) findViewById(R.id.hueco_banner);
        iv_prev.setVisibility(View.GONE);
        l_but.setVisibility(View.GONE);
        imagenrecord.setVisibility(View.VISIBLE);
        grabando = true;
        reproduciendo = false;
        primera = true;
        i = 0;

        startRecording();
    }

    private void startRecording() {
        grabando = true;

        // Removes any earlier take so the recorder starts from an empty file.
        File f = new File(ruta);
        if (f.exists()) {
            f.delete();
        }

        // The getInstance flag is true only on devices whose Build.DEVICE name contains S5830i.
        if (Build.DEVICE.contains("S5830i")) {
            mRecorder = AudioRecorderWav.getInstance(true);
        } else {
            mRecorder = AudioRecorderWav.getInstance(false);
        }

        mRecorder.setOutputFile(ruta);
        mRecorder.prepare();
        mRecorder.start();
    }

    private void stopRecording() {
        // Skipping stop when the recorder is already STOPPED lets back, cancel and save call this
        // after doRecord has ended the capture; reset runs every time.
        if (mRecorder.getState() != AudioRecorderWav.State.STOPPED) {
            mRecorder.stop();
        }
        mRecorder.reset();
        grabando = false;
    }

    @Override
    public void onBackPressed() {
        if (reproduciendo) {
            PausarReproduccion();
        }
        stopRecording();
        ADpps.onBackPressed(this, StartRecord_Activity.class, null);
    }

    public void doSave(View v) {
        if (reproduciendo) {
            PausarReproduccion();
        }
        stopRecording();
        if (player != null) {
            player.release();
        }
        // A separate player is prepared only to read the duration; it is released in onPrepared
        // and never started.
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        try {
            Uri uri = Uri.parse(ruta);
            player.setDataSource(this, uri);
            player.prepareAsync();
        } catch (IOException e) {
        }

        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Whole seconds by integer division, so 4500 ms becomes 4; the next screen opens
                // only after preparation completes.
                duracion = mp.getDuration() / 1000;
                mp.release();
                Intent intent = new Intent(Record_Activity.this, Voces_Activity.class);
                intent.putExtra("ruta", ruta);
                intent.putExtra("duracion", duracion);
                startActivity(intent);
                finish();
            }
        });
    }

    public void doCancel(View v) {

            // After a 300 ms delay, stops playback and recording and returns to
            // StartRecord_Activity with no transition animation.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (reproduciendo) {
                        PausarReproduccion();
                    }
                    stopRecording();
                    Intent intent = new Intent(Record_Activity.this, StartRecord_Activity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }, 300);

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The play icon is restored only once recording has ended; reproduciendo is cleared in
        // every case.
        if (grabando == false) {
            imagen.setImageResource(R.drawable.play_reposo);
        }
        reproduciendo = false;
    }

    public void doRecord(View v) {

        // Immediate icon feedback: pause_icon_on while recording or playing, and play_pulsado when
        // idle; the real action follows 300 ms later.
        if (grabando == false) {
            if (reproduciendo == true) {
                imagen.setImageResource(R.drawable.pause_icon_on);
            } else {
                imagen.setImageResource(R.drawable.play_pulsado);
            }
        } else {
            imagen.setImageResource(R.drawable.pause_icon_on);

        }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // While still recording, the tap stops the capture and swaps the record image
                    // for the preview and the button row.
                    if (grabando) {
                        stopRecording();
                        imagen.setImageResource(R.drawable.play_reposo);
                        iv_prev.setVisibility(View.VISIBLE);
                        l_but.setVisibility(View.VISIBLE);
                        imagenrecord.setVisibility(View.GONE);
                    } else {
                        if (reproduciendo) {
                            PausarReproduccion();
                        } else {
                            ReproducirAudio(ruta);
                        }
                    }
                }
            }, 300);
    }

    public void PausarReproduccion() {
        // Callers here invoke this only when reproduciendo is true. That flag is set only in
        // ReproducirAudio, which creates the player right after, so player is non-null on those
        // paths.
        player.pause();
        reproduciendo = false;
        imagen.setImageResource(R.drawable.play_reposo);
    }

    public void ReproducirAudio(String ruta) {

        if (primera == true) {
            primera = false;
        }

        reproduciendo = true;
        imagen.setImageResource(R.drawable.pause_icon);
        // A new player is created on every call, so playback after a pause starts again from the
        // beginning instead of resuming.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        try {
            Uri uri = Uri.parse(ruta);
            player.setDataSource(this, uri);
            player.prepareAsync();
        } catch (IOException e) {
            reproduciendo = false;
            imagen.setImageResource(R.drawable.play_reposo);
        }

        // Playback starts once asynchronous preparation completes; the pause icon is already shown
        // from above.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
    }
}
