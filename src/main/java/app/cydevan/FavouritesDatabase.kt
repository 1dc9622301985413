package app.cydevan

import android.content.Context

/**
 * The favourites kept by old app versions: table OLD_FAVORITE_STATION of the radio database,
 * matched to stations by name. MainRepository holds an instance only until they have been copied
 * into STATION.IS_FAVOURITE (SyncStations reads the table and sets `shared_is_old_fav_migrated`).
 */
class FavouritesDatabase private constructor(context: Context) {

    init {
        // the old favourites are a table of the radio database, so that database is what opens
        DatabaseStationRepository.getDbHelper(context)
    }

    companion object {
        @Volatile
        private var instance: FavouritesDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): FavouritesDatabase = instance ?: synchronized(this) {
            instance ?: FavouritesDatabase(context.applicationContext).also { instance = it }
        }
    }
}
