package com.garrovel.demobeta;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helper of the favourites database: the table Que, bundled empty in the assets and copied to the
 * app's database path on first use.
 */
public class DBAdapter extends SQLiteOpenHelper
{
    private static final String DB_NAME = "demobeta.db";
    private final Context myContext;
    private SQLiteDatabase myDataBase;

    public DBAdapter(Context context)
    {
        // Version 1 with empty onCreate and onUpgrade: the schema comes only from the asset file.
        super(context, DB_NAME, null, 1);
        this.myContext = context;
    }

    /**
     * Copies the bundled database to the database path unless the app has one there already.
     */
    public void createDataBase() throws IOException
    {
        File dbFile = myContext.getDatabasePath(DB_NAME);
        // An existing file is never overwritten, so favourites already saved survive later
        // launches.
        if (dbFile.exists()) {
            return;
        }
        // The databases directory may not exist before the first database is written.
        dbFile.getParentFile().mkdirs();
        InputStream in = myContext.getAssets().open(DB_NAME);
        OutputStream out = new FileOutputStream(dbFile);
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        out.close();
        in.close();
    }

    public void openDataBase() throws SQLException
    {
        myDataBase = SQLiteDatabase.openDatabase(myContext.getDatabasePath(DB_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close()
    {
        // myDataBase stays null when openDataBase was never called or failed.
        if (myDataBase != null) {
            myDataBase.close();
        }
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
}
