// Stand-in for net.sqlcipher.database.SQLiteDatabase (SQLCipher for Android, net.zetetic).
// The real library only ships Android native libraries, which cannot load on this JVM, so this
// stand-in hands every call on to a plain android.database.sqlite.SQLiteDatabase: no encryption.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.util.Locale;

/**
 * A database opened through SQLCipher. Here it wraps an open android.database.sqlite.SQLiteDatabase
 * and runs every statement on it; the passphrase used to open it is ignored.
 */
public class SQLiteDatabase {

    private final android.database.sqlite.SQLiteDatabase database;

    public SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Loads SQLCipher's native libraries. Plain SQLite needs none, so there is nothing to load.
     */
    public static void loadLibs(Context context, File workingDir) {
    }

    /**
     * Runs a statement as is. Plain SQLite has no cipher, so the cipher_* pragmas (such as
     * "PRAGMA cipher_migrate") have nothing to do and are skipped.
     */
    public void rawExecSQL(String sql) {
        String statement = sql.trim().toLowerCase(Locale.ENGLISH);
        if (statement.startsWith("pragma") && statement.substring("pragma".length()).trim().startsWith("cipher_")) {
            return;
        }
        database.execSQL(sql);
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }
}
