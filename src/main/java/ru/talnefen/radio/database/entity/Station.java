/*
 * Holds one radio station. Its data includes stream URLs for three qualities, images, country,
 * sort orders and flags. The object can be sent as a Parcel, copied and compared. It can also load
 * its Genre and StationTag lazily from greenDAO. After a DAO attaches a session, getGenre and
 * getTags load the related rows on first access. They reload when the key has changed. The delete,
 * refresh and update methods forward to the Station DAO. The Parcel constructor must read fields
 * in exactly the order writeToParcel writes them.
 */
package ru.talnefen.radio.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.greenrobot.greendao.DaoException;

public class Station implements Cloneable, Parcelable {
	/**
	 * Id carried by the placeholder from the no-argument getEmptyStation.
	 */
	public static final long EMPTY_STATION_ID = -1;
	
	private Long id;
	private boolean isFavourite;
	/**
	 * Starts true for new objects; it is neither parcelled nor passed to any constructor, only
	 * copied by the copy constructor.
	 */
	private boolean isAvailable = true;
	private String name;
	private String lowStream;
	private String middleStream;
	private String highStream;
	private String smallImage;
	private String largeImage;
	private String country;
	private String countryShort;
	private String trackName;
	private String stationUrl;
	private long searchSortOrder;
	private long sortOrder;
	private boolean isPCRadio;
	private boolean isPremium;
	private Long listenCounter;
	private long genreSortOrder;
	private boolean needToGenerateUID;
	
	private Long genreId;
	private Genre genre;
	
	private StationTag tags;
	
	/**
	 * Key that genre was last loaded for; getGenre reloads whenever genreId differs from it.
	 */
	private transient Long genre__resolvedKey;
	
	/**
	 * Key that tags was last loaded for, compared against id in getTags.
	 */
	private transient Long tags__resolvedKey;
	
	private transient DaoSession daoSession;

	/**
	 * Set together with daoSession; null means the entity is detached, and delete, refresh and
	 * update then throw DaoException.
	 */
	private transient StationDao myDao;

	/**
	 * Builds a placeholder with the given id, empty strings, zero numbers and false flags.
	 */
	public static Station getEmptyStation(Long id) {
		return new Station(
				id,
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				0L,
				0L,
				false,
				0L,
				0L,
				0L,
				"",
				false,
				false,
				false);
	}
	
	@NonNull
	public static Station getEmptyStation() {
		return new Station(
				EMPTY_STATION_ID,
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				"",
				0L,
				0L,
				false,
				0L,
				0L,
				0L,
				"",
				false,
				false,
				false);
	}
	
	public Station() {
	}

	/**
	 * Reads fields in the same order writeToParcel writes them; any change to one must be mirrored
	 * in the other. isAvailable and needToGenerateUID are not in the parcel, so they keep their
	 * defaults, true and false.
	 */
	public Station(Parcel parcel) {
		id = parcel.readLong();
		name = parcel.readString();
		smallImage = parcel.readString();
		largeImage = parcel.readString();
		lowStream = parcel.readString();
		middleStream = parcel.readString();
		highStream = parcel.readString();
		country = parcel.readString();
		countryShort = parcel.readString();
		listenCounter = parcel.readLong();
		genreId = parcel.readLong();
		isFavourite = parcel.readInt() == 1;
		sortOrder = parcel.readLong();
		searchSortOrder = parcel.readLong();
		genreSortOrder = parcel.readLong();
		stationUrl = parcel.readString();
		isPCRadio = parcel.readInt() == 1;
		isPremium = parcel.readInt() == 1;
		trackName = parcel.readString();
	}

	/**
	 * Leaves trackName unset and isAvailable at its default of true.
	 */
	public Station(Long id,
				   String name,
				   String smallImage,
				   String largeImage,
				   String lowStream,
				   String middleStream,
				   String highStream,
				   String country,
				   String countryShort,
				   Long listenCounter,
				   Long genreId,
				   boolean isFavourite,
				   long sortOrder,
				   long searchSortOrder,
				   long genreSortOrder,
				   String stationUrl,
				   boolean isPCRadio,
				   boolean isPremium,
				   boolean needToGenerateUID)
	{
		this.id = id;
		this.name = name;
		this.smallImage = smallImage;
		this.largeImage = largeImage;
		this.lowStream = lowStream;
		this.middleStream = middleStream;
		this.highStream = highStream;
		this.country = country;
		this.countryShort = countryShort;
		this.listenCounter = listenCounter;
		this.genreId = genreId;
		this.isFavourite = isFavourite;
		this.sortOrder = sortOrder;
		this.searchSortOrder = searchSortOrder;
		this.genreSortOrder = genreSortOrder;
		this.stationUrl = stationUrl;
		this.isPCRadio = isPCRadio;
		this.isPremium = isPremium;
		this.needToGenerateUID = needToGenerateUID;
	}
	
	/**
	 * Same as the longer constructor without isFavourite and the three sort orders, which keep
	 * their defaults of false and 0.
	 */
	public Station(Long id,
				   String name,
				   String smallImage,
				   String largeImage,
				   String lowStream,
				   String middleStream,
				   String highStream,
				   String country,
				   String countryShort,
				   Long listenCounter,
				   Long genreId,
				   String stationUrl,
				   boolean isPCRadio,
				   boolean isPremium,
				   boolean needToGenerateUID)
	{
		this.id = id;
		this.name = name;
		this.smallImage = smallImage;
		this.largeImage = largeImage;
		this.lowStream = lowStream;
		this.middleStream = middleStream;
		this.highStream = highStream;
		this.country = country;
		this.countryShort = countryShort;
		this.listenCounter = listenCounter;
		this.genreId = genreId;
		this.stationUrl = stationUrl;
		this.isPCRadio = isPCRadio;
		this.isPremium = isPremium;
		this.needToGenerateUID = needToGenerateUID;
	}
	
	/**
	 * Copies scalar and string fields but not the loaded genre or tags objects or the session. A
	 * copy therefore starts detached, and a DAO must attach it before lazy loading or delete,
	 * refresh and update work.
	 */
	public Station(Station station) {
		id = station.id;
		name = station.name;
		smallImage = station.smallImage;
		largeImage = station.largeImage;
		lowStream = station.lowStream;
		middleStream = station.middleStream;
		highStream = station.highStream;
		country = station.country;
		countryShort = station.countryShort;
		listenCounter = station.listenCounter;
		genreId = station.genreId;
		isFavourite = station.isFavourite;
		isAvailable = station.isAvailable;
		trackName = station.trackName;
		sortOrder = station.sortOrder;
		searchSortOrder = station.searchSortOrder;
		genreSortOrder = station.genreSortOrder;
		isPCRadio = station.isPCRadio;
		isPremium = station.isPremium;
		needToGenerateUID = station.needToGenerateUID;
		stationUrl = station.stationUrl;
	}
	
	/**
	 * Also looks up the Station DAO once, so delete, refresh and update can use it directly;
	 * passing null detaches both.
	 */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		myDao = daoSession != null ? daoSession.getStationDao() : null;
	}
	
	@Override
	@NonNull
	public Object clone() {
		Object object;
		try {
			// Object.clone makes a shallow field-by-field copy, including the session, DAO and any
			// cached relations.
			object = super.clone();
		} catch (CloneNotSupportedException ex) {
			// This fallback copy goes through the 19-argument constructor, so trackName and
			// isAvailable get their defaults instead of this station's values.
			object = new Station(getId(),
					getName(),
					getSmallImage(),
					getLargeImage(),
					getLowStream(),
					getMiddleStream(),
					getHighStream(),
					getCountry(),
					getCountryShort(),
					getListenCounter(),
					getGenreId(),
					getIsFavourite(),
					getSortOrder(),
					getSearchSortOrder(),
					getGenreSortOrder(),
					getStationUrl(),
					getIsPCRadio(),
					getIsPremium(),
					getNeedToGenerateUID());
		}
		return object;
	}
	
	/**
	* Convenient call for {@link AbstractDao#delete(Object)}.
	* Entity must attached to an entity context.
	*/
	public void delete() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public boolean equals(@Nullable Object object) {
		// Objects of a subclass never equal a Station, since the runtime classes must match
		// exactly.
		if (object == null || this.getClass() != object.getClass()) return false;
		
		Station anotherStation = (Station) object;
		
		boolean isTheSameStationUrl;
		
		// stationUrl and trackName may be null; two nulls count as equal, while one null and one
		// value do not.
		if (stationUrl != null && anotherStation.stationUrl != null) {
			isTheSameStationUrl = stationUrl.equals(anotherStation.stationUrl);
		}
		else{
			isTheSameStationUrl = (stationUrl == null && anotherStation.stationUrl == null);
		}
		
		boolean isTheSameStreamTitle;
		
		if (trackName != null && anotherStation.trackName != null) {
			isTheSameStreamTitle = trackName.equals(anotherStation.trackName);
		}
		else{
			isTheSameStreamTitle = (trackName == null && anotherStation.trackName == null);
		}
		
		// Only this subset of fields decides equality; countryShort, searchSortOrder,
		// genreSortOrder, isPremium, isAvailable and needToGenerateUID are ignored.
		return (this.id.equals(anotherStation.id) &&
				this.isFavourite == anotherStation.isFavourite &&
				this.name.equals(anotherStation.name) &&
				this.lowStream.equals(anotherStation.lowStream) &&
				this.middleStream.equals(anotherStation.middleStream) &&
				this.highStream.equals(anotherStation.highStream) &&
				this.smallImage.equals(anotherStation.smallImage) &&
				this.largeImage.equals(anotherStation.largeImage) &&
				this.country.equals(anotherStation.country) &&
				this.listenCounter.equals(anotherStation.listenCounter) &&
				this.genreId.equals(anotherStation.genreId) &&
				isTheSameStationUrl &&
				isTheSameStreamTitle &&
				this.sortOrder == anotherStation.sortOrder &&
				this.isPCRadio == anotherStation.isPCRadio);
	}
	
	public String getCountry() {
		return this.country;
	}
	
	public String getCountryShort() {
		return this.countryShort;
	}
	
	/**
	* To-one relationship, resolved on first access.
	*/
	public Genre getGenre() {
		Long __key = this.genreId;
		// Loads only when nothing has been resolved yet or genreId changed since the last load.
		// For example, after setGenreId(5) with a cached key of 3, the next call reloads.
		if (genre__resolvedKey == null || !genre__resolvedKey.equals(__key)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			// The load runs outside the lock; only the assignment of the pair is synchronized, so
			// genre and its resolved key are stored together.
			Genre genreNew = daoSession.getGenreDao().load(__key);
			synchronized (this) {
				genre = genreNew;
				genre__resolvedKey = __key;
			}
		}
		return genre;
	}
	
	public Long getGenreId() {
		return this.genreId;
	}
	
	public long getGenreSortOrder() {
		return this.genreSortOrder;
	}
	
	public String getHighStream() {
		return this.highStream;
	}
	
	public Long getId() {
		return this.id;
	}
	
	public boolean getIsFavourite() {
		return this.isFavourite;
	}
	
	public boolean getIsPCRadio() {
		return this.isPCRadio;
	}
	
	public boolean getIsPremium() {
		return this.isPremium;
	}
	
	public String getLargeImage() {
		return this.largeImage;
	}
	
	public Long getListenCounter() {
		return this.listenCounter;
	}
	
	public String getLowStream() {
		return this.lowStream;
	}
	
	public String getMiddleStream() {
		return this.middleStream;
	}
	
	public String getName() {
		return this.name;
	}
	
	public boolean getNeedToGenerateUID() {
		return this.needToGenerateUID;
	}
	
	public long getSearchSortOrder() {
		return this.searchSortOrder;
	}
	
	public String getSmallImage() {
		return this.smallImage;
	}
	
	public long getSortOrder() {
		return this.sortOrder;
	}
	
	public String getStationUrl() {
		return this.stationUrl;
	}
	
	/**
	* To-one relationship, resolved on first access.
	*/
	public StationTag getTags() {
		// The station's own id is the key for its StationTag, so tags are looked up by id and not
		// by a separate foreign key.
		Long __key = this.id;
		if (tags__resolvedKey == null || !tags__resolvedKey.equals(__key)) {
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			StationTag tagsNew = daoSession.getStationTagDao().load(__key);
			synchronized (this) {
				tags = tagsNew;
				tags__resolvedKey = __key;
			}
		}
		return tags;
	}
	
	public String getTrackName() {
		return this.trackName;
	}
	
	@Override
	public int hashCode() {
		// Uses the usual 31-multiplier scheme over the fields that equals compares. Longs are cut
		// to int, e.g. sortOrder 4294967297 contributes 1.
		int result = 17;
		result = 31 * result + id.intValue();
		result = 31 * result + name.hashCode();
		result = 31 * result + smallImage.hashCode();
		result = 31 * result + largeImage.hashCode();
		result = 31 * result + lowStream.hashCode();
		result = 31 * result + middleStream.hashCode();
		result = 31 * result + highStream.hashCode();
		result = 31 * result + country.hashCode();
		// trackName and stationUrl are mixed in only when non-null, matching the null-tolerant
		// comparison in equals.
		if (trackName != null) {
			result = 31 * result + trackName.hashCode();
		}
		result = 31 * result + listenCounter.intValue();
		result = 31 * result + genreId.intValue();
		result = 31 * result + (isFavourite ? 1 : 0);
		result = 31 * result + (int) sortOrder;
		if (stationUrl != null) {
			result = 31 * result + stationUrl.hashCode();
		}
		result = 31 * result + (isPCRadio ? 1 : 0);
		return result;
	}
	
	public boolean isAvailable() {
		return this.isAvailable;
	}
	
	/**
	* Convenient call for {@link AbstractDao#refresh(Object)}.
	* Entity must attached to an entity context.
	*/
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.refresh(this);
	}
	
	public void setAvailable(boolean isAvailable) {
		this.isAvailable = isAvailable;
	}
	
	public void setCountry(String country) {
		this.country = country;
	}
	
	public void setCountryShort(String countryShort) {
		this.countryShort = countryShort;
	}
	
	/**
	* Sets the to-one relationship and updates its key.
	*/
	public void setGenre(Genre genre) {
		// Sets the object, its key and the resolved key together, so a later getGenre returns this
		// genre without querying.
		synchronized (this) {
			this.genre = genre;
			genreId = genre == null ? null : genre.getId();
			genre__resolvedKey = genreId;
		}
	}
	
	public void setGenreId(Long genreId) {
		this.genreId = genreId;
	}
	
	public void setGenreSortOrder(long genreSortOrder) {
		this.genreSortOrder = genreSortOrder;
	}
	
	public void setHighStream(String highStream) {
		this.highStream = highStream;
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	
	public void setIsFavourite(boolean isFavourite) {
		this.isFavourite = isFavourite;
	}
	
	public void setIsPCRadio(boolean isPCRadio) {
		this.isPCRadio = isPCRadio;
	}
	
	public void setIsPremium(boolean isPremium) {
		this.isPremium = isPremium;
	}
	
	public void setLargeImage(String largeImage) {
		this.largeImage = largeImage;
	}
	
	public void setListenCounter(Long listenCounter) {
		this.listenCounter = listenCounter;
	}
	
	public void setLowStream(String lowStream) {
		this.lowStream = lowStream;
	}
	
	public void setMiddleStream(String middleStream) {
		this.middleStream = middleStream;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setNeedToGenerateUID(boolean needToGenerateUID) {
		this.needToGenerateUID = needToGenerateUID;
	}
	
	public void setNotUpdatableFields(Station station) {
		// Copies the fields kept from an existing record, the sort order and the favourite flag,
		// onto this station.
		if (station == null) return;
		
		// A zero sort order falls back to the other station's id. For example, id 42 with
		// sortOrder 0 gives sortOrder 42, while sortOrder 7 is kept as 7.
		if (station.sortOrder == 0) {
			sortOrder = station.id;
		}
		else {
			sortOrder = station.sortOrder;
		}
		
		isFavourite = station.isFavourite;
	}
	
	public void setSearchSortOrder(long searchSortOrder) {
		this.searchSortOrder = searchSortOrder;
	}
	
	public void setSmallImage(String smallImage) {
		this.smallImage = smallImage;
	}
	
	public void setSortOrder(long sortOrder) {
		this.sortOrder = sortOrder;
	}
	
	public void setStationUrl(String stationUrl) {
		this.stationUrl = stationUrl;
	}
	
	/**
	* Sets the to-one relationship and updates its key.
	*/
	public void setTags(StationTag tags) {
		synchronized (this) {
			this.tags = tags;
			// Because tags are keyed by the station's id, setting tags also replaces this
			// station's id, with null when tags is null.
			id = tags == null ? null : tags.getId();
			tags__resolvedKey = id;
		}
	}
	
	public void setTrackName(String trackName) {
		this.trackName = trackName;
	}
	
	@Override
	@NonNull
	public String toString() {
		return "Station[" + "id = " + id +
				"; " + "streamMid = " + middleStream +
				"; " + "name = " + name +
				"; " + "trackName = " + trackName +
				"; " + "genreId = " + genreId +
				"; " + "isFav = " + isFavourite +
				"; " + "isAvailable = " + isAvailable +
				"; " + "listenCounter = " + listenCounter +
				"; " + "sortOrder = " + sortOrder +
				"; " + "isPCRadio = " + isPCRadio +
				"; " + "isPremium = " + isPremium + "]";
	}
	
	/**
	* Convenient call for {@link AbstractDao#update(Object)}.
	* Entity must attached to an entity context.
	*/
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// Writing order defines the parcel layout read back by the Parcel constructor.
		parcel.writeLong(id);
		parcel.writeString(name);
		parcel.writeString(smallImage);
		parcel.writeString(largeImage);
		parcel.writeString(lowStream);
		parcel.writeString(middleStream);
		parcel.writeString(highStream);
		parcel.writeString(country);
		parcel.writeString(countryShort);
		parcel.writeLong(listenCounter);
		parcel.writeLong(genreId);
		parcel.writeInt(isFavourite ? 1 : 0);
		parcel.writeLong(sortOrder);
		parcel.writeLong(searchSortOrder);
		parcel.writeLong(genreSortOrder);
		parcel.writeString(stationUrl);
		parcel.writeInt(isPCRadio ? 1 : 0);
		parcel.writeInt(isPremium ? 1 : 0);
		parcel.writeString(trackName);
	}
	
	/**
	 * Required by Parcelable; Android uses it to rebuild Station objects and arrays from a Parcel.
	 */
	public static final Creator<Station> CREATOR = new Creator<Station>() {
		@Override
		public Station createFromParcel(Parcel parcel) {
			return new Station(parcel);
		}
		
		@Override
		public Station[] newArray(int i) {
			return new Station[i];
		}
	};
}
