/*
 * Maps MessageEntity objects to rows of the MESSAGE_ENTITY table through the hooks greenDAO's
 * AbstractDao calls: bindValues fills insert and update statements, readEntity and readKey rebuild
 * objects from cursor rows, and updateKeyAfterInsert copies the new row id into the entity. Column
 * positions are shared by Properties, createTable, the bind indexes and the cursor offsets, so a
 * column added or reordered in one place must be changed in all of them. Nullable object fields
 * become SQL NULL, while the two primitive long fields map to NOT NULL columns.
 */
package ru.talnefen.radio.database.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_ENTITY".
 */
public class MessageEntityDao extends AbstractDao<MessageEntity, Long> {

    /**
     * Must match the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "MESSAGE_ENTITY";

    /**
     * Properties of entity MessageEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is the column's position, which is also its cursor offset
         * from the row start; the fourth argument marks the primary key, and the last is the SQL
         * column name. Long.class fields may be null, while long.class fields map to NOT NULL
         * columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Message = new Property(1, String.class, "message", false, "MESSAGE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property StationId = new Property(3, long.class, "stationId", false, "STATION_ID");
        public final static Property OrderId = new Property(4, String.class, "orderId", false, "ORDER_ID");
        public final static Property ProductId = new Property(5, String.class, "productId", false, "PRODUCT_ID");
        public final static Property PurchaseToken = new Property(6, String.class, "purchaseToken", false, "PURCHASE_TOKEN");
        public final static Property Timestamp = new Property(7, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property UniqueId = new Property(8, String.class, "uniqueId", false, "UNIQUE_ID");
    }


    public MessageEntityDao(DaoConfig config) {
        super(config);
    }

    public MessageEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on the INTEGER PRIMARY KEY makes SQLite never hand out an id used before,
        // even after the row with the highest id is deleted.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MESSAGE\" TEXT," + // 1: message
                "\"NAME\" TEXT," + // 2: name
                "\"STATION_ID\" INTEGER NOT NULL ," + // 3: stationId
                "\"ORDER_ID\" TEXT," + // 4: orderId
                "\"PRODUCT_ID\" TEXT," + // 5: productId
                "\"PURCHASE_TOKEN\" TEXT," + // 6: purchaseToken
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 7: timestamp
                "\"UNIQUE_ID\" TEXT);"); // 8: uniqueId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists false gives DROP TABLE "MESSAGE_ENTITY", which fails if the table
        // is absent; true turns that case into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageEntity entity) {
        // The statement is reused between entities, so old bindings are cleared first; any
        // parameter then left unbound is NULL, which is how a null field is stored.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, so SQLite assigns a new rowid on insert.
            stmt.bindLong(1, id);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(2, message);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        // The parameter index is the column position plus one: stationId is column 3 and is bound
        // at 4. It is a primitive, so it is always bound, matching its NOT NULL column.
        stmt.bindLong(4, entity.getStationId());

        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(5, orderId);
        }

        String productId = entity.getProductId();
        if (productId != null) {
            stmt.bindString(6, productId);
        }

        String purchaseToken = entity.getPurchaseToken();
        if (purchaseToken != null) {
            stmt.bindString(7, purchaseToken);
        }
        stmt.bindLong(8, entity.getTimestamp());

        String uniqueId = entity.getUniqueId();
        if (uniqueId != null) {
            stmt.bindString(9, uniqueId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageEntity entity) {
        // Same bindings as the DatabaseStatement overload, but for Android's own SQLiteStatement;
        // the two overloads must be kept identical.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(2, message);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getStationId());

        String orderId = entity.getOrderId();
        if (orderId != null) {
            stmt.bindString(5, orderId);
        }

        String productId = entity.getProductId();
        if (productId != null) {
            stmt.bindString(6, productId);
        }

        String purchaseToken = entity.getPurchaseToken();
        if (purchaseToken != null) {
            stmt.bindString(7, purchaseToken);
        }
        stmt.bindLong(8, entity.getTimestamp());

        String uniqueId = entity.getUniqueId();
        if (uniqueId != null) {
            stmt.bindString(9, uniqueId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns begin in the cursor, so the key is read at offset +
        // 0 even when other columns come first in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MessageEntity readEntity(Cursor cursor, int offset) {
        // Only stationId (offset + 3) and timestamp (offset + 7) are read without an isNull check,
        // because their columns are NOT NULL; every other column maps SQL NULL to Java null.
        MessageEntity entity = new MessageEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // message
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getLong(offset + 3), // stationId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // orderId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // productId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // purchaseToken
            cursor.getLong(offset + 7), // timestamp
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // uniqueId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageEntity entity, int offset) {
        // Overwrites every field of an existing instance in the same column order as the
        // constructor call above, so the two readers must stay in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStationId(cursor.getLong(offset + 3));
        entity.setOrderId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProductId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPurchaseToken(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTimestamp(cursor.getLong(offset + 7));
        entity.setUniqueId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }

    @Override
    protected final Long updateKeyAfterInsert(MessageEntity entity, long rowId) {
        // rowId is the value SQLite returned for the insert; because _id is an INTEGER PRIMARY
        // KEY, it equals the new _id. Storing it lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MessageEntity entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageEntity entity) {
        // Unlike getKey, this dereferences entity, so the entity must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // The constant true tells the base class that existing MessageEntity instances can be
        // changed in place, through the setters used by the three-argument readEntity.
        return true;
    }

}
