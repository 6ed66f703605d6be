// Stand-in for net.sqlcipher.database.SQLiteDatabaseHook (SQLCipher for Android, net.zetetic).
// The real library only ships Android native libraries, which cannot load on this JVM.
package net.sqlcipher.database;

/**
 * Called around the keying of a database as it is opened: preKey before the key would be applied,
 * postKey right after.
 */
public interface SQLiteDatabaseHook {

    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
