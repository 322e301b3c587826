/*
 * Wraps one SportsCameraDao around a per-session clone of the config from the master's map, so
 * each session caches its own SportsCamera objects in its own identity scope. clear empties only
 * that cache; the table is untouched.
 */
package com.alvanex.devicedao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig sportsCameraDaoConfig;
    private final SportsCameraDao sportsCameraDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same map.
        sportsCameraDaoConfig = daoConfigMap.get(SportsCameraDao.class).clone();
        sportsCameraDaoConfig.initIdentityScope(type);
        sportsCameraDao = new SportsCameraDao(sportsCameraDaoConfig, this);
        registerDao(SportsCamera.class, sportsCameraDao);
    }

    public void clear() {
        sportsCameraDaoConfig.getIdentityScope().clear();
    }

    public SportsCameraDao getSportsCameraDao() {
        return sportsCameraDao;
    }
}
