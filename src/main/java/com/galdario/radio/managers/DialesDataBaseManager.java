/*
 * Reads provinces, chains and stations from the read-only diales database as entity lists.
 * getInstance must be called first: it opens the shared connection through DialesDataBaseHelper
 * and stores it in a static field that every query method uses. getCadenasProvincia builds each
 * chain together with its stations by calling getEmisorasCadenaProvincia once per chain row.
 */
package com.galdario.radio.managers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.galdario.radio.entities.CadenaDial;
import com.galdario.radio.entities.EmisoraDial;
import com.galdario.radio.entities.Provincia;
import com.galdario.radio.helpers.DialesDataBaseHelper;

import java.util.ArrayList;

public class DialesDataBaseManager {
    private static SQLiteDatabase database = null;
    private static DialesDataBaseManager manager = null;

    /**
     * Table and column names; the string values must match the schema of the bundled database
     * file.
     */
    public static final class ProvinciaColumns implements BaseColumns {
        public static final String TABLE = "provincia";

        public static final String ID = "_id";

        public static final String NOMBRE = "nombre";
    }

    public static final class CadenaColumns implements BaseColumns {
        public static final String TABLE = "cadena";

        public static final String ID = "_id";

        public static final String NOMBRE = "nombre";
        public static final String LOGO = "logo";
    }

    /**
     * Stations carry no id column here; they are matched by their provincia and cadena values.
     */
    public static final class EmisoraColumns implements BaseColumns {
        public static final String TABLE = "emisora";

        public static final String PROVINCIA = "provincia";
        public static final String CADENA = "cadena";
        public static final String FRECUENCIA = "frecuencia";
        public static final String BANDA = "banda";
        public static final String NOMBRE = "nombre";
    }

    /**
     * The first caller's context is used; later calls return the same manager and connection.
     */
    public static synchronized DialesDataBaseManager getInstance(Context context) {
        if (database == null) {
            database = DialesDataBaseHelper.getInstance(context);
        }

        if (manager == null) {
            manager = new DialesDataBaseManager();
        }
        return manager;
    }

    public ArrayList<Provincia> getProvincias() {
        ArrayList<Provincia> provincias = new ArrayList<>();

        Cursor c = database.query(ProvinciaColumns.TABLE,
                new String[] {
                        ProvinciaColumns.ID,
                        ProvinciaColumns.NOMBRE },
                null, null, null, null, null);
        // Column indexes follow the projection order (0 is id, 1 is nombre). On an empty table
        // moveToFirst fails, isAfterLast is true and an empty list is returned; no ORDER BY is
        // given, so row order is whatever SQLite returns.
        c.moveToFirst();

        while (!c.isAfterLast()) {
            Provincia provincia = new Provincia();
            provincia.setId(c.getInt(0));
            provincia.setName(c.getString(1));

            provincias.add(provincia);

            c.moveToNext();
        }

        c.close();
        return provincias;
    }

    public ArrayList<CadenaDial> getCadenasProvincia(int provinciaId) {
        // Selects only chains with at least one station in the province, sorted by name; for
        // example, if province 5 has stations from chains 2 and 7, two CadenaDial objects are
        // built and each one triggers an extra query for its stations.
        String sql = "SELECT " + CadenaColumns.ID + ", " + CadenaColumns.NOMBRE + ", " + CadenaColumns.LOGO + " FROM " + CadenaColumns.TABLE +
                " WHERE " + CadenaColumns.ID + " IN (SELECT DISTINCT(" + EmisoraColumns.CADENA + ") FROM " + EmisoraColumns.TABLE +
                " WHERE " + EmisoraColumns.PROVINCIA + " = ?)" +
                " ORDER BY " + CadenaColumns.NOMBRE + " ASC";

        Cursor c = database.rawQuery(sql, new String[] { String.valueOf(provinciaId)});
        ArrayList<CadenaDial> cadenas = new ArrayList<>();
        c.moveToFirst();

        while (!c.isAfterLast()) {
            CadenaDial cadena = new CadenaDial();
            cadena.setId(c.getInt(0));
            cadena.setNombre(c.getString(1));
            cadena.setLogo(c.getString(2));
            cadena.setEmisoras(getEmisorasCadenaProvincia(c.getInt(0), provinciaId));

            cadenas.add(cadena);

            c.moveToNext();
        }

        c.close();
        return cadenas;
    }

    public ArrayList<EmisoraDial> getEmisorasCadenaProvincia(int cadenaId, int provinciaId) {
        ArrayList<EmisoraDial> emisoras = new ArrayList<>();

        // Selection arguments must follow the placeholder order, province first and chain second,
        // which is the reverse of this method's parameter order.
        Cursor c = database.query(EmisoraColumns.TABLE,
                new String[] {
                        EmisoraColumns.NOMBRE,
                        EmisoraColumns.FRECUENCIA,
                        EmisoraColumns.BANDA },
                EmisoraColumns.PROVINCIA + " = ? AND " + EmisoraColumns.CADENA + " = ?",
                new String[] { String.valueOf(provinciaId), String.valueOf(cadenaId)},
                null, null, null);
        c.moveToFirst();

        while (!c.isAfterLast()) {
            EmisoraDial emisora = new EmisoraDial();
            emisora.setNombre(c.getString(0));
            emisora.setFrecuencia(c.getString(1));
            emisora.setBanda(c.getString(2));

            emisoras.add(emisora);

            c.moveToNext();
        }

        c.close();
        return emisoras;
    }
}
