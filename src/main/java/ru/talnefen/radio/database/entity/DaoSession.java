/*
 * Builds one session over a shared database. For each of the eleven entity DAOs it copies the
 * master's DaoConfig, gives the copy an identity scope of the requested type, creates the DAO on
 * that copy and registers it under its entity class. The session owns these config copies, so
 * identity caches are per session and clear wipes them all. The getters return the DAOs created in
 * the constructor.
 */
package ru.talnefen.radio.database.entity;

import org.greenrobot.greendao.database.Database;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;

public class DaoSession extends AbstractDaoSession {

    /**
     * Set once in the constructor; each DAO works on the config held in the matching field below.
     */
    private final AlarmDao alarmDao;
    private final AugmentedSkuDetailsDao augmentedSkuDetailsDao;
    private final CachedMessageDao cachedMessageDao;
    private final CachedPurchaseDao cachedPurchaseDao;
    private final GenreDao genreDao;
    private final MessageEntityDao messageEntityDao;
    private final OldFavoriteStationDao oldFavoriteStationDao;
    private final PreviousStationDao previousStationDao;
    private final StationDao stationDao;
    private final StationTagDao stationTagDao;
    private final TimestampDao timestampDao;

    /**
     * Session-local copies, separate from the DaoMaster's map, so the identity scopes of different
     * sessions do not mix.
     */
    private final DaoConfig alarmDaoConfig;
    private final DaoConfig augmentedSkuDetailsDaoConfig;
    private final DaoConfig cachedMessageDaoConfig;
    private final DaoConfig cachedPurchaseDaoConfig;
    private final DaoConfig genreDaoConfig;
    private final DaoConfig messageEntityDaoConfig;
    private final DaoConfig oldFavoriteStationDaoConfig;
    private final DaoConfig previousStationDaoConfig;
    private final DaoConfig stationDaoConfig;
    private final DaoConfig stationTagDaoConfig;
    private final DaoConfig timestampDaoConfig;

    /**
     * The map must hold an entry for each of the eleven DAO classes, as DaoMaster's constructor
     * registers them.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Copying before initIdentityScope leaves the master's config untouched; with a Session
        // type the copy gets its own cache of loaded entities.
        alarmDaoConfig = new DaoConfig(daoConfigMap.get(AlarmDao.class));
        alarmDaoConfig.initIdentityScope(type);

        augmentedSkuDetailsDaoConfig = new DaoConfig(daoConfigMap.get(AugmentedSkuDetailsDao.class));
        augmentedSkuDetailsDaoConfig.initIdentityScope(type);

        cachedMessageDaoConfig = new DaoConfig(daoConfigMap.get(CachedMessageDao.class));
        cachedMessageDaoConfig.initIdentityScope(type);

        cachedPurchaseDaoConfig = new DaoConfig(daoConfigMap.get(CachedPurchaseDao.class));
        cachedPurchaseDaoConfig.initIdentityScope(type);

        genreDaoConfig = new DaoConfig(daoConfigMap.get(GenreDao.class));
        genreDaoConfig.initIdentityScope(type);

        messageEntityDaoConfig = new DaoConfig(daoConfigMap.get(MessageEntityDao.class));
        messageEntityDaoConfig.initIdentityScope(type);

        oldFavoriteStationDaoConfig = new DaoConfig(daoConfigMap.get(OldFavoriteStationDao.class));
        oldFavoriteStationDaoConfig.initIdentityScope(type);

        previousStationDaoConfig = new DaoConfig(daoConfigMap.get(PreviousStationDao.class));
        previousStationDaoConfig.initIdentityScope(type);

        stationDaoConfig = new DaoConfig(daoConfigMap.get(StationDao.class));
        stationDaoConfig.initIdentityScope(type);

        stationTagDaoConfig = new DaoConfig(daoConfigMap.get(StationTagDao.class));
        stationTagDaoConfig.initIdentityScope(type);

        timestampDaoConfig = new DaoConfig(daoConfigMap.get(TimestampDao.class));
        timestampDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config has its scope, because each DAO takes the
        // identity scope from its config when constructed.
        alarmDao = new AlarmDao(alarmDaoConfig, this);
        augmentedSkuDetailsDao = new AugmentedSkuDetailsDao(augmentedSkuDetailsDaoConfig, this);
        cachedMessageDao = new CachedMessageDao(cachedMessageDaoConfig, this);
        cachedPurchaseDao = new CachedPurchaseDao(cachedPurchaseDaoConfig, this);
        genreDao = new GenreDao(genreDaoConfig, this);
        messageEntityDao = new MessageEntityDao(messageEntityDaoConfig, this);
        oldFavoriteStationDao = new OldFavoriteStationDao(oldFavoriteStationDaoConfig, this);
        previousStationDao = new PreviousStationDao(previousStationDaoConfig, this);
        stationDao = new StationDao(stationDaoConfig, this);
        stationTagDao = new StationTagDao(stationTagDaoConfig, this);
        timestampDao = new TimestampDao(timestampDaoConfig, this);

        // Registration lets generic session calls such as insert or delete pick the right DAO from
        // an entity's class.
        registerDao(Alarm.class, alarmDao);
        registerDao(AugmentedSkuDetails.class, augmentedSkuDetailsDao);
        registerDao(CachedMessage.class, cachedMessageDao);
        registerDao(CachedPurchase.class, cachedPurchaseDao);
        registerDao(Genre.class, genreDao);
        registerDao(MessageEntity.class, messageEntityDao);
        registerDao(OldFavoriteStation.class, oldFavoriteStationDao);
        registerDao(PreviousStation.class, previousStationDao);
        registerDao(Station.class, stationDao);
        registerDao(StationTag.class, stationTagDao);
        registerDao(Timestamp.class, timestampDao);
    }

    public void clear() {
        // Empties every identity cache, so later loads build fresh objects from the database
        // rather than returning instances held earlier; the rows themselves are untouched.
        alarmDaoConfig.clearIdentityScope();
        augmentedSkuDetailsDaoConfig.clearIdentityScope();
        cachedMessageDaoConfig.clearIdentityScope();
        cachedPurchaseDaoConfig.clearIdentityScope();
        genreDaoConfig.clearIdentityScope();
        messageEntityDaoConfig.clearIdentityScope();
        oldFavoriteStationDaoConfig.clearIdentityScope();
        previousStationDaoConfig.clearIdentityScope();
        stationDaoConfig.clearIdentityScope();
        stationTagDaoConfig.clearIdentityScope();
        timestampDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the same DAO instance on every call for the life of the session.
     */
    public AlarmDao getAlarmDao() {
        return alarmDao;
    }

    public AugmentedSkuDetailsDao getAugmentedSkuDetailsDao() {
        return augmentedSkuDetailsDao;
    }

    public CachedMessageDao getCachedMessageDao() {
        return cachedMessageDao;
    }

    public CachedPurchaseDao getCachedPurchaseDao() {
        return cachedPurchaseDao;
    }

    public GenreDao getGenreDao() {
        return genreDao;
    }

    public MessageEntityDao getMessageEntityDao() {
        return messageEntityDao;
    }

    public OldFavoriteStationDao getOldFavoriteStationDao() {
        return oldFavoriteStationDao;
    }

    public PreviousStationDao getPreviousStationDao() {
        return previousStationDao;
    }

    public StationDao getStationDao() {
        return stationDao;
    }

    public StationTagDao getStationTagDao() {
        return stationTagDao;
    }

    public TimestampDao getTimestampDao() {
        return timestampDao;
    }
}
