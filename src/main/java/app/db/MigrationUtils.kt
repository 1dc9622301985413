package app.db

import android.content.Context
import android.database.Cursor
import android.text.TextUtils
import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import org.greenrobot.greendao.database.Database
import org.greenrobot.greendao.database.StandardDatabase

/**
 * The database helpers RadioDatabaseHelper needs, taken from the app cases of `app.common.AppUtils`
 * (contextRef, invokeOnClasses, tableExists) and `app.helpers.AppHelpers` (runSqlScriptFromAssets),
 * which stay out of the build as mixed files.
 */
object MigrationUtils {
    /**
     * Set by the 1 to 2 upgrade to a weak reference to its MigrationHelperRef, and read back after
     * the temp tables are made.
     */
    @JvmField var contextRef: WeakReference<*>? = null

    @JvmStatic fun invokeOnClasses(db: Database?, methodName: String, arg: Boolean, vararg classes: Class<*>) {
        if (classes.size < 1) return
        try {
            // One failing class ends the loop, because the try wraps it; the remaining classes
            // are not invoked. The method must be static, since it is invoked with a null
            // receiver.
            for (clazz in classes) {
                val method: Method = clazz.getDeclaredMethod(methodName, Database::class.java, Boolean::class.javaPrimitiveType)
                method.invoke(null, db, arg)
            }
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun tableExists(db: Database?, temp: Boolean, table: String?): Boolean {
        if (db == null || TextUtils.isEmpty(table)) return false
        var cursor: Cursor? = null
        val sql = "SELECT COUNT(*) FROM `" + (if (temp) "sqlite_temp_master" else "sqlite_master") + "` WHERE type = ? AND name = ?"
        return try {
            // A Database that is not a StandardDatabase throws ClassCastException, which is
            // caught below and reported as false. Only the table name is bound as a parameter;
            // the master table name is fixed in the SQL.
            cursor = (db as StandardDatabase).sqLiteDatabase.rawQuery(sql, arrayOf("table", table))
            if (cursor != null && cursor.moveToFirst()) {
                val count = cursor.getInt(0)
                count > 0
            } else {
                false
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            false
        } finally {
            cursor?.close()
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun Context.runSqlScriptFromAssets(db: Database, sqlScriptFile: String) {
        val `is` = this.resources.assets.open(sqlScriptFile)
        val bytes: ByteArray
        try {
            val baos = ByteArrayOutputStream()
            val buffer = ByteArray(4096)
            var len: Int
            while ((`is`.read(buffer).also { len = it }) != -1) {
                baos.write(buffer, 0, len)
            }
            bytes = baos.toByteArray()
        } finally {
            // The asset stream is closed even when reading fails.
            `is`.close()
        }
        val sql = bytes.toString(charset("UTF-8"))

        // Transactional SQL so DBs that support it will roll back instead of leaving the DB in an inconsistent state
        val statements: Array<out String> = sql.split(";(\\s)*[\n\r]".toRegex()).toTypedArray()
        db.beginTransaction()
        var statementsExecuted = 0
        try {
            for (statement in statements) {
                // Statements end at ';' followed by optional whitespace and a line break, so a ';'
                // inside a line does not split. Blank pieces are skipped and not counted.
                val trimmed = statement.trim { it <= ' ' }
                if (trimmed.length > 0) {
                    db.execSQL(trimmed)
                    statementsExecuted++
                }
            }
            db.setTransactionSuccessful()
        } finally {
            // This runs even when a statement throws. The exception then propagates and nothing is
            // logged.
            db.endTransaction()
        }

        Log.i("greenDAO", "Executed " + statementsExecuted + " statements from SQL script '" + sqlScriptFile + "'")
    }
}
