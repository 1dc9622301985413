/*
 * Builds SQLite cursors in one of two ways chosen by kind. Kind 0 binds a SupportSQLiteQuery's
 * arguments to the compiled query, then wraps it in an SQLiteCursor. Any other kind passes all
 * four factory arguments to the function held in delegate.
 */
package androidx.sqlite.db.framework

import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery
import androidx.sqlite.db.SupportSQLiteQuery

/**
 * Cursor factory that, depending on [kind], either binds a [SupportSQLiteQuery] to the compiled
 * query or delegates cursor creation to a function.
 */
class FrameworkCursorFactory(
    @JvmField val delegate: Any,
    @JvmField val kind: Int,
) : SQLiteDatabase.CursorFactory {
    override fun newCursor(
        db: SQLiteDatabase?,
        masterQuery: SQLiteCursorDriver?,
        editTable: String?,
        query: SQLiteQuery?,
    ): Cursor {
        return when (kind) {
            0 -> {
                val func = delegate as SupportSQLiteQuery
                // Kind 0 needs a non-null query; otherwise the non-null assertion throws.
                func.bindTo(FrameworkSQLiteProgram(query!!))
                SQLiteCursor(masterQuery, editTable, query)
            }
            else -> {
                // The function's result is cast to Cursor, so a non-cursor value throws
                // ClassCastException.
                @Suppress("UNCHECKED_CAST")
                val func = delegate as (SQLiteDatabase?, SQLiteCursorDriver?, String?, SQLiteQuery?) -> Any?
                func(db, masterQuery, editTable, query) as Cursor
            }
        }
    }
}
