/*
 * Lists saved recordings from the grabaciones table, newest first, and lets the user play, share,
 * delete or set one as the ringtone. CargarLista fills lista and sel together before MiAdaptador
 * is attached, and the row buttons call back into onPlayListener and onOptionsListener.
 * onOptionsListener stores the tapped row in vista and opens the l_emer panel. doShare, doDelete
 * and doRing then read the path from that row's ruta text view, so they need vista set first.
 * Playback state lives in one MediaPlayer plus the public static fields reproduciendo, sel, parar
 * and auxpos, which other classes can also read or change.
 */
package com.synezo.voicechanger.app;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.synezo.voicechanger.app.utils.BBDD;
import com.synezo.voicechanger.app.utils.Grabacion;
import com.synezo.voicechanger.app.utils.MiAdaptador;
import com.startapp.android.publish.adpps.ADpps;
import com.startapp.android.publish.adpps.event.Pub;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

@Pub(banner = R.id.hueco_banner)
public class Galeria_Activity extends Activity implements MediaPlayer.OnCompletionListener, MiAdaptador.onVoiceListener {

    ListView lv;
    Vector<Grabacion> lista;
    MiAdaptador adapter;
    MediaPlayer player;
    BBDD conexion;
    /**
     * True while a clip is treated as playing; reproducir reads it to decide whether a tap starts
     * a new clip or stops the current one.
     */
    public static boolean reproduciendo=false;
    ImageView imagen;
    /**
     * One flag per row of lista, in the same order, each added as true by CargarLista;
     * onCompletion sets the entry at auxpos back to true, and onPlayListener treats a false entry
     * as a reason to clear reproduciendo.
     */
    public static ArrayList<Boolean>sel;
    /**
     * When true, onCompletion marks the sel entry at auxpos as true; when false, a completion only
     * restores it to true.
     */
    public static boolean parar;
    /**
     * Row index read by onCompletion and onPlayListener; -1 means no row, and onCreate and
     * onBackPressed reset it to -1.
     */
    public static int auxpos;
    LinearLayout l_emer;
    String ruta;
    private LinearLayout banner;
    /**
     * Row view chosen in onOptionsListener; doShare, doDelete and doRing read its ruta text view,
     * so it is null until a row's options have been opened.
     */
    View vista;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.listaelementos);

        ADpps.build(this);

        banner = (LinearLayout) findViewById(R.id.hueco_banner);

        // The static state outlives any one activity instance, so it is rebuilt here; sel must
        // start empty before CargarLista appends one entry per recording.
        sel = new ArrayList<Boolean>();
        auxpos=-1;
        Log.e("mio empiezo",""+auxpos);
        parar = true;

        reproduciendo = false;
        conexion = new BBDD(Galeria_Activity.this, "bbdd", null, 1);
        lista = new Vector<>();
        l_emer =(LinearLayout)findViewById(R.id.l_emer);
        lv = (ListView)findViewById(R.id.listin);
        CargarLista();
        adapter = new MiAdaptador(this, lista);
        adapter.setOnVoiceListener(this);
        lv.setAdapter(adapter);
        l_emer.setVisibility(View.GONE);
    }

    public void doFlecha(View v){
        lv.smoothScrollByOffset(1);
    }

    public void doShare(View v){
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("audio/*");
        share.putExtra(Intent.EXTRA_SUBJECT, "Grabacion de audio ");
        ruta=((TextView)vista.findViewById(R.id.ruta)).getText().toString();
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(ruta)));
        startActivity(Intent.createChooser(share, "Compartir"));

    }

    public void doDelete(View v){
        conexion = new BBDD(Galeria_Activity.this, "bbdd", null, 1);
        SQLiteDatabase db = conexion.getWritableDatabase();
        TextView tvruta =(TextView)vista.findViewById(R.id.ruta);

        // With reproduciendo true, reproducir takes its stop branch, so the clip's playback ends
        // before its file and row are removed.
        if (reproduciendo){
            reproducir(vista);
        }
        // Deletes by path, so every row with that ruta value is removed; the database is closed
        // before the file is touched.
        db.delete("grabaciones","ruta = ?",new String[]{tvruta.getText().toString()});
        db.close();
        // The toast appears only when the file itself was deleted; the database row is removed
        // either way.
        if (new File(tvruta.getText().toString()).delete()) {
            Toast.makeText(Galeria_Activity.this, "Removed sound", Toast.LENGTH_LONG).show();
        }
        // Relaunches this activity and finishes the current one so that CargarLista rebuilds lista
        // and sel without the deleted entry.
        startActivity(new Intent(Galeria_Activity.this, Galeria_Activity.class));
        finish();

    }

    public void doRing(View v){
        ruta=((TextView)vista.findViewById(R.id.ruta)).getText().toString();
        File archivo = new File(ruta);

        // Describes the file to MediaStore as a WAV ringtone only, with the notification, alarm
        // and music flags turned off.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, archivo.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, "VoiceChangerSound");
        values.put(MediaStore.MediaColumns.SIZE, archivo.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/wav");
        values.put(MediaStore.Audio.Media.ARTIST, "VoiceChanger");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(archivo.getAbsolutePath());
        // Inserts into the audio content URI that matches the file's path; the returned URI
        // becomes the default ringtone, and the success toast is shown whatever the outcome.
        Uri newUri=getContentResolver().insert(uri, values);
        RingtoneManager.setActualDefaultRingtoneUri(Galeria_Activity.this,RingtoneManager.TYPE_RINGTONE,newUri);
        Toast.makeText(Galeria_Activity.this, "Ringtone correctly set",Toast.LENGTH_LONG).show();

    }

    private void CargarLista(){

        SQLiteDatabase db = conexion.getWritableDatabase();
        // Columns are read by index below: 0 ruta, 1 seleccion, 2 fechahora, 3 duracion, in the
        // order the Grabacion constructor takes them.
        Cursor c = db.rawQuery("select ruta,seleccion,fechahora,duracion from grabaciones order by fechahora desc",null);

        if(c.moveToFirst())
        {
            do{
                Grabacion grabacion=new Grabacion(c.getString(0), c.getInt(1), c.getString(2),c.getInt(3));
                lista.add(grabacion);
                // Keeps sel the same length as lista, one true per loaded recording; an empty
                // table leaves both lists empty.
                sel.add(true);
            }while(c.moveToNext());
        }

        c.close();
        db.close();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pararReproduccion();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pararReproduccion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops first, then frees the player; onPause and onStop only stop it and keep the
        // instance until here.
        pararReproduccion();
        if (player != null) {
            player.release();
        }
    }

    private void reproducir(View vis){

        Log.e("mio", "reproducir" + auxpos);

        TextView tvruta;

        // Start branch: the row view passed in supplies the path and the play icon, and imagen is
        // kept so that the stop branch and onCompletion reset that same icon.
        if (!reproduciendo) {
            reproduciendo = true;

            tvruta =(TextView)vis.findViewById(R.id.ruta);
            imagen =(ImageView)vis.findViewById(R.id.iv_play);

            ruta = tvruta.getText().toString();
            // Each start discards the previous player, so only one clip plays at a time.
            if (player != null) {
                player.release();
            }
            player = new MediaPlayer();
            player.setOnCompletionListener(this);
            try {
                player.setDataSource(ruta);
                player.prepareAsync();
            } catch (IOException e) {
                reproduciendo = false;
            }

            // Playback, and the switch to the stop icon, happen only after asynchronous
            // preparation finishes.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    imagen.setImageResource(R.drawable.stop_1);
                }
            });
        } else {
            // Stop branch: the player is stopped but not released; the next start releases it.
            reproduciendo = false;
            imagen.setImageResource(R.drawable.play_1);
            player.stop();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        reproduciendo = false;
        imagen.setImageResource(R.drawable.play_1);

        // Example: with parar true and auxpos 2, a finished clip sets sel[2] to true; with auxpos
        // -1, sel is left unchanged. With parar false, only parar goes back to true.
        if (parar == true){
            if (auxpos != -1){
                sel.set(auxpos,true);
                Log.e("mio", "on completion" + auxpos);
            }
        } else{
            parar = true;
        }
        adapter.notifyDataSetChanged();
    }

    private void pararReproduccion(){
        try {
            // Exceptions from isPlaying or stop are swallowed, so the lifecycle callbacks that
            // call this carry on past them.
            if(player!=null&&player.isPlaying())
                player.stop();
        }catch (Exception e){
        }
        Log.e("mio", "parar" + auxpos);

    }

    @Override
    public void onBackPressed() {

        // Back first closes the options panel if it is open; only a press with the panel closed
        // stops playback, resets the static state and leaves through ADpps.onBackPressed toward
        // Principal_Activity.
        if (l_emer.getVisibility()==View.VISIBLE){
            l_emer.setVisibility(View.GONE);
        } else{

            pararReproduccion();
            sel = new ArrayList<>();
            auxpos=-1;
            parar=true;
            reproduciendo=false;
            ADpps.onBackPressed(this, Principal_Activity.class, null);
        }
    }

    @Override
    public void onPlayListener(View v) {
        int pos = lv.getPositionForView(v);

        if (player != null && player.isPlaying()) {
            player.stop();
        }

        // Any row other than auxpos whose sel entry is false clears reproduciendo, so reproducir
        // below takes its start branch and plays the tapped row instead of stopping.
        for (int i = 0; i < sel.size(); i++) {
            if (auxpos != i) {
                if (!sel.get(i))
                    reproduciendo = false;
            }
        }
        reproducir(getViewByPosition(pos, lv));
    }

    @Override
    public void onOptionsListener(View v) {

        int pos = lv.getPositionForView(v);
        l_emer.setVisibility(View.VISIBLE);
        // Stores the row view so the panel actions know which recording to use.
        vista = getViewByPosition(pos,lv);

    }

    public View getViewByPosition(int pos, ListView listView) {

        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        // Example: a first visible position of 5 with 4 children gives a last position of 8.
        // Position 7 returns child 2, while position 10 gets a new adapter view that is not on
        // screen.
        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
}
