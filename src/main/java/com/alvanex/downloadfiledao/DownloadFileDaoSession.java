/*
 * Builds a greenDAO session around one DAO: the constructor copies the shared config for
 * DownloadFileDao, gives the copy its own identity scope of the requested type, builds the DAO on
 * it and registers it for DownloadFile entities; clear then empties only that copied scope.
 */
package com.alvanex.downloadfiledao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DownloadFileDaoSession extends AbstractDaoSession {

    private final DownloadFileDao downloadFileDao;

    private final DaoConfig downloadFileDaoConfig;

    public DownloadFileDaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up here out of the config held in the shared map;
        // the map needs an entry for DownloadFileDao.
        downloadFileDaoConfig = daoConfigMap.get(DownloadFileDao.class).clone();
        downloadFileDaoConfig.initIdentityScope(type);

        downloadFileDao = new DownloadFileDao(downloadFileDaoConfig, this);

        registerDao(DownloadFile.class, downloadFileDao);
    }

    public void clear() {
        downloadFileDaoConfig.getIdentityScope().clear();

    }

    public DownloadFileDao getDownloadFileDao() {
        return downloadFileDao;
    }

}
