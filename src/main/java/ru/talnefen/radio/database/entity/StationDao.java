/*
 * Maps Station objects to the 19-column STATION table through greenDAO's AbstractDao hooks:
 * bindValues writes an entity into insert and update statements, readEntity and readKey rebuild
 * objects from cursor rows, and updateKeyAfterInsert stores the new row id. Unlike the simpler
 * DAOs, it keeps its DaoSession and sets it on each Station passed to attachEntity. Booleans are
 * stored as INTEGER 0 or 1, and primitive fields map to NOT NULL columns. Column positions are
 * shared by Properties, createTable, both bindValues overloads and both readEntity methods, so any
 * column change must touch all of them.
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
 * DAO for table "STATION".
 */
public class StationDao extends AbstractDao<Station, Long> {

    /**
     * Matches the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "STATION";

    /**
     * Properties of entity Station.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The id is the server's radio id, so it is a plain INTEGER PRIMARY KEY (no
         * AUTOINCREMENT). STATION_TAG rows use the same id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Each ordinal is also the cursor offset from the row start and one less than the bind
         * index, so NAME is at offset 1 and is bound as parameter 2.
         */
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property SmallImage = new Property(2, String.class, "smallImage", false, "SMALL_IMAGE");
        public final static Property LargeImage = new Property(3, String.class, "largeImage", false, "LARGE_IMAGE");
        public final static Property LowStream = new Property(4, String.class, "lowStream", false, "LOW_STREAM");
        public final static Property MiddleStream = new Property(5, String.class, "middleStream", false, "MIDDLE_STREAM");
        public final static Property HighStream = new Property(6, String.class, "highStream", false, "HIGH_STREAM");
        public final static Property Country = new Property(7, String.class, "country", false, "COUNTRY");
        public final static Property CountryShort = new Property(8, String.class, "countryShort", false, "COUNTRY_SHORT");
        /**
         * ListenCounter and GenreId use Long.class, so unlike the primitive sort orders they may
         * be null, and their columns allow NULL.
         */
        public final static Property ListenCounter = new Property(9, Long.class, "listenCounter", false, "LISTEN_COUNTER");
        public final static Property GenreId = new Property(10, Long.class, "genreId", false, "GENRE_ID");
        /**
         * The boolean properties are stored in INTEGER NOT NULL columns holding 1 for true and 0
         * for false.
         */
        public final static Property IsFavourite = new Property(11, boolean.class, "isFavourite", false, "IS_FAVOURITE");
        /**
         * The three sort orders are separate primitive longs, each in its own NOT NULL column and
         * always bound on write.
         */
        public final static Property SortOrder = new Property(12, long.class, "sortOrder", false, "SORT_ORDER");
        public final static Property SearchSortOrder = new Property(13, long.class, "searchSortOrder", false, "SEARCH_SORT_ORDER");
        public final static Property GenreSortOrder = new Property(14, long.class, "genreSortOrder", false, "GENRE_SORT_ORDER");
        public final static Property StationUrl = new Property(15, String.class, "stationUrl", false, "STATION_URL");
        public final static Property IsPCRadio = new Property(16, boolean.class, "isPCRadio", false, "IS_PCRADIO");
        public final static Property IsPremium = new Property(17, boolean.class, "isPremium", false, "IS_PREMIUM");
        public final static Property NeedToGenerateUID = new Property(18, boolean.class, "needToGenerateUID", false, "NEED_TO_GENERATE_UID");
    }

    /**
     * Read by attachEntity; it is set only by the two-argument constructor and stays null with the
     * one-argument one.
     */
    private DaoSession daoSession;


    public StationDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session form stores the session for attachEntity as well as passing it to the base
     * class.
     */
    public StationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without AUTOINCREMENT, an id already set on the entity is inserted as given, and a null
        // id makes SQLite choose the next rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"STATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"SMALL_IMAGE\" TEXT," + // 2: smallImage
                "\"LARGE_IMAGE\" TEXT," + // 3: largeImage
                "\"LOW_STREAM\" TEXT," + // 4: lowStream
                "\"MIDDLE_STREAM\" TEXT," + // 5: middleStream
                "\"HIGH_STREAM\" TEXT," + // 6: highStream
                "\"COUNTRY\" TEXT," + // 7: country
                "\"COUNTRY_SHORT\" TEXT," + // 8: countryShort
                "\"LISTEN_COUNTER\" INTEGER," + // 9: listenCounter
                "\"GENRE_ID\" INTEGER," + // 10: genreId
                "\"IS_FAVOURITE\" INTEGER NOT NULL ," + // 11: isFavourite
                "\"SORT_ORDER\" INTEGER NOT NULL ," + // 12: sortOrder
                "\"SEARCH_SORT_ORDER\" INTEGER NOT NULL ," + // 13: searchSortOrder
                "\"GENRE_SORT_ORDER\" INTEGER NOT NULL ," + // 14: genreSortOrder
                "\"STATION_URL\" TEXT," + // 15: stationUrl
                "\"IS_PCRADIO\" INTEGER NOT NULL ," + // 16: isPCRadio
                "\"IS_PREMIUM\" INTEGER NOT NULL ," + // 17: isPremium
                "\"NEED_TO_GENERATE_UID\" INTEGER NOT NULL );"); // 18: needToGenerateUID
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, an absent table is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Station entity) {
        // Clearing first means every nullable field that is null (name, images, streams, country,
        // listenCounter, genreId, stationUrl) is written as NULL, rather than keeping a value
        // bound for the previous entity on this reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A set id is stored as is; a null id leaves _id NULL, and SQLite assigns the next
            // rowid.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String smallImage = entity.getSmallImage();
        if (smallImage != null) {
            stmt.bindString(3, smallImage);
        }

        String largeImage = entity.getLargeImage();
        if (largeImage != null) {
            stmt.bindString(4, largeImage);
        }

        String lowStream = entity.getLowStream();
        if (lowStream != null) {
            stmt.bindString(5, lowStream);
        }

        String middleStream = entity.getMiddleStream();
        if (middleStream != null) {
            stmt.bindString(6, middleStream);
        }

        String highStream = entity.getHighStream();
        if (highStream != null) {
            stmt.bindString(7, highStream);
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(8, country);
        }

        String countryShort = entity.getCountryShort();
        if (countryShort != null) {
            stmt.bindString(9, countryShort);
        }

        Long listenCounter = entity.getListenCounter();
        if (listenCounter != null) {
            // listenCounter is a Long, so null skips the bind and stores NULL, while 0 is stored
            // as 0.
            stmt.bindLong(10, listenCounter);
        }

        Long genreId = entity.getGenreId();
        if (genreId != null) {
            stmt.bindLong(11, genreId);
        }
        // Booleans become 1L or 0L: a favourite station binds 1 at parameter 12, which readEntity
        // turns back into true via getShort(offset + 11) != 0.
        stmt.bindLong(12, entity.getIsFavourite() ? 1L: 0L);
        // The sort orders are primitives, so they are always bound, matching their NOT NULL
        // columns.
        stmt.bindLong(13, entity.getSortOrder());
        stmt.bindLong(14, entity.getSearchSortOrder());
        stmt.bindLong(15, entity.getGenreSortOrder());

        String stationUrl = entity.getStationUrl();
        if (stationUrl != null) {
            stmt.bindString(16, stationUrl);
        }
        stmt.bindLong(17, entity.getIsPCRadio() ? 1L: 0L);
        stmt.bindLong(18, entity.getIsPremium() ? 1L: 0L);
        // needToGenerateUID is the last column, ordinal 18, so it is bound at 19.
        stmt.bindLong(19, entity.getNeedToGenerateUID() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Station entity) {
        // Same bindings as the DatabaseStatement overload, but for Android's SQLiteStatement; a
        // change to one must be copied to the other.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String smallImage = entity.getSmallImage();
        if (smallImage != null) {
            stmt.bindString(3, smallImage);
        }

        String largeImage = entity.getLargeImage();
        if (largeImage != null) {
            stmt.bindString(4, largeImage);
        }

        String lowStream = entity.getLowStream();
        if (lowStream != null) {
            stmt.bindString(5, lowStream);
        }

        String middleStream = entity.getMiddleStream();
        if (middleStream != null) {
            stmt.bindString(6, middleStream);
        }

        String highStream = entity.getHighStream();
        if (highStream != null) {
            stmt.bindString(7, highStream);
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(8, country);
        }

        String countryShort = entity.getCountryShort();
        if (countryShort != null) {
            stmt.bindString(9, countryShort);
        }

        Long listenCounter = entity.getListenCounter();
        if (listenCounter != null) {
            stmt.bindLong(10, listenCounter);
        }

        Long genreId = entity.getGenreId();
        if (genreId != null) {
            stmt.bindLong(11, genreId);
        }
        stmt.bindLong(12, entity.getIsFavourite() ? 1L: 0L);
        stmt.bindLong(13, entity.getSortOrder());
        stmt.bindLong(14, entity.getSearchSortOrder());
        stmt.bindLong(15, entity.getGenreSortOrder());

        String stationUrl = entity.getStationUrl();
        if (stationUrl != null) {
            stmt.bindString(16, stationUrl);
        }
        stmt.bindLong(17, entity.getIsPCRadio() ? 1L: 0L);
        stmt.bindLong(18, entity.getIsPremium() ? 1L: 0L);
        stmt.bindLong(19, entity.getNeedToGenerateUID() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(Station entity) {
        // Calls the base hook, then sets this DAO's stored session on the Station; with the
        // one-argument constructor, that session is null.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at the given offset and returns null for a NULL column; the offset lets this
        // table's columns start anywhere in a wider cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Station readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull, while NOT NULL columns are read directly. For
        // example, with offset 0, a row with GENRE_ID NULL and IS_FAVOURITE 1 gives genreId null
        // and isFavourite true.
        Station entity = new Station( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // smallImage
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // largeImage
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lowStream
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // middleStream
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // highStream
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // country
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // countryShort
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // listenCounter
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // genreId
            cursor.getShort(offset + 11) != 0, // isFavourite
            cursor.getLong(offset + 12), // sortOrder
            cursor.getLong(offset + 13), // searchSortOrder
            cursor.getLong(offset + 14), // genreSortOrder
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // stationUrl
            cursor.getShort(offset + 16) != 0, // isPCRadio
            cursor.getShort(offset + 17) != 0, // isPremium
            cursor.getShort(offset + 18) != 0 // needToGenerateUID
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Station entity, int offset) {
        // Refills an existing Station from the row, column for column, in the same order as the
        // constructor call above; both must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSmallImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLargeImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLowStream(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMiddleStream(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setHighStream(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCountry(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCountryShort(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setListenCounter(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setGenreId(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        // Any nonzero stored value reads as true, not just 1.
        entity.setIsFavourite(cursor.getShort(offset + 11) != 0);
        entity.setSortOrder(cursor.getLong(offset + 12));
        entity.setSearchSortOrder(cursor.getLong(offset + 13));
        entity.setGenreSortOrder(cursor.getLong(offset + 14));
        entity.setStationUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIsPCRadio(cursor.getShort(offset + 16) != 0);
        entity.setIsPremium(cursor.getShort(offset + 17) != 0);
        entity.setNeedToGenerateUID(cursor.getShort(offset + 18) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(Station entity, long rowId) {
        // rowId is the inserted row's rowid, which equals _id for an INTEGER PRIMARY KEY; when the
        // entity already had an id, this sets the same value back.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Station entity) {
        // A null entity yields null instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Station entity) {
        // The entity must be non-null here; true means an id is already set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // The constant true tells the base class that loaded Station instances may be changed in
        // place, which the three-argument readEntity supports.
        return true;
    }

}
