/*
 * Stores one alarm (station, time, set of days, enabled flag and fallback music id and URI) as a
 * greenDAO entity, and passes it between Android components as a Parcelable. The database calls
 * delete, refresh and update work only after __setDaoSession has attached a non-null session;
 * otherwise they throw DaoException. getStation loads the linked Station lazily by stationId and
 * caches it together with the key it was loaded for. setStation writes both the station and the
 * key, so the cache stays in step. The Parcel constructor and writeToParcel must keep the same
 * field order.
 */
package ru.talnefen.radio.database.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;

import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;

public class Alarm implements Parcelable {
    // дни недели, когда будет срабатывать будильник
    @Retention(RetentionPolicy.SOURCE)
    public @interface Days {}
    /**
     * Day numbers run from 1 for Monday to 7 for Sunday.
     */
    public static final int MON = 1;
    public static final int TUES = 2;
    public static final int WED = 3;
    public static final int THURS = 4;
    public static final int FRI = 5;
    public static final int SAT = 6;
    public static final int SUN = 7;
    private Long id;
    private long stationId;
    private long time;
    private SparseBooleanArray listOfDays;
    private boolean isEnabled;
    private String defaultMusicId;
    private String defaultMusicUri;
    /**
     * The cached related station is valid only while station__resolvedKey equals stationId;
     * getStation compares the two to decide whether to reload.
     */
    private Station station;
    /** Используется для получения отношения объекта в режиме resolve */
    private transient Long station__resolvedKey;

    public Alarm() {

    }

    private transient DaoSession daoSession;

    private transient AlarmDao myDao;

    /**
     * A new alarm always starts enabled and has no id, which stays null until it is assigned.
     */
    public Alarm(long stationId, long time, SparseBooleanArray listOfDays,
                 String defaultMusicId, String defaultMusicUri) {
        this.stationId = stationId;
        this.time = time;
        this.listOfDays = listOfDays;
        this.isEnabled = true;
        this.defaultMusicId = defaultMusicId;
        this.defaultMusicUri = defaultMusicUri;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering either side
     * shifts every later field.
     */
    public Alarm(Parcel in) {
        this.id = in.readLong();
        this.stationId = in.readLong();
        this.time = in.readLong();
        this.listOfDays = in.readSparseBooleanArray();
        this.isEnabled = in.readByte() != 0;
        this.defaultMusicId = in.readString();
        this.defaultMusicUri = in.readString();
    }

    public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel source) {
            return new Alarm(source);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    public Alarm(Long id, long stationId, long time, SparseBooleanArray listOfDays,
                 boolean isEnabled, String defaultMusicId, String defaultMusicUri) {
        this.id = id;
        this.stationId = stationId;
        this.time = time;
        this.listOfDays = listOfDays;
        this.isEnabled = isEnabled;
        this.defaultMusicId = defaultMusicId;
        this.defaultMusicUri = defaultMusicUri;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // With a null session myDao becomes null too, so later delete, refresh or update calls
        // throw DaoException.
        myDao = daoSession != null ? daoSession.getAlarmDao() : null;
    }

    public void delete() {
        AbstractDao myDao = this.myDao;
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        } else {
            myDao.delete(this);
        }
    }

    public int describeContents() {
        return 0;
    }

    public String getDefaultMusicId() {
        return this.defaultMusicId;
    }

    public String getDefaultMusicUri() {
        return this.defaultMusicUri;
    }

    public Long getId() {
        return this.id;
    }

    public boolean getIsEnabled() {
        return this.isEnabled;
    }

    public SparseBooleanArray getListOfDays() {
        return this.listOfDays;
    }

    /** To-one relationship, resolved on first access (per-key using load internally). */
    public Station getStation() {
        long __key = this.stationId;
        // Reloads when nothing has been resolved yet or when stationId changed since the last
        // load; for example, setStationId(5) after resolving key 3 makes the next call load key 5.
        if (station__resolvedKey == null
                || !station__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            StationDao targetDao = daoSession.getStationDao();
            Station stationNew = targetDao.load(__key);
            // Only the assignment is locked, so the station and its key are published together,
            // while the load itself runs unlocked.
            synchronized (this) {
                station = stationNew;
                station__resolvedKey = __key;
            }
        }
        return station;
    }

    public long getStationId() {
        return this.stationId;
    }

    public long getTime() {
        return this.time;
    }

    public void refresh() {
        AbstractDao myDao = this.myDao;
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        } else {
            myDao.refresh(this);
        }
    }

    /**
     * Folds the 64-bit id into an int by XORing its high and low halves: id 5 gives 5, and id
     * 2^32+1 gives (2^32+1)^1 = 2^32, which casts to 0. The id must be set, because unboxing it
     * requires a non-null value.
     */
    public int requestCode() {
        long value = this.getId();
        return (int)(value ^ value >>> 32);
    }

    public void setDefaultMusicId(String defaultMusicId) {
        this.defaultMusicId = defaultMusicId;
    }

    public void setDefaultMusicUri(String defaultMusicUri) {
        this.defaultMusicUri = defaultMusicUri;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void setListOfDays(SparseBooleanArray listOfDays) {
        this.listOfDays = listOfDays;
    }

    /** To-one relationship, setter */
    public void setStation(Station station) {
        if (station == null) {
            throw new DaoException(
                    "To-one property 'stationId' has not-null constraint; cannot set to-one to null");
        }
        // Setting the key to the new station's id marks it as resolved, so the next getStation
        // returns this object without loading.
        synchronized (this) {
            this.station = station;
            stationId = station.getId();
            station__resolvedKey = stationId;
        }
    }

    /**
     * Leaves the cached station as it is; getStation sees the key mismatch and reloads on its next
     * call.
     */
    public void setStationId(long stationId) {
        this.stationId = stationId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @NonNull
    public String toString() {
        // The music id, the music URI and the related station are left out of this text.
        return "Alarm[id = " + this.id + ", stationId = " + this.stationId +
                ", time = " + this.time + ", listOfDays = " + this.listOfDays +
                ", isEnabled = " + this.isEnabled + ']';
    }

    public void update() {
        AbstractDao myDao = this.myDao;
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        } else {
            myDao.update(this);
        }
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // writeLong unboxes id, so the alarm must have an id before it is parcelled.
        parcel.writeLong(this.id);
        parcel.writeLong(this.stationId);
        parcel.writeLong(this.time);
        parcel.writeSparseBooleanArray(this.listOfDays);
        // isEnabled goes out as byte 1 or 0, and the reader treats any non-zero byte as true.
        parcel.writeByte(this.isEnabled ? (byte) 1 : (byte) 0);
        parcel.writeString(this.defaultMusicId);
        parcel.writeString(this.defaultMusicUri);
    }

}
