/*
 * Manages the camera_download_db schema with greenDAO. Static helpers create or drop the one
 * DOWNLOAD_FILE table. OpenHelper creates the table when the database is first created, and
 * DevOpenHelper rebuilds it on a version change. The constructor registers DownloadFileDao so that
 * newSession can hand its config to a DownloadFileDaoSession.
 */
package com.alvanex.downloadfiledao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1) of camera_download_db.
 */
public class DownloadFileDaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        DownloadFileDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        DownloadFileDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Wipes every download record. The drop comes first because onCreate uses a plain
            // CREATE TABLE, which fails if the table still exists.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DownloadFileDaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(DownloadFileDao.class);
    }

    public DownloadFileDaoSession newSession() {
        return new DownloadFileDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DownloadFileDaoSession newSession(IdentityScopeType type) {
        return new DownloadFileDaoSession(db, type, daoConfigMap);
    }
}
