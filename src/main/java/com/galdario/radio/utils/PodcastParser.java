package com.galdario.radio.utils;

import android.util.Xml;

import com.galdario.radio.entities.PodcastFile;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads a podcast's RSS feed: one PodcastFile per item, with its title, the url of its enclosure,
 * and its pubDate and itunes:duration texts as given.
 */
public class PodcastParser {

    public ArrayList<PodcastFile> parse(InputStream in) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        // Names are read with their prefix, as in itunes:duration.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(in, null);

        ArrayList<PodcastFile> files = new ArrayList<>();
        PodcastFile file = null;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (name.equals("item")) {
                    file = new PodcastFile();
                } else if (file != null) {
                    // Tags outside an item, such as the channel's own title, are passed over.
                    switch (name) {
                        case "title":
                            file.setTitle(parser.nextText());
                            break;
                        case "enclosure":
                            file.setUrl(parser.getAttributeValue(null, "url"));
                            break;
                        case "pubDate":
                            file.setDate(parser.nextText());
                            break;
                        case "itunes:duration":
                            file.setDuration(parser.nextText());
                            break;
                    }
                }
            } else if (event == XmlPullParser.END_TAG && parser.getName().equals("item")) {
                files.add(file);
                file = null;
            }
        }
        return files;
    }
}
