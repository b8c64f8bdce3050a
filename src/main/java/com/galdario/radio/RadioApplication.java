package com.galdario.radio;

import android.app.Application;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;

/**
 * Registers the FontAwesome icons that the IconTextViews, IconButtons and IconDrawables show.
 */
public class RadioApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Iconify.with(new FontAwesomeModule());
    }
}
