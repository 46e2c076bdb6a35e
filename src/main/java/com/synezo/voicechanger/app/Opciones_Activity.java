/*
 * Shows the options for a recording whose effect has been chosen: it reads the recording's details
 * from the launching intent and lets the user save, share, record another or exit. Save and share
 * both go through guardar, which runs AsyncTaskSave. That task shows a progress dialog, waits two
 * seconds and runs GuardarAudio to drive the Effects save sequence for the chosen effect. It then
 * calls save, which moves sdcard/Modificado.wav to a unique path and inserts the row into
 * grabaciones. The guardado flag blocks a second save, and the share flag makes save open the
 * share chooser once the file is in place.
 */
package com.synezo.voicechanger.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.synezo.voicechanger.app.utils.BBDD;
import com.synezo.voicechanger.app.utils.Effects;

import java.io.File;

public class Opciones_Activity extends Activity {

    /**
     * Becomes true once save has moved the file and inserted its row; doSave, guardar and save all
     * check it, so each recording is stored only once.
     */
    boolean guardado = false;
    Effects efecto;
    int i = 0;
    String ruta;
    int duracion;
    BBDD conexion;
    int seleccion;
    String horafecha;
    String cadena;
    int efect;
    long ale;
    ProgressDialog pDialog;
    /**
     * Set by doShare when nothing has been saved yet, so that save opens the share chooser right
     * after storing.
     */
    boolean share=false;
    private LinearLayout banner;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.options);

        banner = (LinearLayout) findViewById(R.id.hueco_banner);

        ruta = getIntent().getStringExtra("ruta");
        // Missing extras fall back to -1 for duracion and seleccion and to 13 for efect; duracion
        // and seleccion go straight into the database row in save.
        duracion = getIntent().getIntExtra("duracion",-1);
        seleccion =getIntent().getIntExtra("seleccion",-1);
        horafecha = getIntent().getStringExtra("horafecha");
        conexion = new BBDD(this, "bbdd", null, 1);
        cadena = getIntent().getStringExtra("cadena");
        efect = getIntent().getIntExtra("efect",13);
        // Millisecond timestamp taken once per screen and appended to the saved file name in save.
        ale = System.currentTimeMillis();
        efecto = new Effects();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void GuardarAudio(){

        // GuardarAudio is called from onProgressUpdate, which is already on the UI thread, so this
        // Runnable, including its wait loop, runs on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int no_efectos[] = new int[]{0, 10, 11, 12, 13};
                // Inicializar todos los canales
                efecto.cInitSave();
                // The order depends on the effect: for 0, 10, 11, 12 and 13, playback starts
                // before the effect is applied; for any other value, such as 5, the effect is
                // applied first. The default efect of 13 takes the first branch.
                if (efect == no_efectos[0]
                        || efect == no_efectos[1]
                        || efect == no_efectos[2]
                        || efect == no_efectos[3]
                        || efect == no_efectos[4]) {

                    //Se activa el Play
                    efecto.cPlaySave();
                    //Se añade el efecto
                    efecto.applyEffects(efect);

                } else {
                    //Se añade el efecto
                    efecto.applyEffects(efect);

                    //Se lanza el Effects
                    efecto.cPlaySave();
                }

                // Spins until Effects reports that the save playback has finished; cEndSave must
                // come only after that.
                while (efecto.cIsPlayingSave()) {
                }

                // Liberamos los recursos de los canales
                efecto.cEndSave();
            }
        });
    }

    public void doExit(View v){
        // Closes the Voces_Activity instance held in Voces_Activity.activityToFinish, then opens
        // the main screen and closes this one.
        Voces_Activity.activityToFinish.finish();
        startActivity(new Intent(this, Principal_Activity.class));
        finish();
    }

    public void doOther(View v){
        // Same teardown as doExit, but opens StartRecord_Activity to record again.
        Voces_Activity.activityToFinish.finish();
        startActivity(new Intent(this, StartRecord_Activity.class));
        finish();
    }

    public void doSave(View v){
        if(guardado==false) {
            guardar();
        } else{
            Toast.makeText(this, "Sound already saved",Toast.LENGTH_SHORT).show();
        }
    }

    public void guardar() {
        if(guardado==false) {
            new AsyncTaskSave().execute();
        }
    }

    public void save(){

        if(guardado == false){

            // Example: cadena "robot" and ale 1700 give sdcard/VoiceChanger/audiorobot1700.wav, a
            // relative path that is stored as it is in the database.
            ruta="sdcard/VoiceChanger/audio" + cadena + ale + ".wav";

            File from =new File("sdcard/Modificado.wav");
            File to = new File(ruta);
            // The file at sdcard/Modificado.wav is moved rather than copied; the insert below runs
            // whatever renameTo returns.
            from.renameTo(to);
            //Se guarda en la BBDD
            SQLiteDatabase db = conexion.getWritableDatabase();
            db.execSQL("Insert into grabaciones(ruta,seleccion,fechahora,duracion) values (?,?,?,?)",
                    new Object[]{ruta, seleccion, horafecha, duracion});
            Toast.makeText(this, "Sound saved",Toast.LENGTH_SHORT).show();
            // Marked as saved only after the insert. After that, doSave only shows a toast and
            // doShare shares the stored path directly.
            guardado = true;
            db.close();
            conexion.close();
        }

        // Runs even when guardado was already true, using ruta from the earlier save.
        if (share==true) {
            Intent shar = new Intent(Intent.ACTION_SEND);
            shar.setType("audio/*");
            shar.putExtra(Intent.EXTRA_SUBJECT, "Audio");
            shar.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ruta)));
            startActivity(Intent.createChooser(shar, "Share"));
        }
    }

    public void doShare(View v){
        if(guardado==false) {
            share=true;
            guardar();
        } else {
            Intent shar = new Intent(Intent.ACTION_SEND);
            shar.setType("audio/*");
            shar.putExtra(Intent.EXTRA_SUBJECT, "Audio");
            shar.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ruta)));
            startActivity(Intent.createChooser(shar, "Share"));
        }
    }

    private class AsyncTaskSave extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(Opciones_Activity.this);
            pDialog.setMessage("Creating Audio...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Waits about two seconds in total before publishing progress; no other work happens
            // in the background.
            for (int i = 0; i < 2; i++) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // onProgressUpdate runs GuardarAudio to completion on the UI thread before
            // onPostExecute is delivered, so save runs only after GuardarAudio returns.
            publishProgress();
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            GuardarAudio();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            pDialog.cancel();
            save();
        }
    }
}
