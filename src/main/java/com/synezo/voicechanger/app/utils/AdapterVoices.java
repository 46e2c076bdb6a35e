/*
 * Binds a list of voice items to list rows, each with an icon, a play/stop button and an ok
 * button, and recycles row views through a holder stored in each view's tag. Play state is kept in
 * the static list Voces_Activity.sel, where true shows the play image and false shows stop. A play
 * click first forwards the view to the optional listener. It then records the row in
 * Voces_Activity.auxpos, rewrites sel (possibly clearing Voces_Activity.parar) and calls
 * notifyDataSetChanged so every visible row redraws from sel.
 */
package com.synezo.voicechanger.app.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.synezo.voicechanger.app.R;
import com.synezo.voicechanger.app.Voces_Activity;

import java.util.ArrayList;

public class AdapterVoices extends BaseAdapter {

    Context context;
    ArrayList<ItemVoices> list;
    /**
     * Holders in the order getView first binds them, capped at sel.size() entries; a recycled view
     * brings back its old holder, which can then be added again, so an index here is a binding
     * order, not necessarily a row position.
     */
    ArrayList<ViewHolder> AHolder = new ArrayList<ViewHolder>();

    public AdapterVoices(Context context, ArrayList<ItemVoices> list) {
        super();
        this.context = context;
        this.list = list;
    }

    private class ViewHolder {
        ImageView imgVoiceIcon;
        ImageView imgPlayVoice;
        ImageView imgOkVoice;
    }

    @Override
    public int getCount() {
        // sel must have at least this many entries, because getView reads sel.get(position) for
        // every row it binds.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * May stay null; both click handlers check it before calling.
     */
    OnItemVoicesListener listener;

    public void setOnItemVoicesListener(OnItemVoicesListener listener)
    {
        this.listener = listener;
    }

    public interface OnItemVoicesListener
    {
        /**
         * Receives the clicked play ImageView and runs before auxpos and sel are updated, so it
         * sees the previous values.
         */
        void onPlayListener(View view);
        void onOkListener(View view);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflating with a null parent means the row root's layout params are not resolved
            // against the list.
            convertView = inflater.inflate(R.layout.item_list_voices, null);


            holder = new ViewHolder();
            holder.imgVoiceIcon  = (ImageView)convertView.findViewById(R.id.img_voice_icon);
            holder.imgPlayVoice = (ImageView)convertView.findViewById(R.id.iv_play);
            holder.imgOkVoice = (ImageView)convertView.findViewById(R.id.iv_ok);
            // The tag carries the holder so a recycled row skips the findViewById lookups below.
            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Asignar Play into position.
        if(Voces_Activity.sel.get(position)) {
            // true means the row is idle and offers play; false marks the row currently playing
            // and shows stop.
            holder.imgPlayVoice.setImageResource(R.drawable.play_1);
        }
        else {
            holder.imgPlayVoice.setImageResource(R.drawable.stop_1);
        }

        // Guardar holder mientras haya menos que elementos en sel.
        if(AHolder.size() < Voces_Activity.sel.size()) {
            // Stops collecting once the list is as long as sel.
            AHolder.add(holder);
        }

        // Imagenes
        holder.imgVoiceIcon.setImageResource(list.get(position).getImage());

        // The listener captures this call's final position and holder, so a recycled view gets a
        // fresh listener on every bind.
        holder.imgPlayVoice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onPlayListener(v);
                }

                Voces_Activity.auxpos = position;

                // Seleccionado
                if (Voces_Activity.sel.get(position) == true) {
                    /** Apagar todo **/
                    for (int i = 0; i < AHolder.size(); i++) {
                        // Any false entry means a row was playing, so parar is cleared before the
                        // reset; for example sel=[true,false,true] and a click on row 0 gives
                        // parar=false and sel=[false,true,true].
                        if (Voces_Activity.sel.get(i) == false) {
                            Voces_Activity.parar = false;
                        }
                        Voces_Activity.sel.set(i, true);
                        // Holder. (cambiando imagen)

                        if(AHolder.size() < i) {
                            AHolder.get(i).imgPlayVoice.setImageResource(R.drawable.play_1);
                        }
                    }
                    /** Encender seleccionado **/
                    Voces_Activity.sel.set(position, false);
                    // The clicked row's own holder is updated at once, before the redraw.
                    holder.imgPlayVoice.setImageResource(R.drawable.stop_1);

                    // The guard keeps AHolder.get from going out of bounds when fewer holders than
                    // rows were collected.
                    if(position < AHolder.size()) {
                        AHolder.get(position).imgPlayVoice.setImageResource(R.drawable.stop_1);
                    }
                } else {
                    /** Apagar todo **/
                    for (int i = 0; i < AHolder.size(); i++) {
                        // Clicking the row that is playing resets the flags and leaves that row
                        // idle too, for example sel=[false,true] becomes [true,true].
                        Voces_Activity.sel.set(i, true);

                        if(AHolder.size() < i) {
                            AHolder.get(i).imgPlayVoice.setImageResource(R.drawable.play_1);
                        }
                    }
                    /** Apagar seleccionado **/
                    Voces_Activity.sel.set(position, true);
                    holder.imgPlayVoice.setImageResource(R.drawable.play_1);

                    if(position < AHolder.size()) {
                        AHolder.get(position).imgPlayVoice.setImageResource(R.drawable.play_1);
                    }
                }
                // Re-runs getView on visible rows, which resets each play image from the updated
                // sel.
                notifyDataSetChanged();
            }
        });

        holder.imgOkVoice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(listener != null)
                {
                    // The ok button only forwards the click; it does not touch sel.
                    listener.onOkListener(v);
                }
            }
        });
        return convertView;
    }
}
