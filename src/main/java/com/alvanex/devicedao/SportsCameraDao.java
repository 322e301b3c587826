/*
 * Maps SportsCamera objects to rows of SPORTS_CAMERA for greenDAO. The three Property columns fix
 * the order used by bindValues for statement parameters 1 to 3, and by the readers for cursor
 * positions offset to offset+2. The key is the entity's text macAdress, so the row id SQLite
 * returns on insert never becomes the key.
 */
package com.alvanex.devicedao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table SPORTS_CAMERA, keyed by the camera's BSSID.
 */
public class SportsCameraDao extends AbstractDao<SportsCamera, String> {

    public static final String TABLENAME = "SPORTS_CAMERA";

    public static class Properties {
        public final static Property MacAdress = new Property(0, String.class, "macAdress", true, "MAC_ADRESS");
        public final static Property Ssid = new Property(1, String.class, "ssid", false, "SSID");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
    }

    public SportsCameraDao(DaoConfig config) {
        super(config);
    }

    public SportsCameraDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left as it is; with false, creating over an
        // existing table fails.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'SPORTS_CAMERA' (" +
                "'MAC_ADRESS' TEXT PRIMARY KEY NOT NULL ," +
                "'SSID' TEXT," +
                "'PASSWORD' TEXT);");
    }

    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SPORTS_CAMERA'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SportsCamera entity) {
        // The statement is reused, and a null ssid or password skips its bind. Without this clear,
        // the value from the previous entity would stay bound instead of NULL.
        stmt.clearBindings();
        // bindString throws IllegalArgumentException on null, so an entity without a macAdress
        // cannot be written.
        stmt.bindString(1, entity.getMacAdress());
        String ssid = entity.getSsid();
        if (ssid != null) {
            stmt.bindString(2, ssid);
        }
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
    }

    @Override
    protected String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset);
    }

    @Override
    protected SportsCamera readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so this table's columns can sit after others in a
        // cursor. Null SSID or PASSWORD columns come back as null fields.
        return new SportsCamera(
                cursor.getString(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected void readEntity(Cursor cursor, SportsCamera entity, int offset) {
        entity.setMacAdress(cursor.getString(offset));
        entity.setSsid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected String updateKeyAfterInsert(SportsCamera entity, long rowId) {
        // The key is the text column, so rowId is ignored and the existing macAdress is returned.
        return entity.getMacAdress();
    }

    @Override
    protected String getKey(SportsCamera entity) {
        return entity != null ? entity.getMacAdress() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // true: a stored camera can be updated in place, for example with a new password under the
        // same key.
        return true;
    }
}
