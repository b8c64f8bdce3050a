/*
 * Shows the list of categories, each with a name and an icon. The icon and colors are chosen by
 * the row's position, not by any field of the Category. Positions 0 to 5 each get a fixed icon,
 * with a matching color for both the icon and the name's background. Rows are inflated only when
 * no view is recycled, and the subviews are looked up again on every call.
 */
package com.galdario.radio.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdario.radio.R;
import com.galdario.radio.entities.Category;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;

public class CategoriesAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<Category> categories;


    public CategoriesAdapter(Context context, ArrayList<Category> categories) {
        this.mContext = context;
        this.categories = categories;
    }


    @Override
    public int getCount() {
        return categories.size();
    }


    @Override
    public Object getItem(int pos) {
        return categories.get(pos);
    }


    @Override
    public long getItemId(int pos) {
        // The row ID is the category's own id, not its position.
        return categories.get(pos).getId();
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // There is no holder, so findViewById runs for both subviews on every call, recycled or
        // not.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_category, null);
        }

        TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(categories.get(position).getName());

        IconTextView icon = (IconTextView) view.findViewById(R.id.iconCat);
        // Positions 0 to 5 map to the talks, news, music, sports, english and religion colors,
        // each with its own icon. Positions above 5 match no case, so they keep whatever icon and
        // colors the inflated or recycled view already has.
        switch (position) {
            case 0:
                icon.setText("{fa-microphone}");
                icon.setTextColor(ContextCompat.getColor(mContext, R.color.color_talks));
                name.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_talks));
                break;
            case 1:
                icon.setText("{fa-newspaper-o}");
                icon.setTextColor(ContextCompat.getColor(mContext, R.color.color_news));
                name.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_news));
                break;
            case 2:
                icon.setText("{fa-music}");
                icon.setTextColor(ContextCompat.getColor(mContext, R.color.color_music));
                name.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_music));
                break;
            case 3:
                icon.setText("{fa-futbol-o}");
                icon.setTextColor(ContextCompat.getColor(mContext, R.color.color_sports));
                name.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_sports));
                break;
            case 4:
                icon.setText("{fa-language}");
                icon.setTextColor(ContextCompat.getColor(mContext, R.color.color_english));
                name.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_english));
                break;
            case 5:
                icon.setText("{fa-globe}");
                icon.setTextColor(ContextCompat.getColor(mContext, R.color.color_religion));
                name.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_religion));
                break;
        }

        return view;
    }

}
