/*
 * Lists provinces from a list given at construction, one text row per entry showing its name. The
 * adapter keeps the caller's list object rather than a copy, so count, items and ids read its
 * current contents. Rows are reused through a holder kept in the view tag.
 */
package com.galdario.radio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdario.radio.R;
import com.galdario.radio.entities.Provincia;

import java.util.ArrayList;

public class ProvinciasAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Provincia> provincias;

    public ProvinciasAdapter(Context context, ArrayList<Provincia> provincias) {
        this.context = context;
        this.provincias = provincias;
    }

    @Override
    public int getCount() {
        return provincias.size();
    }

    @Override
    public Object getItem(int position) {
        return provincias.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the province's own id rather than the position, so item click listeners receive
        // that id as their long argument.
        return provincias.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Provincia provincia = (Provincia)getItem(position);
        ProvinciaHolder holder;
        // Inflates only when no recycled row is available; otherwise the holder from the tag is
        // reused.
        if(convertView == null){
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_provincia, null);
            holder = new ProvinciaHolder();
            holder.nombreProvincia = (TextView) convertView.findViewById(R.id.nombreProvincia);

            convertView.setTag(holder);

        } else{
            holder = (ProvinciaHolder) convertView.getTag();
        }

        holder.nombreProvincia.setText(provincia.getName());

        return convertView;
    }

    private static class ProvinciaHolder{
        TextView nombreProvincia;
    }
}
