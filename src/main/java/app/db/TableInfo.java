package app.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.database.Database;

/**
 * One column of a table as SQLite's PRAGMA table_info reports it. The 1 to 2 upgrade compares the
 * columns of a table before and after recreating it; two columns are the same when their names are.
 */
public final class TableInfo {
    public int cid;
    public String name;
    public String type;
    public boolean notnull;
    /** The column's DEFAULT as SQL text, or null when it has none. */
    public String dfltValue;
    public boolean pk;

    @Override
    public boolean equals(Object o) {
        return this == o
                || o != null
                && getClass() == o.getClass()
                && name.equals(((TableInfo) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    /** The columns of tableName in table order; an empty list when the query gives no cursor. */
    public static List<TableInfo> getTableInfo(Database db, String tableName) {
        Cursor cursor = db.rawQuery("PRAGMA table_info(`" + tableName + "`)", null);
        List<TableInfo> tableInfos = new ArrayList<>();
        if (cursor == null) {
            return tableInfos;
        }
        try {
            while (cursor.moveToNext()) {
                TableInfo tableInfo = new TableInfo();
                tableInfo.cid = cursor.getInt(0);
                tableInfo.name = cursor.getString(1);
                tableInfo.type = cursor.getString(2);
                tableInfo.notnull = cursor.getInt(3) == 1;
                tableInfo.dfltValue = cursor.getString(4);
                tableInfo.pk = cursor.getInt(5) == 1;
                tableInfos.add(tableInfo);
            }
        } finally {
            cursor.close();
        }
        return tableInfos;
    }
}
