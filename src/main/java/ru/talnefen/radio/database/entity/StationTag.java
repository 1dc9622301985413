package ru.talnefen.radio.database.entity;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "STATION_TAG": the search tags of one station. Its id is the station's
 * id (the server's radio_id), so the station relation shares the key.
 */
public class StationTag {

    private Long id;
    private String tags;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Station station;
    private transient Long station__resolvedKey;

    public StationTag() {
    }

    public StationTag(Long id, String tags) {
        this.id = id;
        this.tags = tags;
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

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    /** To-one relationship, resolved on first access. */
    public Station getStation() {
        Long __key = this.id;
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
            id = station == null ? null : station.getId();
            station__resolvedKey = id;
        }
    }

}
