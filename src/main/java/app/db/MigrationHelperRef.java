package app.db;

/**
 * Holds the database helper so the table migration can recreate all tables through it.
 */
public final class MigrationHelperRef {
    /**
     * Read by onUpgrade after the weak reference lookup to rerun the script.
     */
    public final RadioDatabaseHelper helper;

    public MigrationHelperRef(RadioDatabaseHelper helper) {
        this.helper = helper;
    }
}
