package ru.talnefen.radio.database.entity;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "PREVIOUS_STATION": one row per station listened to (STATION_ID is
 * unique), with the time it was last played.
 */
public class PreviousStation implements Cloneable {

    private Long id;
    private Long stationId;
    private long updatedTimestamp;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Station station;
    private transient Long station__resolvedKey;

    public PreviousStation() {
    }

    public PreviousStation(Long id, Long stationId, long updatedTimestamp) {
        this.id = id;
        this.stationId = stationId;
        this.updatedTimestamp = updatedTimestamp;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getStationId() {
        return stationId;
    }

    public void setStationId(Long stationId) {
        this.stationId = stationId;
    }

    public long getUpdatedTimestamp() {
        return updatedTimestamp;
    }

    public void setUpdatedTimestamp(long updatedTimestamp) {
        this.updatedTimestamp = updatedTimestamp;
    }

    /** To-one relationship, resolved on first access. */
    public Station getStation() {
        Long __key = this.stationId;
        if (station__resolvedKey == null || !station__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            StationDao targetDao = daoSession.getStationDao();
            Station stationNew = targetDao.load(__key);
            synchronized (this) {
                station = stationNew;
                station__resolvedKey = __key;
            }
        }
        return station;
    }

    public void setStation(Station station) {
        synchronized (this) {
            this.station = station;
            stationId = station == null ? null : station.getId();
            station__resolvedKey = stationId;
        }
    }

    // KEEP METHODS - put your custom methods here

    /**
     * A shallow copy that keeps the session and the resolved station, so a caller can give the
     * copy another station with setStation without touching the original.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
    // KEEP METHODS END

}
