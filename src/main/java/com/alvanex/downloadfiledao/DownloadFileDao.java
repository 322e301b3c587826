/*
 * Stores DownloadFile entities in DOWNLOAD_FILE through greenDAO, one row per file path with an
 * addsuccess flag. DownloadFileDaoMaster calls createTable and dropTable. bindValues writes
 * parameters 1 and 2 in the order of Properties, and the readers take the same two columns
 * starting at the cursor offset. The path is the key, so the row id returned by an insert is
 * ignored.
 */
package com.alvanex.downloadfiledao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table DOWNLOAD_FILE of camera_download_db: the camera files downloaded to the phone,
 * keyed by their path under the media folder.
 */
public class DownloadFileDao extends AbstractDao<DownloadFile, String> {

    public static final String TABLENAME = "DOWNLOAD_FILE";

    public static class Properties {
        public final static Property Filepath = new Property(0, String.class, "filepath", true, "FILEPATH");
        public final static Property Addsuccess = new Property(1, boolean.class, "addsuccess", false, "ADDSUCCESS");
    }

    public DownloadFileDao(DaoConfig config) {
        super(config);
    }

    public DownloadFileDao(DaoConfig config, DownloadFileDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'DOWNLOAD_FILE' (" +
                "'FILEPATH' TEXT PRIMARY KEY NOT NULL ," +
                "'ADDSUCCESS' INTEGER NOT NULL );");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'DOWNLOAD_FILE'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DownloadFile entity) {
        stmt.clearBindings();
        // A null path makes bindString throw, so every stored file needs a path.
        stmt.bindString(1, entity.getFilepath());
        // true is written as 1 and false as 0 into the NOT NULL ADDSUCCESS column.
        stmt.bindLong(2, entity.getAddsuccess() ? 1L : 0L);
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset);
    }

    @Override
    protected DownloadFile readEntity(Cursor cursor, int offset) {
        // Any nonzero value reads back as true: 1 gives true and 0 gives false. The column is NOT
        // NULL, so no isNull check is made here, unlike SportsCameraDao.
        return new DownloadFile(cursor.getString(offset), cursor.getShort(offset + 1) != 0);
    }

    @Override
    protected void readEntity(Cursor cursor, DownloadFile entity, int offset) {
        entity.setFilepath(cursor.getString(offset));
        entity.setAddsuccess(cursor.getShort(offset + 1) != 0);
    }

    @Override
    protected String updateKeyAfterInsert(DownloadFile entity, long rowId) {
        // The path is the key, so it is returned unchanged whatever rowId is.
        return entity.getFilepath();
    }

    @Override
    protected String getKey(DownloadFile entity) {
        return entity != null ? entity.getFilepath() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
