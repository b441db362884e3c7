/*
 * Defines the SQLite file cfkjb.db at schema version 2, with table_ctb for the saved records and
 * table_total for per-user, per-mtype counters used by DbService. onCreate builds both tables in
 * their current layout, and onUpgrade adds num3, symbol1 and symbol2 to a table_ctb from version
 * 1.
 */
package com.lz.localgamecfkjlx.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SqlLiteHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on files created with a lower
     * version.
     */
    private static final int DBVersion = 2;
    public final String TABLE_CTB = "table_ctb";
    public final String TABLE_TOTAL = "table_total";

    public SqlLiteHelper(Context context) {
        super(context, "cfkjb.db", null, DBVersion);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // table_ctb has no primary key or unique constraint; duplicates are kept out only by
        // DbService checking isInCtb before inserting.
        String sql = "create table if not exists "+ TABLE_CTB +"(uid integer default 0, "
                + "mtype text null, "
                + "num1 integer default 0, "
                + "num2 integer default 0, "
                + "num3 integer default 0, "
                + "result integer default 0, "
                + "koujue text null, " + "symbol1 text null, "
                + "symbol2 text null, grx text null, tmtype text null, "
                + "itime integer default 0);";

        db.execSQL(sql);

        sql = "create table if not exists "+ TABLE_TOTAL + "(uid integer default 0, " + "mtype text null, "
                + "totalcnt integer default 0);";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only when moving from below version 2. If one ALTER fails, the exception is printed
        // and ignored, and the statements after it in the try are skipped.
        if (oldVersion < 2 && newVersion >= 2) {
            try {
                db.execSQL("alter table " + TABLE_CTB + " add column num3 integer default 0");
                db.execSQL("alter table " + TABLE_CTB + " add column symbol1 text null");
                db.execSQL("alter table " + TABLE_CTB + " add column symbol2 text null");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
