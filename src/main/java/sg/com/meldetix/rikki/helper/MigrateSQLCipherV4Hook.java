package sg.com.meldetix.rikki.helper;

import android.content.Context;
import android.content.SharedPreferences;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteDatabaseHook;

public class MigrateSQLCipherV4Hook implements SQLiteDatabaseHook {

    private Context mContext;

    public MigrateSQLCipherV4Hook(Context context) {
        this.mContext = context;
    }

    @Override
    public void preKey(SQLiteDatabase database) {
    }

    @Override
    public void postKey(SQLiteDatabase database) {
        // The flag lives in the main_preference file under a key of the same name and does not
        // depend on which database is opened.
        if (!isMigratedV4(mContext, database)) {
            database.rawExecSQL("PRAGMA cipher_migrate;");
            setMigratedV4(mContext, database, true);
        }
    }

    public static void setMigratedV4(Context context, SQLiteDatabase database, boolean isMigrated) {
        SharedPreferences.Editor editor = context.getSharedPreferences("main_preference",
                Context.MODE_PRIVATE).edit().putBoolean("main_preference", isMigrated);
        boolean success = false;
        int count = 0;
        while (!success) {
            success = editor.commit();

            //Retry the commit a limited number of times
            if ((++count) > 10) {
                break;
            }
        }

    }

    public static boolean isMigratedV4(Context context, SQLiteDatabase database) {
        SharedPreferences save = context.getSharedPreferences("main_preference", Context.MODE_PRIVATE);
        boolean isMigratedV4 = save.getBoolean("main_preference", false);
        return isMigratedV4;
    }
}
