/*
 * Copies a prebuilt SQLite file from the app assets into the app's databases directory the first
 * time the helper is built, then hands out one shared writable connection. getInstance creates the
 * single helper on first use, and its constructor checks for the file and copies it when it is
 * absent. onCreate adds no tables, so the schema comes from the asset.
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

public class RecentsDataBaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "recents.db";
    private static final int DATABASE_VERSION = 1;

    private static Context context;
    private static RecentsDataBaseHelper singleton = null;

    private RecentsDataBaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        RecentsDataBaseHelper.context = context;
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
            this.getReadableDatabase();
            this.close();
            try {
                copyDataBase();
            } catch (IOException e) {
                RecentsDataBaseHelper.context.deleteDatabase(DATABASE_NAME);
                throw new Error("Error copying database.");
            }
        }
    }

    private void copyDataBase() throws IOException {
        InputStream myInput = RecentsDataBaseHelper.context.getAssets().open(DATABASE_NAME);
        String outFileName = RecentsDataBaseHelper.context.getApplicationInfo().dataDir + File.separator + "databases" + File.separator + DATABASE_NAME;
        OutputStream myOutput = new FileOutputStream(outFileName);

        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at the end of the stream; a 2500-byte asset is written in chunks of
        // 1024, 1024 and 452 bytes.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    private boolean checkDataBase() {
        String path = RecentsDataBaseHelper.context.getApplicationInfo().dataDir + File.separator + "databases" + File.separator + DATABASE_NAME;
        File checkFile = new File(path);
        return checkFile.exists();
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The open helper calls this only when the stored version is below DATABASE_VERSION; it
        // drops the whole file rather than migrating it.
        if (oldVersion != newVersion) {
            context.deleteDatabase(DATABASE_NAME);
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one helper; the context passed on
     * later calls is ignored.
     */
    public static synchronized SQLiteDatabase getInstance(Context context) {
        if (singleton == null) {
            singleton = new RecentsDataBaseHelper(context);
        }

        // Writable rather than readable because RecentsDataBaseManager inserts, updates and
        // deletes through this connection.
        return singleton.getWritableDatabase();
    }
}
