/*
 * Lists EmisoraOnline stations by name from the list passed in at construction. getItemId returns
 * each station's own id. Rows are inflated once and then reused through an EmisoraHolder stored in
 * the view tag.
 */
package com.galdario.radio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdario.radio.R;
import com.galdario.radio.entities.EmisoraOnline;

import java.util.ArrayList;

public class EmisorasAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<EmisoraOnline> emisoras;


    public EmisorasAdapter(Context context, ArrayList<EmisoraOnline> emisoras) {
        this.context = context;
        this.emisoras = emisoras;
    }


    @Override
    public int getCount() {
        return emisoras.size();
    }


    @Override
    public Object getItem(int position) {
        return emisoras.get(position);
    }


    @Override
    public long getItemId(int position) {
        // IDs come from the station rather than its position, so they follow the station if the
        // list order changes.
        return emisoras.get(position).getId();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem returns Object, so the result is cast back to EmisoraOnline.
        EmisoraOnline emisora = (EmisoraOnline) getItem(position);
        EmisoraHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_emisora_online, null);
            holder = new EmisoraHolder();

            holder.nombreEmisora = (TextView) convertView.findViewById(R.id.nombreEmisora);

            convertView.setTag(holder);
        } else {
            holder = (EmisoraHolder) convertView.getTag();
        }

        // Only the name is bound on each call.
        holder.nombreEmisora.setText(emisora.getNombre());

        return convertView;
    }


    private static class EmisoraHolder {
        TextView nombreEmisora;
        TextView calidad;
    }


}
