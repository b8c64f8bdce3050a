/*
 * Drives the Dials screen through MainActivity: province() opens it from the drawer and picks a
 * province by list position, then the tests read the chains' expandable list and the dialog tagged
 * "info". The names and counts asserted pin the contents of the dial data the app reads.
 */
package com.galdario.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.galdario.radio.activities.MainActivity;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;

import org.junit.Test;

public class DialsTest extends RadioTestBase {

    /** Opens Dials from the drawer and the province at the given place. */
    private static MainActivity province(int position) {
        MainActivity main = main();
        select(main, R.id.diales);
        click((ListView) main.findViewById(R.id.provinciasList), position);
        return main;
    }

    /**
     * Null when no fragment carries the tag, which is how the tests tell that the dialog was
     * dismissed or never shown.
     */
    private static DialogFragment info(MainActivity main) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("info");
    }

    @Test
    public void aProvinceListsItsChainsWithLogosAndTheirEmisoras() {
        MainActivity main = province(0);
        assertEquals(str(R.string.diales), main.getSupportActionBar().getTitle());
        assertEquals("Madrid", main.getSupportActionBar().getSubtitle());

        ExpandableListView list = (ExpandableListView) main.findViewById(R.id.cadenasEmisoras);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Five groups, one per chain of the province; group 4 is expanded below and holds two
        // emisoras.
        assertEquals(5, adapter.getGroupCount());
        View group = adapter.getGroupView(0, false, null, list);
        assertEquals("COPE", text(group, R.id.nombreCadena));
        assertNotNull(((BitmapDrawable) ((ImageView) group.findViewById(R.id.logo)).getDrawable()).getBitmap());
        // A collapsed group shows the caret-down icon.
        assertEquals(icon(FontAwesomeIcons.fa_caret_down), text(group, R.id.expandable_icon));

        // expandGroup returns true only when the group was not already expanded, so this also
        // checks that it started closed.
        assertTrue(list.expandGroup(4));
        assertEquals(2, adapter.getChildrenCount(4));
        View child = adapter.getChildView(4, 1, true, null, list);
        assertEquals("RNE Radio 1 OM", text(child, R.id.nombreEmisora));
        assertEquals("585 AM", text(child, R.id.frecuencia));
    }

    @Test
    public void theInfoDialogShowsUntilItsBoxIsTickedAndAccepted() {
        // Unticked runs first: after a ticked run stores false no dialog opens, so info() would
        // return null and the next line would throw.
        for (boolean tick : new boolean[] {false, true}) {
            MainActivity main = province(1);
            DialogFragment dialog = info(main);
            assertTrue(dialog.getDialog().isShowing());
            assertEquals(str(R.string.text_info_dialog), text(dialog.getDialog().getWindow().getDecorView(), R.id.dialogText));
            ((CheckBox) dialog.getDialog().findViewById(R.id.checkInfo)).setChecked(tick);
            dialog.getDialog().findViewById(R.id.btnAccept).performClick();
            idle();
            assertNull(info(main));
            // Read with true as the default, so only the ticked run expects false.
            assertEquals(!tick, PreferenceManager.getDefaultSharedPreferences(main).getBoolean("show_info", true));
        }
        // With false now stored, a different province opens with no info dialog at all.
        assertNull(info(province(2)));
    }
}
