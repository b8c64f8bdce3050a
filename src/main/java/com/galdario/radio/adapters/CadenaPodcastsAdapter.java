/*
 * Lists Podcast items with alternating row layouts: image on the left for even positions and on
 * the right for odd ones. Declaring two view types makes the ListView hand each row only a
 * recycled view of the same layout. PodcastHolder caches the three subviews in the row's tag, so
 * they are looked up once per inflated view.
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
import com.galdario.radio.entities.Podcast;
import com.squareup.picasso.Picasso;

public class CadenaPodcastsAdapter extends ArrayAdapter<Podcast> {

    private Context mContext;


    public CadenaPodcastsAdapter(Context context) {
        super(context, 0);
        mContext = context;
    }


    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType can return.
        return 2;
    }


    @Override
    public int getItemViewType(final int position) {
        // Positions 0, 2, 4 get type 0 (image left), and positions 1, 3, 5 get type 1 (image
        // right).
        return position % 2 == 0 ? 0 : 1;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Podcast podcast = getItem(position);
        PodcastHolder holder;
        int listViewItemType = getItemViewType(position);

        // A recycled convertView always has the same type as this position, so its tag is a
        // PodcastHolder for the matching layout.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (listViewItemType == 0) {
                convertView = inflater.inflate(R.layout.item_podcast_img_left, null);
            } else  {
                convertView = inflater.inflate(R.layout.item_podcast_img_right, null);
            }
            holder = new PodcastHolder();
            holder.podcastLogo = (ImageView) convertView.findViewById(R.id.logo);
            holder.podcastName = (TextView) convertView.findViewById(R.id.name);
            holder.podcastDesc = (TextView) convertView.findViewById(R.id.desc);
            convertView.setTag(holder);
        } else {
            holder = (PodcastHolder) convertView.getTag();
        }

        // All three fields are rebound on every call, because a recycled row still shows the
        // previous item's image and text.
        Picasso.with(mContext).load(podcast.getUrlImagen()).centerCrop().fit().into(holder.podcastLogo);
        holder.podcastName.setText(podcast.getNombre());
        holder.podcastDesc.setText(podcast.getDescripcion());

        return convertView;
    }


    private static class PodcastHolder {
        public ImageView podcastLogo;
        public TextView podcastName;
        public TextView podcastDesc;
    }

}
