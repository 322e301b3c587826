/*
 * Defines ImportMedia, a Realm model holding a media path and a time value, and MediaStore2, which
 * saves, lists and deletes these records through a RealmStore that it opens in its constructor.
 * The getters and setters read and write plain fields. The store's close() closes its helper.
 */
package io.realm;

import io.realm.internal.RealmObjectProxy;

public class ImportMedia extends RealmObject implements ImportMediaRealmProxyInterface {

    public String path;
    public long time;

    public ImportMedia(){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * realm$injectObjectContext runs first, so when this is a proxy its context is in place before
     * realmSet$path and realmSet$time run.
     */
    public ImportMedia(String path, long time){
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$path(path);
        realmSet$time(time);
    }


    @Override
    public String realmGet$path() {
        return path;
    }

    @Override
    public long realmGet$time() {
        return time;
    }

    @Override
    public void realmSet$path(String path) {
        this.path = path;
    }

    @Override
    public void realmSet$time(long time) {
        this.time = time;
    }



    public static class MediaStore2{
        private RealmStore helper;

        public MediaStore2() {
            helper = new RealmStore();
            helper.open();
        }

        public void close(){
            helper.close();
        }

        /**
         * A null argument is ignored and nothing is saved.
         */
        public void add(ImportMedia media){
            if (media != null){
                helper.save(media);
            }
        }


        public RealmResults<ImportMedia> findAll(){
            return helper.findAll(ImportMedia.class);
        }

        public void remove(final ImportMedia media) {
            if (media != null){
                // Deletes the first stored entry with the same path.
                helper.realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // Matching is by path alone, so an entry whose time differs is still
                        // deleted; if no entry matches, nothing happens.
                        ImportMedia found = realm.where(ImportMedia.class)
                                .equalTo("path",media.realmGet$path())
                                .findFirst();
                        if (found != null){
                            found.deleteFromRealm();
                        }
                    }
                });
            }
        }
    }

}
