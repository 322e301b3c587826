/*
 * Realm model for one pending upload task (file path, type, origin, platform, title, text,
 * location, tags and more) keyed by taskId, plus UploadTaskStore, which wraps one Realm
 * transaction. The public accessors go only through realmGet$/realmSet$ methods, which this class
 * implements over its own fields. When the instance is a Realm proxy, the proxy overrides those
 * methods so reads and writes go to the database. UploadTaskStore opens a transaction in its
 * constructor, and every save or delete runs inside it; nothing is committed until close is
 * called.
 */
package com.dorvania.z13.module;

import com.priberex.common.util.Logger;

import io.realm.ArgumentRealmProxyInterface;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.util.List;

public class Argument extends RealmObject implements ArgumentRealmProxyInterface, Serializable {
    /**
     * Public and set by no constructor; it is written only through realmSet$fileId.
     */
    public String fileId;

    private String filePath;
    /**
     * Primary key: copyToRealmOrUpdate replaces any stored row with the same taskId, so tasks
     * saved without setTaskId all share key 0 and overwrite each other.
     */
    @PrimaryKey
    private long taskId;
    /**
     * Every constructor starts this at an empty string, not null.
     */
    private String remindUsers;
    private String title;
    private String content;

    private int fileType;
    private int origin;
    private int platform;
    /**
     * Every constructor starts this at "[]".
     */
    private String tag;


    private String thumb;
    private String clubId;
    private String locationDesc;
    private double latitude;
    private double longitude;
    private String exifInfo;

    private String tempFile;
    private String userName;

    /**
     * Injects the Realm context first when running as a proxy, then sets the shared defaults: tag
     * "[]", remindUsers empty, exifInfo null and the three ints 0.
     */
    public Argument() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$tag("[]");
        realmSet$remindUsers("");
        realmSet$exifInfo(null);
        realmSet$origin(0);
        realmSet$fileType(0);
        realmSet$platform(0);
    }

    /**
     * Applies the defaults and then overwrites fileType and origin with the arguments; platform
     * stays 0, and title and content stay null.
     */
    public Argument(String path, int fileType, String thumb, int origin) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$tag("[]");
        realmSet$remindUsers("");
        realmSet$exifInfo(null);
        realmSet$origin(0);
        realmSet$fileType(0);
        realmSet$platform(0);
        realmSet$filePath(path);
        realmSet$fileType(fileType);
        realmSet$thumb(thumb);
        realmSet$origin(origin);
    }

    /**
     * The only constructor that sets content; every int default is overwritten by its argument.
     */
    public Argument(String path, String title, String content, String thumb, int origin, int fileType, int platform) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$tag("[]");
        realmSet$remindUsers("");
        realmSet$exifInfo(null);
        realmSet$origin(0);
        realmSet$fileType(0);
        realmSet$platform(0);
        realmSet$title(title);
        realmSet$content(content);
        realmSet$filePath(path);
        realmSet$thumb(thumb);
        realmSet$fileType(fileType);
        realmSet$origin(origin);
        realmSet$platform(platform);
    }

    /**
     * Title, content and thumb stay null here.
     */
    public Argument(String path, int fileType, int origin, int platform) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$tag("[]");
        realmSet$remindUsers("");
        realmSet$exifInfo(null);
        realmSet$origin(0);
        realmSet$fileType(0);
        realmSet$platform(0);
        realmSet$filePath(path);
        realmSet$fileType(fileType);
        realmSet$origin(origin);
        realmSet$platform(platform);
    }


    /**
     * Like the four-argument path constructor but also sets the title; content and thumb stay
     * null.
     */
    public Argument(String path, String title, int fileType, int origin, int platform) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$tag("[]");
        realmSet$remindUsers("");
        realmSet$exifInfo(null);
        realmSet$origin(0);
        realmSet$fileType(0);
        realmSet$platform(0);
        realmSet$filePath(path);
        realmSet$title(title);
        realmSet$fileType(fileType);
        realmSet$origin(origin);
        realmSet$platform(platform);
    }


    /**
     * Public setters and getters delegate to realmSet$/realmGet$ rather than touching fields, so
     * that a managed proxy can route them to the database.
     */
    public void setContent(String content) {
        realmSet$content(content);
    }

    public void setRemindUsers(String remindUsers) {
        realmSet$remindUsers(remindUsers);
    }

    public void setTaskId(long taskId) {
        realmSet$taskId(taskId);
    }

    public void setLatitude(double latitude) {
        realmSet$latitude(latitude);
    }

    public void setLongitude(double longitude) {
        realmSet$longitude(longitude);
    }

    public void setLocationDesc(String locationDesc) {
        realmSet$locationDesc(locationDesc);
    }

    public void setUserName(String userName) {
        realmSet$userName(userName);
    }

    public void setFilePath(String filePath) {
        realmSet$filePath(filePath);
    }

    public String getFilePath() {
        return realmGet$filePath();
    }

    public long getTaskId() {
        return realmGet$taskId();
    }

    public String getClubId() {
        return realmGet$clubId();
    }

    public String getExifInfo() {
        return realmGet$exifInfo();
    }

    /**
     * The realmGet$ implementations read the plain fields and are what an unmanaged instance uses.
     */
    @Override
    public String realmGet$fileId() {
        return fileId;
    }

    @Override
    public String realmGet$filePath() {
        return filePath;
    }

    @Override
    public long realmGet$taskId() {
        return taskId;
    }

    @Override
    public String realmGet$clubId() {
        return clubId;
    }

    public String getTitle() {
        return realmGet$title();
    }

    @Override
    public String realmGet$content() {
        return content;
    }

    @Override
    public String realmGet$exifInfo() {
        return exifInfo;
    }

    public int getOrigin() {
        return realmGet$origin();
    }

    public int getFileType() {
        return realmGet$fileType();
    }


    public String getThumb() {
        return realmGet$thumb();
    }

    public double getLatitude() {
        return realmGet$latitude();
    }

    public double getLongitude() {
        return realmGet$longitude();
    }

    public String getLocationDesc() {
        return realmGet$locationDesc();
    }

    public String getUserName() {
        return realmGet$userName();
    }

    public String getContent() {
        return realmGet$content();
    }

    public void setPlatform(int platform) {
        realmSet$platform(platform);
    }

    @Override
    public int realmGet$origin() {
        return origin;
    }

    @Override
    public int realmGet$platform() {
        return platform;
    }

    public String getRemindUsers() {
        return realmGet$remindUsers();
    }

    public String getTag() {
        return realmGet$tag();
    }

    public int getPlatform() {
        return realmGet$platform();
    }

    public void setClubId(String clubId) {
        realmSet$clubId(clubId);
    }

    public void setExifInfo(String exifInfo) {
        realmSet$exifInfo(exifInfo);
    }

    public void setTitle(String title) {
        realmSet$title(title);
    }

    @Override
    public int realmGet$fileType() {
        return fileType;
    }

    @Override
    public double realmGet$latitude() {
        return latitude;
    }

    @Override
    public double realmGet$longitude() {
        return longitude;
    }

    @Override
    public String realmGet$thumb() {
        return thumb;
    }

    @Override
    public String realmGet$locationDesc() {
        return locationDesc;
    }

    @Override
    public String realmGet$tempFile() {
        return tempFile;
    }

    @Override
    public String realmGet$userName() {
        return userName;
    }



    @Override
    public String realmGet$remindUsers() {
        return remindUsers;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$tag() {
        return tag;
    }

    public void setThumb(String thumb) {
        realmSet$thumb(thumb);
    }

    public void setTag(String tag) {
        realmSet$tag(tag);
    }

    /**
     * The realmSet$ implementations write the plain fields; on a managed proxy they are replaced,
     * so direct field writes would not be persisted.
     */
    @Override
    public void realmSet$fileId(String fileId) {
        this.fileId = fileId;
    }

    @Override
    public void realmSet$filePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void realmSet$taskId(long taskId) {
        this.taskId = taskId;
    }

    @Override
    public void realmSet$remindUsers(String remindUsers) {
        this.remindUsers = remindUsers;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$content(String content) {
        this.content = content;
    }

    @Override
    public void realmSet$fileType(int fileType) {
        this.fileType = fileType;
    }

    @Override
    public void realmSet$origin(int origin) {
        this.origin = origin;
    }

    @Override
    public void realmSet$platform(int platform) {
        this.platform = platform;
    }

    @Override
    public void realmSet$tag(String tag) {
        this.tag = tag;
    }

    @Override
    public void realmSet$thumb(String thumb) {
        this.thumb = thumb;
    }

    @Override
    public void realmSet$clubId(String clubId) {
        this.clubId = clubId;
    }

    @Override
    public void realmSet$locationDesc(String locationDesc) {
        this.locationDesc = locationDesc;
    }

    @Override
    public void realmSet$latitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public void realmSet$longitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public void realmSet$exifInfo(String exifInfo) {
        this.exifInfo = exifInfo;
    }

    @Override
    public void realmSet$tempFile(String tempFile) {
        this.tempFile = tempFile;
    }

    @Override
    public void realmSet$userName(String userName) {
        this.userName = userName;
    }

    /**
     * Must be used on the thread that built it, since Realm instances are confined to their
     * thread, and close must be called once to commit.
     */
    public static class UploadTaskStore {
        private Realm realm;

        /**
         * Opens the default Realm and starts the transaction that every later call in this store
         * runs inside.
         */
        public UploadTaskStore() {
            realm = Realm.getDefaultInstance();
            realm.beginTransaction();
        }

        /**
         * Commits everything saved or deleted since construction, then closes the instance; before
         * this, no change is persisted.
         */
        public void close() {
            realm.commitTransaction();
            realm.close();
        }

        /**
         * A null task is ignored. This is an upsert keyed by taskId, and the caller's object
         * itself stays unmanaged.
         */
        public void saveTask(Argument photoTask) {
            if (photoTask != null) {
                realm.copyToRealmOrUpdate(photoTask);
            }
        }

        /**
         * Returns detached copies sorted by ascending taskId, so later edits do not touch the
         * database. It returns null, not an empty list, when there are no rows or a
         * ClassCastException is caught.
         */
        public List<Argument> getAllTasks() {
            try {
                // tasks sorted by taskId
                RealmResults<Argument> results = realm.where(Argument.class).findAllSorted("taskId");
                if (results != null && results.size() > 0)
                    return realm.copyFromRealm(results);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Deletes every row whose taskId matches the given task. The Transaction's execute is
         * called directly on the store's open Realm, so it runs inside the store's transaction
         * rather than starting a new one.
         */
        public void deleteTask(final Argument task) {
            if (null != task) {
                new Realm.Transaction() {
                    @Override
                    public void execute(Realm realmInstance) {
                        final RealmResults<Argument> taskResults = realmInstance.where(Argument.class).equalTo("taskId", task.realmGet$taskId()).findAll();
                        for (Argument item : taskResults) {
                            Logger.debug("delete upload task " + item.realmGet$taskId());
                            item.deleteFromRealm();
                        }
                    }
                }.execute(realm);
            }
        }

        /**
         * Removes every stored task within the open transaction; the removal is persisted only by
         * close.
         */
        public void deleteAllTasks() {
            new Realm.Transaction() {
                @Override
                public void execute(Realm realmInstance) {
                    for (Argument item : realmInstance.where(Argument.class).findAll()) {
                        item.deleteFromRealm();
                    }
                }
            }.execute(realm);
        }

    }
}
