/*
 * Checks AdInfoDialog's accept path with the box unticked and then ticked: each run hosts a fresh
 * dialog in a new FacebookPostActivity, counts listener calls and reads the "ad_info" preference
 * afterwards.
 */
package com.galdario.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.preference.PreferenceManager;
import android.widget.CheckBox;

import com.galdario.radio.activities.FacebookPostActivity;
import com.galdario.radio.dialogs.AdInfoDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AdInfoDialogTest extends RadioTestBase {

    @Test
    public void acceptedItTellsItsListenerAndATickedBoxStoresAdInfoFalse() {
        // Unticked runs first because the preferences persist within one test: a false stored by
        // the ticked run would make the unticked check fail.
        for (boolean tick : new boolean[] {false, true}) {
            FacebookPostActivity host = Robolectric.buildActivity(FacebookPostActivity.class).setup().get();
            AdInfoDialog dialog = AdInfoDialog.newInstance("Esta app muestra anuncios");
            int[] told = {0};
            // A one-element array lets the lambda bump a counter that the test can still read.
            dialog.mListener = () -> told[0]++;
            dialog.show(host.getSupportFragmentManager(), "ad");
            idle();
            assertEquals("Esta app muestra anuncios", text(dialog.getDialog().getWindow().getDecorView(), R.id.dialogText));

            ((CheckBox) dialog.getDialog().findViewById(R.id.checkInfo)).setChecked(tick);
            dialog.getDialog().findViewById(R.id.btnAccept).performClick();
            idle();
            assertEquals(1, told[0]);
            assertFalse(dialog.isAdded());
            // Read with true as the default, so the unticked run expects true and the ticked run
            // expects the stored false.
            assertEquals(!tick, PreferenceManager.getDefaultSharedPreferences(host).getBoolean("ad_info", true));
        }
    }
}
