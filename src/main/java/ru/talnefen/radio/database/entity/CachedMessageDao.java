/*
 * Maps CachedMessage objects to rows of the CACHED_MESSAGE table for greenDAO's AbstractDao.
 * AbstractDao calls bindValues to fill insert and update statements, readKey and readEntity to
 * turn cursor rows back into objects, and updateKeyAfterInsert to copy a new row id into the
 * entity. Each column keeps one position throughout: the Properties ordinal, the cursor column
 * (offset plus ordinal) and the statement parameter (ordinal plus one) all refer to the same
 * field. The CREATE TABLE order, the binders and the readers must therefore change together.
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
 * DAO for table "CACHED_MESSAGE".
 */
public class CachedMessageDao extends AbstractDao<CachedMessage, Long> {

    public static final String TABLENAME = "CACHED_MESSAGE";

    /**
     * Properties of entity CachedMessage.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 fix each column's position; only Id is marked as the primary key, and it
         * maps to the "_id" column rather than "ID".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Message = new Property(1, String.class, "message", false, "MESSAGE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property StationId = new Property(3, long.class, "stationId", false, "STATION_ID");
        public final static Property MessageId = new Property(4, long.class, "messageId", false, "MESSAGE_ID");
        public final static Property CloseTimestamp = new Property(5, long.class, "closeTimestamp", false, "CLOSE_TIMESTAMP");
        /**
         * The flag is an int in both the entity and the column, read back with getInt, not a
         * boolean.
         */
        public final static Property IsSystemMessage = new Property(6, int.class, "isSystemMessage", false, "IS_SYSTEM_MESSAGE");
        public final static Property ButtonText = new Property(7, String.class, "buttonText", false, "BUTTON_TEXT");
    }


    /**
     * The one-argument form passes no session; DaoSession builds this DAO with the two-argument
     * form so the DAO can refer back to it.
     */
    public CachedMessageDao(DaoConfig config) {
        super(config, null);
    }
    
    public CachedMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false the statement fails if the table already exists;
        // DaoMaster.OpenHelper.onCreate uses false because it runs on a new database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // STATION_ID is UNIQUE, so the table holds at most one cached message per station, and a
        // plain insert of a second row with the same stationId violates the constraint. MESSAGE
        // and the numeric columns are NOT NULL, while NAME and BUTTON_TEXT may be null.
        db.execSQL("CREATE TABLE " + constraint + "\"CACHED_MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MESSAGE\" TEXT NOT NULL ," + // 1: message
                "\"NAME\" TEXT," + // 2: name
                "\"STATION_ID\" INTEGER NOT NULL UNIQUE ," + // 3: stationId
                "\"MESSAGE_ID\" INTEGER NOT NULL ," + // 4: messageId
                "\"CLOSE_TIMESTAMP\" INTEGER NOT NULL ," + // 5: closeTimestamp
                "\"IS_SYSTEM_MESSAGE\" INTEGER NOT NULL ," + // 6: isSystemMessage
                "\"BUTTON_TEXT\" TEXT);"); // 7: buttonText
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CACHED_MESSAGE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, CachedMessage entity) {
        DatabaseStatement binding = stmt;
        // Statements are reused, so clearing first matters. Any parameter not bound below (a null
        // id, name or buttonText) becomes NULL instead of keeping the previous entity's value. A
        // NULL _id lets SQLite assign a fresh AUTOINCREMENT key.
        binding.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            binding.bindLong(1, id);
        }
        // Message is bound without a null check, matching its NOT NULL column.
        binding.bindString(2, entity.getMessage());
 
        String name = entity.getName();
        if (name != null) {
            binding.bindString(3, name);
        }
        // Primitive long and int fields cannot be null, so they are bound directly; stationId, for
        // example, has ordinal 3 and goes to parameter 4.
        binding.bindLong(4, entity.getStationId());
        binding.bindLong(5, entity.getMessageId());
        binding.bindLong(6, entity.getCloseTimestamp());
        binding.bindLong(7, entity.getIsSystemMessage());
 
        String buttonText = entity.getButtonText();
        if (buttonText != null) {
            binding.bindString(8, buttonText);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, CachedMessage entity) {
        // Same binding as the DatabaseStatement overload, but for the raw Android statement; the
        // two must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getMessage());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getStationId());
        stmt.bindLong(5, entity.getMessageId());
        stmt.bindLong(6, entity.getCloseTimestamp());
        stmt.bindLong(7, entity.getIsSystemMessage());
 
        String buttonText = entity.getButtonText();
        if (buttonText != null) {
            stmt.bindString(8, buttonText);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the row segment that starts at offset, so a row
        // whose _id is NULL yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CachedMessage readEntity(Cursor cursor, int offset) {
        // Primitive columns are read without isNull checks because the schema declares them NOT
        // NULL. With offset 0, cursor column 0 becomes id and column 7 becomes buttonText.
        CachedMessage entity = new CachedMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // message
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getLong(offset + 3), // stationId
            cursor.getLong(offset + 4), // messageId
            cursor.getLong(offset + 5), // closeTimestamp
            cursor.getInt(offset + 6), // isSystemMessage
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // buttonText
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CachedMessage entity, int offset) {
        // Refills an existing instance in place, field by field in the same order as the
        // constructor above, so greenDAO can refresh an object it already holds.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessage(cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStationId(cursor.getLong(offset + 3));
        entity.setMessageId(cursor.getLong(offset + 4));
        entity.setCloseTimestamp(cursor.getLong(offset + 5));
        entity.setIsSystemMessage(cursor.getInt(offset + 6));
        entity.setButtonText(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    public final Long updateKeyAfterInsert(CachedMessage entity, long rowId) {
        // Runs after an insert; writing rowId into the entity makes hasKey true afterwards, so
        // later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CachedMessage entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao it may refill existing entity instances through the
        // three-argument readEntity.
        return true;
    }
    
    @Override
    public boolean hasKey(CachedMessage entity) {
        return entity.getId() != null;
    }

}
