/*
 * Stand-in for SQLCipher's Cursor (net.zetetic:android-database-sqlcipher, whose native library
 * does not load on this JVM): the platform cursor.
 */
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
