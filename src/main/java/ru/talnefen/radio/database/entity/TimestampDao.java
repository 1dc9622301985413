/*
 * Maps Timestamp objects to the TIMESTAMP table through greenDAO. Each row holds an _id integer
 * key and one nullable INTEGER value. Binding indices 1 and 2 and cursor offsets 0 and 1 follow
 * the ordinals in Properties, so they must change together. It keeps no session reference and
 * offers no joined loading.
 */
package ru.talnefen.radio.database.entity;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "TIMESTAMP".
 */
public class TimestampDao extends AbstractDao<Timestamp, Long> {

    public static final String TABLENAME = "TIMESTAMP";

    /**
     * Properties of entity Timestamp.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Stored as INTEGER through bindLong and read back with getLong, so the value keeps its
         * full 64-bit range; a null value is left unbound and reads back as null.
         */
        public final static Property Timestamp = new Property(1, Long.class, "timestamp", false, "TIMESTAMP");
    }


    public TimestampDao(DaoConfig config) {
        super(config, null);
    }
    
    /**
     * The session goes only to the base class; no field here keeps it.
     */
    public TimestampDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL becomes CREATE TABLE IF NOT EXISTS "TIMESTAMP" (...),
        // which does nothing when the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";

        String str1 = "CREATE TABLE ";
        String str2 = "\"TIMESTAMP\" (\"_id\" INTEGER PRIMARY KEY ,\"TIMESTAMP\" INTEGER);";
        String ccc = str1 + constraint + str2;

        db.execSQL(ccc);
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        StringBuilder builder = new StringBuilder("DROP TABLE ");
        String sql = builder.append(ifExists ? "IF EXISTS " : "").append("\"TIMESTAMP\"").toString();
        db.execSQL(sql);
    }

    public final void bindValues(DatabaseStatement stmt, Timestamp entity) {
        DatabaseStatement statement = stmt;
        // Cleared first so that a null field leaves its slot as SQL NULL rather than a value bound
        // for an earlier entity.
        statement.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            statement.bindLong(1, id);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            statement.bindLong(2, timestamp);
        }
    }

    public final void bindValues(SQLiteStatement stmt, Timestamp entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(2, timestamp);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    @Override
    public Timestamp readEntity(Cursor cursor, int offset) {
        Timestamp entity = new Timestamp(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // timestamp
        );
        return entity;
    }
     
    public void readEntity(Cursor cursor, Timestamp entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTimestamp(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /**
     * Writes the row id SQLite assigned on insert into the entity, which is how an entity inserted
     * with a null id gets its key.
     */
    public final Long updateKeyAfterInsert(Timestamp entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(Timestamp entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    public boolean hasKey(Timestamp entity) {
        return entity.getId() != null;
    }

    /**
     * True lets greenDAO refresh an existing Timestamp in place through the three-argument
     * readEntity.
     */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
