/*
 * Ships a prebuilt SQLite file from the app assets into the app's databases directory and hands
 * out one shared read-only connection to it. The first getInstance call builds the single helper,
 * and its constructor copies the asset over when no file exists yet; later calls reuse that
 * helper. onCreate adds no tables, so the schema and rows come only from the copied file.
 */
package com.galdario.radio.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.galdario.radio.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DialesDataBaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "diales.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Static and set by the constructor; the copy and the existence check read it, so it holds the
     * context of the first getInstance caller.
     */
    private static Context context;
    private static DialesDataBaseHelper singleton = null;

    private DialesDataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        DialesDataBaseHelper.context = context;
        try {
            Log.d(Utils.TAG, "Creating database.");
            this.createDataBase();
        } catch (IOException ioe) {
            Log.e(Utils.TAG, ioe.getMessage());
        }
    }

    private void createDataBase() throws IOException {
        if (!checkDataBase()) {
            Log.d(Utils.TAG, "Database doesn't exists.");
            // Opening and closing first makes the helper create the databases directory and an
            // empty file, which the copy then overwrites; without it the FileOutputStream could
            // fail on a missing directory.
            this.getReadableDatabase();
            this.close();
            try {
                copyDataBase();
            } catch (IOException e) {
                // A failed copy removes the partial file and raises an Error, which the
                // IOException catch in the constructor does not intercept.
                DialesDataBaseHelper.context.deleteDatabase(DATABASE_NAME);
                throw new Error("Error copying database.");
            }
        }
    }

    private void copyDataBase() throws IOException {
        InputStream myInput = DialesDataBaseHelper.context.getAssets().open(DATABASE_NAME);
        String outFileName = DialesDataBaseHelper.context.getApplicationInfo().dataDir + File.separator + "databases" + File.separator + DATABASE_NAME;
        OutputStream myOutput = new FileOutputStream(outFileName);

        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    private boolean checkDataBase() {
        String path = DialesDataBaseHelper.context.getApplicationInfo().dataDir + File.separator + "databases" + File.separator + DATABASE_NAME;
        File checkFile = new File(path);
        return checkFile.exists();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            context.deleteDatabase(DATABASE_NAME);
        }
    }

    public static synchronized SQLiteDatabase getInstance(Context context) {
        if (singleton == null) {
            singleton = new DialesDataBaseHelper(context);
        }

        return singleton.getReadableDatabase();
    }
}
