/*
 * Feeds an expandable list in which each CadenaDial is a group and its EmisoraDial stations are
 * the children, all read from the list given at construction. Group rows show the name, a logo
 * taken from a drawable resource, and a caret that follows the expanded state. Child rows show the
 * station name with its frequency and band. Both row kinds cache their subviews in holder objects
 * kept in the view tag, and positions serve as IDs.
 */
package com.galdario.radio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdario.radio.R;
import com.galdario.radio.entities.CadenaDial;
import com.galdario.radio.entities.EmisoraDial;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;

public class CadenasDialAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Held as passed in, so the adapter reads the same list object the caller built.
     */
    private ArrayList<CadenaDial> cadenas;
    private LayoutInflater inflater;


    public CadenasDialAdapter(Context context, ArrayList<CadenaDial> cadenas) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.cadenas = cadenas;
    }


    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }


    @Override
    public EmisoraDial getChild(int groupPosition, int childPosition) {
        // Both indices index straight into the lists, so an out-of-range value throws from
        // ArrayList.get.
        return cadenas.get(groupPosition).getEmisoras().get(childPosition);
    }


    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child ID is its index within the group. For example, the second station of every
        // chain has ID 1.
        return childPosition;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        EmisoraDial emisora = getChild(groupPosition, childPosition);
        EmisoraHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_emisora_dial, null);
            holder = new EmisoraHolder();

            holder.nombreEmisora = (TextView) convertView.findViewById(R.id.nombreEmisora);
            holder.frecuencia = (TextView) convertView.findViewById(R.id.frecuencia);

            convertView.setTag(holder);
        } else {
            holder = (EmisoraHolder) convertView.getTag();
        }

        holder.nombreEmisora.setText(emisora.getNombre());
        // Frequency and band are joined by one space in the order frequency, then band.
        holder.frecuencia.setText(emisora.getFrecuencia() + " " + emisora.getBanda());

        return convertView;
    }


    @Override
    public int getChildrenCount(int groupPosition) {
        return cadenas.get(groupPosition).getEmisoras().size();
    }


    @Override
    public CadenaDial getGroup(int groupPosition) {
        return cadenas.get(groupPosition);
    }


    @Override
    public int getGroupCount() {
        return cadenas.size();
    }


    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        CadenaDial cadena = getGroup(groupPosition);
        CadenaHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cadena_dial, null);
            holder = new CadenaHolder();

            holder.nombreCadena = (TextView) convertView.findViewById(R.id.nombreCadena);
            holder.logo = (ImageView) convertView.findViewById(R.id.logo);
            holder.expandableIcon = (IconTextView) convertView.findViewById(R.id.expandable_icon);

            convertView.setTag(holder);
        } else {
            holder = (CadenaHolder) convertView.getTag();
        }

        // Set on every bind, because a recycled header may still show the caret of another group's
        // state.
        if (isExpanded) {
            holder.expandableIcon.setText("{fa-caret-up}");
        } else {
            holder.expandableIcon.setText("{fa-caret-down}");
        }

        // getLogo supplies a drawable resource name resolved at runtime. getIdentifier returns 0
        // when no drawable has that name.
        int resource = context.getResources().getIdentifier(cadena.getLogo(), "drawable", context.getPackageName());
        holder.logo.setImageResource(resource);
        holder.nombreCadena.setText(cadena.getNombre());

        return convertView;
    }


    @Override
    public boolean hasStableIds() {
        // Tells the list that group and child IDs identify the same items across data changes.
        // Here those IDs are positions.
        return true;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    private static class CadenaHolder {
        public TextView nombreCadena;
        public ImageView logo;
        public IconTextView expandableIcon;
    }


    private static class EmisoraHolder {
        public TextView nombreEmisora;
        public TextView frecuencia;
    }

}
