/*
 * Stores per-user records in SQLite: saved TiMuBean rows in table_ctb, filtered by mtype and user
 * id, and one counter per mtype in table_total. Most public methods first read the user id from
 * SharedPreferencesUtil into mStringUserid. Each then borrows the shared database through
 * getWriteDatabase, does its work inside a transaction, and ends with endTransaction followed by
 * dbclose. getWriteDatabase and dbclose must always be called in pairs, because a shared open
 * counter closes the database only when the last borrower releases it. This lets updataCount call
 * queryCntBySql while it still holds the database.
 */
package com.lz.localgamecfkjlx.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lz.localgamecfkjlx.bean.TiMuBean;
import com.lz.localgamecfkjlx.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjlx.utils.TiMuUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DbService {
    /**
     * User id read from SharedPreferencesUtil at the start of most public methods; isInCtb does
     * not read it and uses the value insertCtb has just stored.
     */
    private String mStringUserid;
    private SqlLiteHelper mSql;
    /**
     * Number of getWriteDatabase calls not yet matched by dbclose; mDatabase is opened when it
     * goes from 0 to 1 and closed when it returns to 0.
     */
    private AtomicInteger mOpenCounter;
    private SQLiteDatabase mDatabase;
    private Context mContext;
    private Gson mGson;

    /**
     * Created by the first getInstance call, using the Context passed to that call.
     */
    private static DbService instance;

    /**
     * Later calls return the existing instance and ignore their context argument.
     */
    public static DbService getInstance(Context context){
        if(instance==null){
            instance = new DbService(context);
        }
        return instance;
    }

    private DbService(Context context) {
        mSql = new SqlLiteHelper(context);
        mOpenCounter = new AtomicInteger();
        mContext = context;
        mGson = new Gson();
    }

    /**
     * Returns the stored counter for this mtype and user, or 0 when no row exists or the query
     * throws.
     */
    public int queryTotalCnt (String mtype) {
        mStringUserid = SharedPreferencesUtil.getInstance(mContext).getUserid();
        int totalCnt = 0;
        SQLiteDatabase sqLiteDatabase = getWriteDatabase();
        Cursor cursor = null;
        sqLiteDatabase.beginTransaction();
        try {
            // mtype is a bound argument, while the uid is written into the SQL text.
            cursor = sqLiteDatabase.rawQuery("select totalcnt from " + mSql.TABLE_TOTAL + " where mtype=? and uid=" + mStringUserid, new String[] {mtype});
            // move(-1) puts the cursor before the first row, so moveToNext lands on row 0 or
            // returns false when the result is empty.
            cursor.move(-1);
            if (cursor.moveToNext()) {
                totalCnt = cursor.getInt(0);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
            dbclose(cursor);
        }

        return totalCnt;
    }

    /**
     * Runs a SQL statement built by the caller with no bind arguments and returns the first column
     * of the first row as an int. Returns 0 when there is no row or the query throws, so every
     * value must already be escaped inside sql.
     */
    private int queryCntBySql(String sql) {
        mStringUserid = SharedPreferencesUtil.getInstance(mContext).getUserid();
        int cnt = 0;
        SQLiteDatabase sqLiteDatabase = getWriteDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery(sql, new String[]{});
            cursor.move(-1);
            if (cursor.moveToNext()) {
                cnt = cursor.getInt(0);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
            dbclose(cursor);
        }

        return cnt;
    }

    /**
     * Per-user, per-mtype counter: the first call inserts totalcnt 1, and each later call adds one
     * (1, 2, 3 ...).
     */
    public void updataCount(String mtype) {
        mStringUserid = SharedPreferencesUtil.getInstance(mContext).getUserid();
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        try {
            // mtype is escaped here because queryCntBySql accepts no bound arguments.
            String sql = "select count(1) from " + mSql.TABLE_TOTAL + " where mtype=" + DatabaseUtils.sqlEscapeString(mtype) + " and uid=" + mStringUserid;
            // This runs while this method still holds its database reference, so the counter goes
            // 1, 2, then back to 1 and the inner dbclose leaves db open. Its transaction nests
            // inside this one.
            int cnt = queryCntBySql(sql);
            if (cnt == 0) {
                ContentValues values = new ContentValues();
                values.put("uid", mStringUserid);
                values.put("mtype", mtype);
                values.put("totalcnt", 1);
                db.insert(mSql.TABLE_TOTAL, null, values);
            } else {
                sql = "update " + mSql.TABLE_TOTAL + " set totalcnt=totalcnt+1 where uid=? and mtype=?";
                db.execSQL(sql, new String[] {mStringUserid, mtype});
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            // No cursor is open here, so null only releases the database reference; the same holds
            // in insertCtb, clearTable and removeCtb.
            dbclose(null);
        }
    }

    /**
     * Saves one record for mtype and the current user. Returns 1 once the transaction is marked
     * successful, or -1 when isInCtb finds an equal record or an exception is thrown.
     */
    public int insertCtb(String mtype, TiMuBean tiMuBean) {
        mStringUserid = SharedPreferencesUtil.getInstance(mContext).getUserid();
        // The duplicate check runs before this method borrows the database and relies on
        // mStringUserid set just above.
        if (isInCtb(mtype, tiMuBean)) {
            return -1;
        }
        SQLiteDatabase db = getWriteDatabase();
        int cnt = -1;
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            // Seconds since the epoch, cast to int; queryCtList sorts on this column, oldest
            // first.
            int itime = (int) (System.currentTimeMillis() / 1000);
            values.put("uid", mStringUserid);
            values.put("itime", itime);
            values.put("num1", tiMuBean.getNum1());
            values.put("num2", tiMuBean.getNum2());
            values.put("num3", tiMuBean.getNum3());
            values.put("symbol1", tiMuBean.getSymbol1());
            values.put("symbol2", tiMuBean.getSymbol2());
            values.put("result", tiMuBean.getResult());
            values.put("koujue", tiMuBean.getKoujue());
            values.put("mtype", mtype);
            values.put("tmtype", tiMuBean.getTmType());

            // grx is stored as a JSON array string such as [1,2]. A null or empty list leaves the
            // column null, and queryCtList then leaves grx unset on the bean.
            List<Integer> grx = tiMuBean.getGrx();
            if (grx != null && grx.size() > 0) {
                String jsonGrx = mGson.toJson(grx);
                values.put("grx", jsonGrx);
            }
            db.insert(mSql.TABLE_CTB, null, values);

            db.setTransactionSuccessful();
            cnt = 1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(null);
        }

        return cnt;
    }

    /**
     * Counts rows for the current user and mtype that match the bean. When num3 is above 0, the
     * match also requires num3 and both symbols. Otherwise only num1 and num2 are compared, so
     * records with num1=3 and num2=4 match whatever their symbols. Returns false when the query
     * throws.
     */
    private boolean isInCtb(String mtype, TiMuBean tiMuBean) {
        SQLiteDatabase sqLiteDatabase = getWriteDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = null;
        int cnt = 0;
        try {
            if (tiMuBean.getNum3() > 0) {
                cursor = sqLiteDatabase.rawQuery("select count(1) from " + mSql.TABLE_CTB
                        + " where mtype=? and num1=? and num2=? and num3=? and symbol1=? and symbol2=? and uid=" + mStringUserid
                        , new String[] {mtype, tiMuBean.getNum1() + "", tiMuBean.getNum2() + "", tiMuBean.getNum3() + "", tiMuBean.getSymbol1(), tiMuBean.getSymbol2()});
            } else {
                cursor = sqLiteDatabase.rawQuery("select count(1) from " + mSql.TABLE_CTB
                                + " where mtype=? and num1=? and num2=? and uid=" + mStringUserid
                        , new String[] {mtype, tiMuBean.getNum1() + "", tiMuBean.getNum2() + ""});
            }

            cursor.move(-1);
            if (cursor.moveToNext()) {
                cnt = cursor.getInt(0);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
            dbclose(cursor);
        }

        return cnt > 0;
    }

    /**
     * Builds one TiMuBean per saved row for mtype and the current user, oldest itime first. Each
     * field is copied only when getColumnIndex finds its column. If an exception is thrown, the
     * list returned holds the rows read before it.
     */
    public List<TiMuBean> queryCtList(String mtype) {
        mStringUserid = SharedPreferencesUtil.getInstance(mContext).getUserid();
        List<TiMuBean> tiMuBeans = new ArrayList<>();
        SQLiteDatabase sqLiteDatabase = getWriteDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("select * from " + mSql.TABLE_CTB
                    + " where mtype=? and uid=" + mStringUserid + " order by itime asc;", new String[]{mtype});
            cursor.move(-1);
            while (cursor.moveToNext()) {
                TiMuBean curTiMuBean = new TiMuBean();
                int index = cursor.getColumnIndex("num1");
                if (index >= 0) {
                    curTiMuBean.setNum1(cursor.getInt(index));
                }

                index = cursor.getColumnIndex("num2");
                if (index >= 0) {
                    curTiMuBean.setNum2(cursor.getInt(index));
                }

                index = cursor.getColumnIndex("num3");
                if (index >= 0) {
                    curTiMuBean.setNum3(cursor.getInt(index));
                }

                index = cursor.getColumnIndex("symbol1");
                if (index >= 0) {
                    curTiMuBean.setSymbol1(cursor.getString(index));
                }

                index = cursor.getColumnIndex("symbol2");
                if (index >= 0) {
                    curTiMuBean.setSymbol2(cursor.getString(index));
                }

                index = cursor.getColumnIndex("result");
                if (index >= 0) {
                    curTiMuBean.setResult(cursor.getInt(index));
                }

                index = cursor.getColumnIndex("koujue");
                if (index >= 0) {
                    String koujue = cursor.getString(index);
                    curTiMuBean.setKoujue(koujue);

                    // voiceName is not stored; it is recomputed from koujue through TiMuUtil each
                    // time the list is read.
                    String voiceName = TiMuUtil.getInstance().getVoiceName(koujue);
                    curTiMuBean.setVoiceName(voiceName);
                }

                index = cursor.getColumnIndex("tmtype");
                if (index >= 0) {
                    curTiMuBean.setTmType(cursor.getString(index));
                }

                index = cursor.getColumnIndex("grx");
                if (index >= 0) {
                    String grxStr = cursor.getString(index);
                    if (!TextUtils.isEmpty(grxStr)) {
                        // Reverses the Gson encoding done in insertCtb; the TypeToken keeps the
                        // element type List<Integer>.
                        List<Integer> grx = mGson.fromJson(grxStr, new TypeToken<List<Integer>>(){}.getType());
                        curTiMuBean.setGrx(grx);
                    }
                }

                tiMuBeans.add(curTiMuBean);
            }

            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
            dbclose(cursor);
        }

        return tiMuBeans;

    }

    /**
     * Deletes every row of table_ctb for all users and mtypes, while the table_total counters are
     * left unchanged.
     */
    public void clearTable() {
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        try {
            String sql = "DELETE FROM " + mSql.TABLE_CTB;
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(null);
        }
    }

    /**
     * Uses the same matching rule as isInCtb: num3 and both symbols count only when num3 is above
     * 0. Every matching row for this user and mtype is removed in one delete.
     */
    public void removeCtb(String mtype, TiMuBean tiMuBean) {
        mStringUserid = SharedPreferencesUtil.getInstance(mContext).getUserid();
        SQLiteDatabase db = getWriteDatabase();
        db.beginTransaction();
        try {
            if (tiMuBean.getNum3() > 0) {
                String sql = "uid=? and mtype=? and num1=? and num2=? and num3=? and symbol1=? and symbol2=?";
                db.delete(mSql.TABLE_CTB, sql, new String[] {mStringUserid, mtype, tiMuBean.getNum1() + "",
                        tiMuBean.getNum2() + "", tiMuBean.getNum3() + "", tiMuBean.getSymbol1(), tiMuBean.getSymbol2()});
            } else {
                String sql = "uid=? and mtype=? and num1=? and num2=?";
                db.delete(mSql.TABLE_CTB, sql, new String[] {mStringUserid, mtype,
                        tiMuBean.getNum1() + "", tiMuBean.getNum2() + ""});
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            dbclose(null);
        }
    }



    /**
     * Number of saved rows for mtype and the current user; 0 when there are none or the query
     * throws.
     */
    public int queryCtbCnt(String mtype) {
        mStringUserid = SharedPreferencesUtil.getInstance(mContext).getUserid();
        int cnt = 0;
        SQLiteDatabase sqLiteDatabase = getWriteDatabase();
        sqLiteDatabase.beginTransaction();
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.rawQuery("select count(1) from " + mSql.TABLE_CTB + " where mtype=? and uid=" + mStringUserid, new String[]{mtype});
            cursor.move(-1);
            if (cursor.moveToNext()) {
                cnt = cursor.getInt(0);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            sqLiteDatabase.endTransaction();
            dbclose(cursor);
        }

        return cnt;
    }

    // Reference-counted open: only the first caller actually opens the database.
    private synchronized SQLiteDatabase getWriteDatabase(){
        if(mOpenCounter.incrementAndGet() == 1) {
            // getWritableDatabase is where SQLiteOpenHelper runs onCreate or onUpgrade when the
            // file is new or has an older version.
            mDatabase = mSql.getWritableDatabase();
        }
        return mDatabase;
    }

    /**
     * Closes the given cursor if there is one, then releases one reference taken by
     * getWriteDatabase. An unmatched call leaves the database open, or closes it while another
     * caller still uses it; both methods lock this instance, so an open and a close never
     * interleave.
     */
    private synchronized void dbclose(Cursor cur){
        if (cur != null && !cur.isClosed()) {
            cur.close();
        }
        if(mOpenCounter.decrementAndGet() == 0) {
            if (mDatabase != null) {
                mDatabase.close();
            }
        }
    }
}
