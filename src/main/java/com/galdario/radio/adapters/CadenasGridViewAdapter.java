/*
 * Shows CadenaOnline items in a grid, each cell holding a logo fetched from a URL and the chain's
 * name. Recycled cells reuse a CadenaHolder stored in the view tag. The cell layout's delete
 * button is always hidden in this adapter.
 */
package com.galdario.radio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdario.radio.R;
import com.galdario.radio.entities.CadenaOnline;
import com.joanzapata.iconify.widget.IconTextView;
import com.squareup.picasso.Picasso;

public class CadenasGridViewAdapter extends ArrayAdapter<CadenaOnline> {

    private Context mContext;


    public CadenasGridViewAdapter(Context context) {
        super(context, 0);
        mContext = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CadenaOnline cadena = getItem(position);
        CadenaHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_cadena_grid, null);
            holder = new CadenaHolder();

            holder.logo = (ImageView) convertView.findViewById(R.id.logo);
            holder.nombreCadena = (TextView) convertView.findViewById(R.id.name);
            holder.btnDelete = (IconTextView) convertView.findViewById(R.id.btnDelete);

            convertView.setTag(holder);
        } else {
            holder = (CadenaHolder) convertView.getTag();
        }

        // The logo string has its spaces escaped before loading, and the image is scaled to 96 by
        // 96 pixels.
        Picasso.with(mContext).load(convertStringToUrl(cadena.getLogo())).resize(96, 96).into(holder.logo);
        holder.nombreCadena.setText(cadena.getNombre());
        // Hidden on every bind, including recycled cells.
        holder.btnDelete.setVisibility(View.INVISIBLE);

        return convertView;
    }


    /**
     * Replaces only spaces. For example, "a b" becomes "a%20b", and every other character is left
     * as it is.
     */
    private String convertStringToUrl(String str){
        return str.replace(" ", "%20");
    }


    private static class CadenaHolder {
        public TextView nombreCadena;
        public ImageView logo;
        public IconTextView btnDelete;
    }
}
