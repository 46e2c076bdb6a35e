/*
 * A SQLite helper that creates one table, grabaciones, with an autoincrement _ID and columns for a
 * file path, a selection number, a date-time text and a duration.
 */
package com.synezo.voicechanger.app.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BBDD extends SQLiteOpenHelper {

    public BBDD(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("Create table grabaciones(_ID INTEGER primary key autoincrement,ruta TEXT,seleccion INTEGER," +
                "fechahora TEXT,duracion INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
