/*
 * Maps AugmentedSkuDetails objects to the AUGMENTED_SKU_DETAILS table for greenDAO's AbstractDao,
 * with the SKU text itself as primary key rather than a row id. Writing binds the SKU at position
 * 1 and the purchase flag as 0 or 1 at position 2; reading takes them back from the cursor at
 * offset and offset + 1. Because the key is never generated, inserting leaves the entity unchanged
 * and its key is the SKU it already holds.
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
 * DAO for table "AUGMENTED_SKU_DETAILS".
 */
public class AugmentedSkuDetailsDao extends AbstractDao<AugmentedSkuDetails, String> {

    public static final String TABLENAME = "AUGMENTED_SKU_DETAILS";

    /**
     * Properties of entity AugmentedSkuDetails.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key, TEXT and NOT NULL, so every row needs a SKU and two rows cannot share one.
         */
        public final static Property Sku = new Property(0, String.class, "sku", true, "SKU");
        public final static Property CanPurchase = new Property(1, boolean.class, "canPurchase", false, "CAN_PURCHASE");
    }


    public AugmentedSkuDetailsDao(DaoConfig config) {
        super(config);
    }

    public AugmentedSkuDetailsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No row id column: the SKU is the key, so inserting a SKU that is already stored
        // conflicts with the existing row.
        db.execSQL("CREATE TABLE " + constraint + "\"AUGMENTED_SKU_DETAILS\" (" + //
                "\"SKU\" TEXT PRIMARY KEY NOT NULL ," + // 0: sku
                "\"CAN_PURCHASE\" INTEGER NOT NULL );"); // 1: canPurchase
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUGMENTED_SKU_DETAILS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AugmentedSkuDetails entity) {
        // No null checks here: both columns are NOT NULL, so the SKU must be set before the entity
        // is saved.
        stmt.clearBindings();
        stmt.bindString(1, entity.getSku());
        // Example: a SKU that can be bought now is stored with CAN_PURCHASE 1, and read back as
        // true from any non-zero value.
        stmt.bindLong(2, entity.getCanPurchase() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AugmentedSkuDetails entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getSku());
        stmt.bindLong(2, entity.getCanPurchase() ? 1L: 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Read without a null check, since the SKU column cannot hold NULL.
        return cursor.getString(offset + 0);
    }

    @Override
    public AugmentedSkuDetails readEntity(Cursor cursor, int offset) {
        AugmentedSkuDetails entity = new AugmentedSkuDetails( //
            cursor.getString(offset + 0), // sku
            cursor.getShort(offset + 1) != 0 // canPurchase
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AugmentedSkuDetails entity, int offset) {
        entity.setSku(cursor.getString(offset + 0));
        entity.setCanPurchase(cursor.getShort(offset + 1) != 0);
     }

    @Override
    protected final String updateKeyAfterInsert(AugmentedSkuDetails entity, long rowId) {
        // The row id SQLite reports is ignored; the key stays the entity's SKU.
        return entity.getSku();
    }

    @Override
    public String getKey(AugmentedSkuDetails entity) {
        if(entity != null) {
            return entity.getSku();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AugmentedSkuDetails entity) {
        // The key is the entity's own non-null SKU, so there is no unsaved-key state to test and
        // the method throws instead of answering.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
