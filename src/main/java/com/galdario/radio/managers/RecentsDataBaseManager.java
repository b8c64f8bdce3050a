/*
 * Keeps a list of recently used chains in the writable recents database, with rows keyed by chain
 * id that hold a name, logo, timestamp and chosen station. getInstance must run before any other
 * method, since it opens the static connection that all of them share.
 */
package com.galdario.radio.managers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.galdario.radio.entities.CadenaFavorita;
import com.galdario.radio.helpers.RecentsDataBaseHelper;

import java.util.ArrayList;

public class RecentsDataBaseManager {
    private static SQLiteDatabase database = null;
    private static RecentsDataBaseManager manager = null;

    public static final class RecentColumns implements BaseColumns {
        public static final String TABLE = "cadena";

        /**
         * Unlike the diales tables, the key column here is named id, not _id; noRecents hardcodes
         * these same table and column names.
         */
        public static final String ID = "id";
        public static final String NAME = "name";
        public static final String LOGO = "logo";
        public static final String DATE = "date";
        public static final String EMISORA = "emisora";
    }

    public static synchronized RecentsDataBaseManager getInstance(Context context) {
        if (database == null) {
            database = RecentsDataBaseHelper.getInstance(context);
        }

        if (manager == null) {
            manager = new RecentsDataBaseManager();
        }
        return manager;
    }

    public boolean noRecents() {
        boolean response = false;

        // COUNT always yields exactly one row, so moveToFirst succeeds even on an empty table, and
        // the result is true only when no rows exist.
        Cursor c = database.rawQuery("SELECT COUNT(id) FROM cadena", null);
        c.moveToFirst();

        response = c.getInt(0) == 0;

        c.close();
        return response;
    }

    public ArrayList<CadenaFavorita> getRecents() {
        ArrayList<CadenaFavorita> recents = new ArrayList<>();
        Cursor c = database.query(RecentColumns.TABLE,
                new String[] {
                        RecentColumns.ID,
                        RecentColumns.NAME,
                        RecentColumns.LOGO,
                        RecentColumns.DATE,
                        RecentColumns.EMISORA },
                null, null, null, null, null);
        // No ordering is requested; the date is read as a long and the station as an int.
        c.moveToFirst();

        while (!c.isAfterLast()) {
            CadenaFavorita cadena = new CadenaFavorita();
            cadena.setId(c.getInt(0));
            cadena.setName(c.getString(1));
            cadena.setLogo(c.getString(2));
            cadena.setDate(c.getLong(3));
            cadena.setEmisora(c.getInt(4));

            recents.add(cadena);

            c.moveToNext();
        }

        c.close();
        return recents;
    }

    public void insertRecent(CadenaFavorita cadena) {
        ContentValues values = new ContentValues();
        values.put(RecentColumns.ID, cadena.getId());
        values.put(RecentColumns.NAME, cadena.getName());
        values.put(RecentColumns.LOGO, cadena.getLogo());
        values.put(RecentColumns.DATE, cadena.getDate());
        values.put(RecentColumns.EMISORA, cadena.getEmisora());

        try {
            // When the insert is rejected, the row with the same id has only its date refreshed;
            // its name, logo and station stay as they were, and if no row has that id nothing
            // changes.
            database.insertOrThrow(RecentColumns.TABLE, null, values);
        } catch (SQLException e) {
            ContentValues updates = new ContentValues();
            updates.put(RecentColumns.DATE, cadena.getDate());
            database.update(RecentColumns.TABLE, updates, RecentColumns.ID + " = ?", new String[] { String.valueOf(cadena.getId()) });
        }
    }

    public void updateSelectedEmisora(int cadenaId, int emisoraId) {
        ContentValues values = new ContentValues();
        values.put(RecentColumns.EMISORA, emisoraId);
        // Matches by chain id; if no recent row has that id, nothing is written.
        database.update(RecentColumns.TABLE, values, RecentColumns.ID + " = ?", new String[] { String.valueOf(cadenaId) });
    }

    public void deleteRecent(int id) {
        // Removes the row whose id equals the given value; an unknown id deletes nothing.
        database.delete(RecentColumns.TABLE, RecentColumns.ID + " = ?", new String[] { String.valueOf(id) });
    }
}
