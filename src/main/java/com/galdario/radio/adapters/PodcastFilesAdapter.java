/*
 * Lists podcast episodes, each row showing the title and one line that joins the episode's date
 * and duration. getView reformats the raw strings of a PodcastFile through formatDate and
 * formatDuration. If either helper returns null, its part is dropped but the " | " separator
 * stays. Rows are reused through a holder kept in the view tag.
 */
package com.galdario.radio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdario.radio.R;
import com.galdario.radio.entities.PodcastFile;
import com.joanzapata.iconify.widget.IconTextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PodcastFilesAdapter extends ArrayAdapter<PodcastFile> {

    private Context mContext;

    public PodcastFilesAdapter(Context context) {
        super(context, 0);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PodcastFile file = getItem(position);
        final PodcastFileHolder holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_podcast_file, null);
            holder = new PodcastFileHolder();
            holder.dateAndDuration = (IconTextView) convertView.findViewById(R.id.dateAndDuration);
            holder.title = (TextView) convertView.findViewById(R.id.title);

            convertView.setTag(holder);
        } else {
            holder = (PodcastFileHolder) convertView.getTag();
        }

        // Each helper runs twice, once to test for null and once for the text. With no parsable
        // date and a duration of "120", the line reads " | {fa-clock-o}  00:02:00"; with neither,
        // it reads " | ".
        String date = "";
        if(formatDate(file.getDate()) != null){
            date = "{fa-calendar}  " + formatDate(file.getDate());
        }
        String duration = "";
        if(formatDuration(file.getDuration()) != null){
            duration = "{fa-clock-o}  " + formatDuration(file.getDuration());
        }

        // IconTextView draws the {fa-...} tokens as icons ahead of each value.
        holder.dateAndDuration.setText(date + " | " + duration);
        holder.title.setText(file.getTitle());

        return convertView;
    }

    // Durations without ":" are treated as whole seconds and shown as HH:mm:ss
    private String formatDuration(String duration){
        // Values that already contain ":" are returned unchanged, values with "." become null, and
        // null stays null.
        if(duration != null){
            if(!duration.contains(":")){
                if(duration.contains(".")){
                    duration = null;
                } else{
                    TimeZone tz = TimeZone.getTimeZone("UTC");
                    SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                    df.setTimeZone(tz);
                    // Appending "000" turns seconds into milliseconds, so "3725" gives 3725000 ms
                    // and shows "01:02:05". UTC keeps the zone offset out of the hours. HH is hour
                    // of day, so 90000 shows "01:00:00". Non-numeric text yields null and drops
                    // the duration part.
                    try {
                        duration = df.format(new Date(Long.parseLong(duration+"000")));
                    } catch (NumberFormatException e) {
                        duration = null;
                    }
                }
            }
        } else{
            duration = null;
        }


        return duration;
    }

    /**
     * Reads the English pattern "EEE, dd MMM yyyy" and writes it again without the comma in the
     * device's locale, so day and month names may be translated. parse reads from the start of the
     * text, so anything after the year, such as a time, is ignored. Text that does not match
     * raises ParseException, which leaves s null.
     */
    private String formatDate(String date){
        DateFormat fileFormat = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.ENGLISH);
        DateFormat visualFormat = new SimpleDateFormat("EEE dd MMM yyyy", Locale.getDefault());

        String s = null;
        Date srcDate;
        try {
            srcDate = fileFormat.parse(date);

            s = visualFormat.format(srcDate);
        } catch (ParseException e) { }

        return s;
    }

    private static class PodcastFileHolder {
        public IconTextView dateAndDuration;
        public TextView title;
    }

}
