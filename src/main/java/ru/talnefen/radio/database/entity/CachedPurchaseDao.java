/*
 * Maps CachedPurchase objects to the two-column CACHED_PURCHASE table for greenDAO's AbstractDao:
 * an auto-incremented _id and a DATA text column holding the combined string that CachedPurchase
 * builds. bindValues fills statements, readKey and readEntity rebuild objects from a cursor row,
 * and updateKeyAfterInsert stores the new row id back in the entity.
 */
package ru.talnefen.radio.database.entity;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "CACHED_PURCHASE".
*/
public class CachedPurchaseDao extends AbstractDao<CachedPurchase, Long> {

    public static final String TABLENAME = "CACHED_PURCHASE";

    /**
     * Properties of entity CachedPurchase.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1 means cursor column offset+1 and statement parameter 2.
         */
        public final static Property Data = new Property(1, String.class, "data", false, "DATA");
    }


    public CachedPurchaseDao(DaoConfig config) {
        super(config, null);
    }

    public CachedPurchaseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // DATA has no NOT NULL or UNIQUE constraint, so null data and repeated identical data can
        // both be stored as separate rows.
        db.execSQL("CREATE TABLE " + constraint + "\"CACHED_PURCHASE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATA\" TEXT);"); // 1: data
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CACHED_PURCHASE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, CachedPurchase entity) {
        DatabaseStatement binding = stmt;
        // Clearing first leaves any parameter not bound below as NULL. A null id then lets SQLite
        // assign a new key, and a null data stores NULL instead of a previous entity's value.
        binding.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            binding.bindLong(1, id);
        }

        String data = entity.getData();
        if (data != null) {
            binding.bindString(2, data);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, CachedPurchase entity) {
        // Same binding as the DatabaseStatement overload; keep the two identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(2, data);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CachedPurchase readEntity(Cursor cursor, int offset) {
        // Uses the (id, data) constructor, so the stored string is kept as is and not rebuilt
        // through getDataFrom.
        CachedPurchase entity = new CachedPurchase( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // data
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CachedPurchase entity, int offset) {
        // Refills an existing instance in place, which isEntityUpdateable permits.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setData(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public final Long updateKeyAfterInsert(CachedPurchase entity, long rowId) {
        // After insert the entity carries its row id, so hasKey becomes true for it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CachedPurchase entity) {
        if (entity != null) {
            return entity.getId();
        } 
        else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CachedPurchase entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
