// A small stand-in for the device's media store, written for this project: runs and tests register it
// with Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media"). Rows inserted go into
// an in-memory SQLite table, and query runs the given projection, selection and order on it.
package asia.qxpress.smartship.stubs

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri

class MediaStoreProvider : ContentProvider() {

    private val db = SQLiteDatabase.create(null)

    override fun onCreate(): Boolean {
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, media_type INTEGER, _display_name TEXT, _size INTEGER, title TEXT, date_added INTEGER, date_modified INTEGER)")
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri =
        ContentUris.withAppendedId(uri, db.insert("files", null, values))

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor =
        db.query("files", projection, selection, selectionArgs, null, null, sortOrder)

    override fun getType(uri: Uri): String? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
        db.delete("files", selection, selectionArgs)

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
        db.update("files", values, selection, selectionArgs)
}
