// Stand-in for the SQLCipher flavour of ORMLite's com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
// (no registry serves it). It takes the place of the class of the same name in ormlite-android 5.1;
// the DAO work is handed to ormlite-core / ormlite-android 5.1, and the database is a plain
// android.database.sqlite one wrapped in the net.sqlcipher stand-in (no encryption).
package com.j256.ormlite.android.apptools;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.DatabaseTableConfigLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;

/**
 * Open helper that creates and upgrades the database through onCreate / onUpgrade and hands out
 * ORMLite DAOs over one connection source. The passphrase given to getWritableDatabase /
 * getReadableDatabase is accepted and ignored.
 */
public abstract class OrmLiteSqliteOpenHelper extends SQLiteOpenHelper {

    protected AndroidConnectionSource connectionSource;
    private final SQLiteDatabaseHook hook;
    private volatile boolean isOpen = true;

    /**
     * @param configFileId raw resource written by OrmLiteConfigUtil with the table configs; 0 (or a
     *                     missing resource) leaves ORMLite to read the model annotations
     * @param hook         run (preKey, then postKey) each time the database is opened; may be null
     */
    public OrmLiteSqliteOpenHelper(Context context, String databaseName, CursorFactory factory, int databaseVersion,
                                   int configFileId, SQLiteDatabaseHook hook) {
        super(context, databaseName, factory, databaseVersion);
        this.hook = hook;
        this.connectionSource = new AndroidConnectionSource(this);
        InputStream stream = openFileId(context, configFileId);
        if (stream == null) {
            return;
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream), 4096);
        try {
            DaoManager.addCachedDatabaseConfigs(DatabaseTableConfigLoader.loadDatabaseConfigFromReader(reader));
        } catch (SQLException e) {
            throw new IllegalStateException("Could not load object config file", e);
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                // nothing more to do with the file
            }
        }
    }

    /**
     * Called when the database is first created; create the tables here.
     */
    public abstract void onCreate(SQLiteDatabase database, ConnectionSource connectionSource);

    /**
     * Called when the stored version is older than the helper's version.
     */
    public abstract void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                                   int newVersion);

    public SQLiteDatabase getWritableDatabase(String password) {
        return new SQLiteDatabase(getWritableDatabase());
    }

    public SQLiteDatabase getReadableDatabase(String password) {
        return new SQLiteDatabase(getReadableDatabase());
    }

    public ConnectionSource getConnectionSource() {
        if (!isOpen) {
            throw new IllegalStateException("The helper has been closed");
        }
        return connectionSource;
    }

    /**
     * Runs the hook where SQLCipher would apply the key: after the file is opened, before the
     * version is checked.
     */
    @Override
    public void onConfigure(android.database.sqlite.SQLiteDatabase db) {
        if (hook != null) {
            SQLiteDatabase database = new SQLiteDatabase(db);
            hook.preKey(database);
            hook.postKey(database);
        }
    }

    @Override
    public final void onCreate(final android.database.sqlite.SQLiteDatabase db) {
        runWithSpecialConnection(db, new Runnable() {
            @Override
            public void run() {
                onCreate(new SQLiteDatabase(db), connectionSource);
            }
        });
    }

    @Override
    public final void onUpgrade(final android.database.sqlite.SQLiteDatabase db, final int oldVersion,
                                final int newVersion) {
        runWithSpecialConnection(db, new Runnable() {
            @Override
            public void run() {
                onUpgrade(new SQLiteDatabase(db), connectionSource, oldVersion, newVersion);
            }
        });
    }

    /**
     * While the database is being created or upgraded it is not yet handed out by
     * getWritableDatabase, so DAO calls made meanwhile must use the connection being set up.
     */
    private void runWithSpecialConnection(android.database.sqlite.SQLiteDatabase db, Runnable work) {
        ConnectionSource cs = getConnectionSource();
        DatabaseConnection conn = cs.getSpecialConnection(null);
        boolean clearSpecial = false;
        if (conn == null) {
            conn = new AndroidDatabaseConnection(db, true);
            try {
                cs.saveSpecialConnection(conn);
                clearSpecial = true;
            } catch (SQLException e) {
                throw new IllegalStateException("Could not save special connection", e);
            }
        }
        try {
            work.run();
        } finally {
            if (clearSpecial) {
                cs.clearSpecialConnection(conn);
            }
        }
    }

    @Override
    public void close() {
        super.close();
        connectionSource.close();
        isOpen = false;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        return DaoManager.createDao(getConnectionSource(), clazz);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <D extends RuntimeExceptionDao<T, ?>, T> D getRuntimeExceptionDao(Class<T> clazz) {
        try {
            Dao<T, ?> dao = getDao(clazz);
            return (D) new RuntimeExceptionDao(dao);
        } catch (SQLException e) {
            throw new RuntimeException("Could not create RuntimeExceptionDao for class " + clazz, e);
        }
    }

    private static InputStream openFileId(Context context, int fileId) {
        if (fileId == 0) {
            return null;
        }
        try {
            return context.getResources().openRawResource(fileId);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
