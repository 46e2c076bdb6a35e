/*
 * Binds a Vector of recordings to list rows that show the stored path as text, an icon chosen from
 * the recording's selection number, a play/stop button and an options button. Like the voice
 * adapter, it recycles rows through a tagged holder and keeps play state in a static list, here
 * Galeria_Activity.sel, with Galeria_Activity.auxpos for the clicked row. Unlike it, getItem
 * returns the actual recording and getItemId returns the position. The play click sets auxpos
 * before calling the listener, and it never touches a parar flag.
 */
package com.synezo.voicechanger.app.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.synezo.voicechanger.app.Galeria_Activity;
import com.synezo.voicechanger.app.R;

import java.util.ArrayList;
import java.util.Vector;

public class MiAdaptador extends BaseAdapter {

    /**
     * The caller's Vector is stored, not copied, so later changes to it show up at the next
     * redraw.
     */
    private final Vector<Grabacion> lista;
    Context context;
    /**
     * Holders in first-bind order, capped at sel.size(); a recycled view's holder can be added
     * again, so indexes here follow bind order rather than row position.
     */
    ArrayList<ViewHolder> AHolder = new ArrayList<ViewHolder>();


    public MiAdaptador(Context context, Vector<Grabacion> lista) {
        super();
        this.context = context;
        this.lista = lista;
    }

    private class ViewHolder {
        ImageView imageView;
        ImageView f_play;
        TextView ruta;
        ImageView f_options;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Object getItem(int position) {
        // Vector.elementAt throws ArrayIndexOutOfBoundsException for a position outside
        // 0..size()-1.
        return lista.elementAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Null until set; both click handlers check it before use.
     */
    onVoiceListener listener;

    /**
     * Replaces any earlier listener, so only one is kept at a time.
     */
    public void setOnVoiceListener(onVoiceListener listener)
    {
        this.listener = listener;
    }

    public interface onVoiceListener
    {
        /**
         * Called after auxpos is set to this row but before sel changes, so the listener can read
         * the clicked position from Galeria_Activity.auxpos.
         */
        void onPlayListener(View view);
        void onOptionsListener(View view);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final int seleccion;

        if (convertView == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.elemento, null);


            holder = new ViewHolder();
            holder.imageView  = (ImageView)convertView.findViewById(R.id.img_voice_icon);
            holder.f_play = (ImageView)convertView.findViewById(R.id.iv_play);
            holder.f_options = (ImageView) convertView.findViewById(R.id.iv_options);
            holder.ruta = (TextView) convertView.findViewById(R.id.ruta);
            // Storing the holder in the tag lets recycled rows reuse their looked-up views.
            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.ruta.setText(lista.elementAt(position).getRuta());
        // Galeria_Activity.sel must hold at least getCount() entries, because the next step reads
        // it at this position.
        seleccion = lista.elementAt(position).getSeleccion();

        // Asignar Play into position.
        if(Galeria_Activity.sel.get(position)) {
            // true means idle and offers play; false marks the playing row and shows stop.
            holder.f_play.setImageResource(R.drawable.play_1);
        }
        else {
            holder.f_play.setImageResource(R.drawable.stop_1);
        }

        // Selection 0..17 picks an icon, for example 3 gives church_icon. Any other value sets
        // nothing, so a recycled row keeps the icon from its previous recording.
        switch (seleccion) {
            case 0:
                holder.imageView.setImageResource(R.drawable.alien_icon);
                break;
            case 1:
                holder.imageView.setImageResource(R.drawable.bee_icon);
                break;
            case 2:
                holder.imageView.setImageResource(R.drawable.cave_icon);
                break;
            case 3:
                holder.imageView.setImageResource(R.drawable.church_icon);
                break;
            case 4:
                holder.imageView.setImageResource(R.drawable.drunk_icon);
                break;
            case 5:
                holder.imageView.setImageResource(R.drawable.fan_icon);
                break;
            case 6:
                holder.imageView.setImageResource(R.drawable.helium_icon);
                break;
            case 7:
                holder.imageView.setImageResource(R.drawable.hexafluoride_icon);
                break;
            case 8:
                holder.imageView.setImageResource(R.drawable.kid_icon);
                break;
            case 9:
                holder.imageView.setImageResource(R.drawable.monster_icon);
                break;
            case 10:
                holder.imageView.setImageResource(R.drawable.nimion_icon);
                break;
            case 11:
                holder.imageView.setImageResource(R.drawable.onlyvocals_icon);
                break;
            case 12:
                holder.imageView.setImageResource(R.drawable.radio_icon);
                break;
            case 13:
                holder.imageView.setImageResource(R.drawable.robot_icon);
                break;
            case 14:
                holder.imageView.setImageResource(R.drawable.scream_icon);
                break;
            case 15:
                holder.imageView.setImageResource(R.drawable.smorf_icon);
                break;
            case 16:
                holder.imageView.setImageResource(R.drawable.underwater_icon);
                break;
            case 17:
                holder.imageView.setImageResource(R.drawable.walkietalkie_icon);
                break;
        }


        // Guardar holder mientras haya menos que elementos en sel.
        if(AHolder.size() < Galeria_Activity.sel.size()) {
            // Stops collecting once the list is as long as sel.
            AHolder.add(holder);
        }

        // A new listener is attached on every bind so it captures this row's position and holder.
        holder.f_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Galeria_Activity.auxpos = position;

                if(listener != null) {
                    listener.onPlayListener(v);
                }

                // Seleccionado
                if (Galeria_Activity.sel.get(position) == true) {
                    /** Apagar todo **/
                    for (int i = 0; i < AHolder.size(); i++) {

                        // Every collected index is reset to idle; for example
                        // sel=[true,false,true] and a click on row 0 ends as [false,true,true]
                        // after the next step.
                        Galeria_Activity.sel.set(i, true);
                        // Holder. (cambiando imagen)

                        if(AHolder.size() < i) {
                            AHolder.get(i).f_play.setImageResource(R.drawable.play_1);
                        }
                    }
                    /** Encender seleccionado **/
                    Galeria_Activity.sel.set(position, false);
                    // The clicked row's own button switches to stop immediately, before the
                    // redraw.
                    holder.f_play.setImageResource(R.drawable.stop_1);

                    // The bound check keeps AHolder.get in range when fewer holders than rows were
                    // stored.
                    if(position < AHolder.size()) {
                        AHolder.get(position).f_play.setImageResource(R.drawable.stop_1);
                    }
                } else {
                    /** Apagar todo **/
                    for (int i = 0; i < AHolder.size(); i++) {
                        // Clicking the row that is playing resets everything to idle, for example
                        // [false,true] becomes [true,true].
                        Galeria_Activity.sel.set(i, true);

                        if(AHolder.size() < i) {
                            AHolder.get(i).f_play.setImageResource(R.drawable.play_1);
                        }
                    }
                    /** Apagar seleccionado **/
                    Galeria_Activity.sel.set(position, true);
                    holder.f_play.setImageResource(R.drawable.play_1);

                    if(position < AHolder.size()) {
                        AHolder.get(position).f_play.setImageResource(R.drawable.play_1);
                    }
                }
                // Triggers getView again for visible rows, which sets each button from sel.
                notifyDataSetChanged();
            }
        });

        holder.f_options.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(listener != null)
                {
                    // The options button only forwards the click and leaves sel and auxpos as they
                    // are.
                    listener.onOptionsListener(v);
                }
            }
        });
        return convertView;
    }
}
