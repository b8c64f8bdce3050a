/*
 * Shows favourite stations in a grid, each cell with a logo loaded by Picasso, the station name
 * and a delete button. Cells are inflated once and then reused through a holder kept in the view
 * tag. The delete button removes the station's row through RecentsDataBaseManager by its id and
 * then calls the owning FavoritasFragment's loadAdapter, so the grid is rebuilt from storage.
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
import com.galdario.radio.entities.CadenaFavorita;
import com.galdario.radio.fragments.FavoritasFragment;
import com.galdario.radio.managers.RecentsDataBaseManager;
import com.joanzapata.iconify.widget.IconTextView;
import com.squareup.picasso.Picasso;

public class FavoritasAdapter extends ArrayAdapter<CadenaFavorita> {

    private Context mContext;
    /**
     * Fragment asked to reload after a delete, so the grid reflects the database rather than this
     * adapter's own contents.
     */
    private FavoritasFragment fragment;

    public FavoritasAdapter(Context context, FavoritasFragment fragment) {
        super(context, 0);
        mContext = context;
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CadenaFavorita cadena = getItem(position);
        final CadenaHolder holder;

        // A null convertView means no recycled cell is available; otherwise the holder stored in
        // the tag spares repeated findViewById calls.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_cadena_grid, null);
            holder = new CadenaHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.logo);
            holder.nombreCadena = (TextView) convertView.findViewById(R.id.name);
            holder.btnDelete = (IconTextView) convertView.findViewById(R.id.btnDelete);
            convertView.setTag(holder);
        } else {
            holder = (CadenaHolder) convertView.getTag();
        }

        // Logos are scaled to 96 by 96 pixels, and escaping spaces keeps names that contain them
        // loadable.
        Picasso.with(mContext)
                .load(convertStringToUrl(cadena.getLogo()))
                .resize(96,96)
                .into(holder.logo);

        holder.nombreCadena.setText(cadena.getName());

            holder.btnDelete.setVisibility(View.VISIBLE);
            holder.btnDelete.setFocusable(false);
            // The listener is set again on every bind and replaces the one from the cell's
            // previous item, so a recycled cell deletes the station it now shows.
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecentsDataBaseManager.getInstance(mContext).deleteRecent(cadena.getId());
                    fragment.loadAdapter();
                }
            });


        return convertView;
    }

    private static class CadenaHolder {
        public ImageView logo;
        public TextView nombreCadena;
        public IconTextView btnDelete;
    }

    /**
     * Escapes only spaces: "my logo.png" becomes "my%20logo.png", and every other character passes
     * unchanged.
     */
    private String convertStringToUrl(String url){
        return url.replace(" ", "%20");
    }
}
