/*
 * Maps the VEImportedMusic model onto a Realm table with four columns (path, title, dateAdded,
 * genre) and moves data between plain model objects, JSON and that table. A managed instance reads
 * and writes its row through proxyState and the column indexes in columnInfo.
 * realm$injectObjectContext fills both from the thread-local object context. The static side
 * builds or checks the schema (createRealmObjectSchema, validateTable), and creates or fills rows
 * from JSON. It copies plain objects in through copyOrUpdate, copy and update, writes rows
 * straight through native table calls in insert and insertOrUpdate, and copies rows back out with
 * createDetachedCopy. Rows are found or created by their path value.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.priberex.videoeditorui.pojos.VEImportedMusic;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VEImportedMusicRealmProxy extends VEImportedMusic
    implements RealmObjectProxy, VEImportedMusicRealmProxyInterface {

    /**
     * Holds the table column index of each of the four persisted fields; every accessor in the
     * proxy reads its column through one of these indexes, so a new field needs an index here, in
     * both constructors and in the copy method below.
     */
    static final class VEImportedMusicColumnInfo extends ColumnInfo {

        long pathIndex;
        long titleIndex;
        long dateAddedIndex;
        long genreIndex;

        /**
         * Resolves each index by column name together with the expected field type, and the count
         * of four handed to the superclass matches the four index fields declared above.
         */
        VEImportedMusicColumnInfo(SharedRealm realm, Table table) {
            super(4);

            this.pathIndex = this.a(table, "path", RealmFieldType.STRING);
            this.titleIndex = this.a(table, "title", RealmFieldType.STRING);
            this.dateAddedIndex = this.a(table, "dateAdded", RealmFieldType.INTEGER);
            this.genreIndex = this.a(table, "genre", RealmFieldType.STRING);
        }

        /**
         * Builds a copy of another column info; the a(src, this) call copies the four indexes
         * across, with the mutability flag passed straight to the superclass.
         */
        VEImportedMusicColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            this.a(src, this);
        }

        @Override
        protected final ColumnInfo a(boolean mutable) {
            return new VEImportedMusicColumnInfo(this, mutable);
        }

        @Override
        protected final void a(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both arguments are cast to this subclass, so passing the column info of another
            // model fails here with ClassCastException.
            final VEImportedMusicColumnInfo src = (VEImportedMusicColumnInfo) rawSrc;
            final VEImportedMusicColumnInfo dst = (VEImportedMusicColumnInfo) rawDst;
            dst.pathIndex = src.pathIndex;
            dst.titleIndex = src.titleIndex;
            dst.dateAddedIndex = src.dateAddedIndex;
            dst.genreIndex = src.genreIndex;
        }
    }

    /**
     * Column indexes used by every getter and setter; it stays null until
     * realm$injectObjectContext has run.
     */
    private VEImportedMusicColumnInfo columnInfo;
    /**
     * Binds this proxy to its realm and row; every accessor goes through it, and it is set only
     * once by realm$injectObjectContext.
     */
    private ProxyState<VEImportedMusic> proxyState;
    /**
     * Field names in declaration order; getFieldNames hands out this same unmodifiable list, so a
     * caller that tries to add or remove names gets UnsupportedOperationException.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("path");
        fieldNames.add("title");
        fieldNames.add("dateAdded");
        fieldNames.add("genre");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    VEImportedMusicRealmProxy() {
        // proxyState has no initializer, so a value assigned while the superclass constructor runs
        // is kept and used here. Every construction site in this class first loads the
        // thread-local object context and clears it in a finally block afterwards.
        proxyState.f();
    }

    @Override
    public void realm$injectObjectContext() {
        // The early return makes injection run once; a second call keeps the first state and
        // column info rather than replacing them with whatever context is loaded now.
        if (this.proxyState != null) {
            return;
        }

        // The context is per thread, so the caller must load it on this same thread before the
        // object is built, as the lookup paths in createOrUpdateUsingJsonObject and copyOrUpdate
        // do.
        final BaseRealm.RealmObjectContext context = BaseRealm.g_3.get();
        this.columnInfo = (VEImportedMusicColumnInfo) context.c();
        this.proxyState = new ProxyState<VEImportedMusic>(this);
        // The four overloaded a(...) calls copy the remaining values of the loaded context into
        // the new state, one value per call.
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return this.proxyState;
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$path() {
        // The a().e() check runs before the row is touched, so if it throws, no column is read;
        // every getter and the direct-write branch of every setter repeat it.
        this.proxyState.a().e();
        // The cast is a no-op kept by the accessor pattern; the value comes from the row at the
        // resolved path column.
        return (java.lang.String) this.proxyState.b().getString(columnInfo.pathIndex);
    }

    @Override
    public void realmSet$path(String value) {
        // While the object is under construction the value is ignored; the primary key is set on creation.
        if (!this.proxyState.e()) {
            // a().e() runs before the throw, so an exception raised by that call reaches the
            // caller instead of the RealmException.
            this.proxyState.a().e();
            throw new RealmException("Primary key field 'path' cannot be changed after object was created.");
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$title() {
        this.proxyState.a().e();
        return (java.lang.String) this.proxyState.b().getString(columnInfo.titleIndex);
    }

    @Override
    public void realmSet$title(String value) {
        // Two write paths: when e() is true the write goes through the row's table with a trailing
        // true, or is dropped silently when c() is false; otherwise it goes straight to the row
        // after the a().e() check.
        if (this.proxyState.e()) {
            if (!this.proxyState.c()) {
                return;
            }
            final Row row = this.proxyState.b();
            // A null title picks the table overload with no value argument, so null and non-null
            // writes use different calls on the same column and row.
            if (value == null) {
                row.getTable().a(columnInfo.titleIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.titleIndex, row.getIndex(), value, true);
            }
        } else {
            this.proxyState.a().e();
            if (value == null) {
                // null is written with setNull rather than passed to setString, keeping the two
                // cases on separate row calls.
                this.proxyState.b().setNull(columnInfo.titleIndex);
            } else {
                this.proxyState.b().setString(columnInfo.titleIndex, value);
            }
        }
    }

    @Override
    @SuppressWarnings("cast")
    public long realmGet$dateAdded() {
        this.proxyState.a().e();
        // dateAdded is a primitive long, so this getter never yields null and the cast changes
        // nothing.
        return (long) this.proxyState.b().getLong(columnInfo.dateAddedIndex);
    }

    @Override
    public void realmSet$dateAdded(long value) {
        if (this.proxyState.e()) {
            if (!this.proxyState.c()) {
                return;
            }
            final Row row = this.proxyState.b();
            // No null branch is needed here: the value is a primitive long and is always written
            // as given.
            row.getTable().a(columnInfo.dateAddedIndex, row.getIndex(), value, true);
        } else {
            this.proxyState.a().e();
            this.proxyState.b().setLong(columnInfo.dateAddedIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$genre() {
        this.proxyState.a().e();
        return (java.lang.String) this.proxyState.b().getString(columnInfo.genreIndex);
    }

    @Override
    public void realmSet$genre(String value) {
        // Follows the same two write paths as realmSet$title, including the silent drop when c()
        // is false.
        if (this.proxyState.e()) {
            if (!this.proxyState.c()) {
                return;
            }
            final Row row = this.proxyState.b();
            // As for title, null and non-null values reach the table through different overloads.
            if (value == null) {
                row.getTable().a(columnInfo.genreIndex, row.getIndex(), true);
            } else {
                row.getTable().a(columnInfo.genreIndex, row.getIndex(), value, true);
            }
        } else {
            this.proxyState.a().e();
            if (value == null) {
                this.proxyState.b().setNull(columnInfo.genreIndex);
            } else {
                this.proxyState.b().setString(columnInfo.genreIndex, value);
            }
        }
    }

    /**
     * Creates the VEImportedMusic class with its four fields only when c("VEImportedMusic")
     * reports it absent, and otherwise returns the class already in the schema unchanged. Fields
     * are added only on first creation.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        RealmObjectSchema realmObjectSchema;
        if (!realmSchema.c("VEImportedMusic")) {
            realmObjectSchema = realmSchema.b("VEImportedMusic");
            // Only path has the first two flags set, and only dateAdded has the third set;
            // dateAdded is also the only column validateTable demands be non-nullable.
            realmObjectSchema.b("path", RealmFieldType.STRING, true, true, false);
            realmObjectSchema.b("title", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.b("dateAdded", RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.b("genre", RealmFieldType.STRING, false, false, false);
        } else {
            realmObjectSchema = realmSchema.a("VEImportedMusic");
        }
        return realmObjectSchema;
    }

    /**
     * Checks the stored table against this model in a fixed order: the table exists, then the
     * column count, then the primary key, then each field's presence, type and nullability. The
     * first mismatch throws RealmMigrationNeededException. On success it returns the column info
     * the accessors will use.
     */
    public static VEImportedMusicColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.a("class_VEImportedMusic")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "The 'VEImportedMusic' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_VEImportedMusic");
        final long columnCount = table.b();
        // Fewer than four columns always fails. More than four fails unless allowExtraColumns is
        // true, in which case it is only logged: with five columns and the flag set, validation
        // goes on; with three it throws either way.
        if (columnCount != 4) {
            if (columnCount < 4) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is less than expected - expected 4 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.a("Field count is more than expected - expected 4 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is more than expected - expected 4 but was " + columnCount);
            }
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Maps each stored column name to its stored type, so the later per-field checks can test
        // presence and type by name.
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.c(i), table.d(i));
        }

        // The column info is built before the field checks because the primary-key and nullability
        // checks below need its resolved indexes.
        final VEImportedMusicColumnInfo columnInfo = new VEImportedMusicColumnInfo(sharedRealm, table);

        if (!table.d()) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary key not defined for field 'path' in existing Realm file. @PrimaryKey was added.");
        }
        // The key must sit on the path column; the message names the column currently holding it
        // by reading that column's name with c(long).
        if (table.c() != columnInfo.pathIndex) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary Key annotation definition was changed, from field " + table.c(table.c()) + " to field path");
        }
        if (!columnTypes.containsKey("path")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'path' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("path") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'path' in existing Realm file.");
        }
        // Here path must accept null values, as title and genre must below, while dateAdded must
        // not.
        if (!table.b(columnInfo.pathIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "@PrimaryKey field 'path' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // The path column is looked up by name again and must pass l(...), or the file needs
        // migration.
        if (!table.l(table.a("path"))) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Index not defined for field 'path' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("title")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'title' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("title") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'title' in existing Realm file.");
        }
        if (!table.b(columnInfo.titleIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'title' is required. Either set @Required to field 'title' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("dateAdded")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'dateAdded' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("dateAdded") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'dateAdded' in existing Realm file.");
        }
        // Unlike the string fields, dateAdded fails when the column accepts null, since the model
        // holds it in a primitive long.
        if (table.b(columnInfo.dateAddedIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'dateAdded' does support null values in the existing Realm file. Use corresponding boxed type for field 'dateAdded' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("genre")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'genre' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("genre") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'genre' in existing Realm file.");
        }
        if (!table.b(columnInfo.genreIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'genre' is required. Either set @Required to field 'genre' or migrate using RealmObjectSchema.setNullable().");
        }

        // Every check above has passed, so the indexes returned match the stored table.
        return columnInfo;
    }

    public static String getTableName() {
        return "class_VEImportedMusic";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Fills a managed object from a JSON object. With update true it first looks for an existing
     * row by path, and otherwise creates a new one. Only keys present in the JSON are applied, so
     * missing keys leave the row's values as they were. For example, {"path":"a.mp3","genre":null}
     * on an existing row keeps title and dateAdded and sets genre to null.
     */
    public static VEImportedMusic createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.<String>emptyList();
        VEImportedMusicRealmProxy obj = null;
        if (update) {
            Table table = realm.b(VEImportedMusic.class);
            long pkColumnIndex = table.c();
            long rowIndex;
            // JSONObject.isNull is also true when the key is absent, so {} with update true
            // searches for the row whose path is null; if none exists, the check further down
            // throws.
            if (json.isNull("path")) {
                rowIndex = table.m(pkColumnIndex);
            } else {
                rowIndex = table.a(pkColumnIndex, json.getString("path"));
            }
            // -1 means no row matched; obj then stays null and a new row is created below.
            if (rowIndex != -1L) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.g_3.get();
                // The context is loaded only for the constructor call and cleared in finally, so a
                // failing constructor does not leave it loaded for the next object built on this
                // thread.
                try {
                    objectContext.a(realm, table.g(rowIndex), realm.f_3.d(VEImportedMusic.class), false, Collections.<String>emptyList());
                    obj = new VEImportedMusicRealmProxy();
                } finally {
                    objectContext.f();
                }
            }
        }
        if (obj == null) {
            // Without an existing row a path key is required even when update is false.
            if (!json.has("path")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'path'.");
            }
            if (json.isNull("path")) {
                // A JSON null path creates the row with a null key, which validateTable allows
                // because the path column must accept nulls.
                obj = (VEImportedMusicRealmProxy) realm.a(VEImportedMusic.class, null, true, excludeFields);
            } else {
                obj = (VEImportedMusicRealmProxy) realm.a(VEImportedMusic.class, json.getString("path"), true, excludeFields);
            }
        }
        if (json.has("title")) {
            if (json.isNull("title")) {
                ((VEImportedMusicRealmProxyInterface) obj).realmSet$title(null);
            } else {
                ((VEImportedMusicRealmProxyInterface) obj).realmSet$title(json.getString("title"));
            }
        }
        if (json.has("dateAdded")) {
            // This throws after the row was fetched or created and title may already be set, so
            // earlier changes in the same call stay applied.
            if (json.isNull("dateAdded")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'dateAdded' to null.");
            }
            ((VEImportedMusicRealmProxyInterface) obj).realmSet$dateAdded(json.getLong("dateAdded"));
        }
        if (json.has("genre")) {
            if (json.isNull("genre")) {
                ((VEImportedMusicRealmProxyInterface) obj).realmSet$genre(null);
            } else {
                ((VEImportedMusicRealmProxyInterface) obj).realmSet$genre(json.getString("genre"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from a stream into a plain VEImportedMusic, then hands it to
     * realm.a(obj). No lookup of an existing row is done here. JsonReader needs API 11, hence the
     * annotation.
     */
    @TargetApi(11)
    public static VEImportedMusic createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Set for any path key, including a null one, and checked only after the whole object is
        // read.
        boolean jsonHasPrimaryKey = false;
        VEImportedMusic obj = new VEImportedMusic();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("path")) {
                if (reader.peek() == JsonToken.NULL) {
                    // A null token must be consumed before the next nextName call, or the reader
                    // would still be positioned on the pending value.
                    reader.skipValue();
                    ((VEImportedMusicRealmProxyInterface) obj).realmSet$path(null);
                } else {
                    ((VEImportedMusicRealmProxyInterface) obj).realmSet$path(reader.nextString());
                }
                // A repeated key is read again and its last value wins, since each occurrence
                // simply calls the setter again.
                jsonHasPrimaryKey = true;
            } else if (name.equals("title")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((VEImportedMusicRealmProxyInterface) obj).realmSet$title(null);
                } else {
                    ((VEImportedMusicRealmProxyInterface) obj).realmSet$title(reader.nextString());
                }
            } else if (name.equals("dateAdded")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // The null is skipped before throwing, but endObject is never reached, so the
                    // reader is left inside the object.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'dateAdded' to null.");
                } else {
                    ((VEImportedMusicRealmProxyInterface) obj).realmSet$dateAdded(reader.nextLong());
                }
            } else if (name.equals("genre")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((VEImportedMusicRealmProxyInterface) obj).realmSet$genre(null);
                } else {
                    ((VEImportedMusicRealmProxyInterface) obj).realmSet$genre(reader.nextString());
                }
            } else {
                // Unknown keys are skipped with their whole value, nested objects and arrays
                // included.
                reader.skipValue();
            }
        }
        // Closing the object before the key check means a missing path is reported only after
        // every other field was read. For example, {"title":"x"} reads title and then throws.
        reader.endObject();
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'path'.");
        }
        // The finished plain object is passed to the realm, which returns the object stored there.
        return realm.a(obj);
    }

    /**
     * Returns a managed counterpart for object. It rejects objects held by a realm on another
     * thread and returns objects already in this realm as they are. It reuses a cached result, and
     * otherwise either updates the row with the same path or copies the object into a new row.
     */
    public static VEImportedMusic copyOrUpdate(Realm realm, VEImportedMusic object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // The c_3 values are compared by identity, not with equals.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().c_3 != realm.c_3) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // An object whose realm f() value equals this realm's is returned untouched and nothing is
        // written.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().f().equals(realm.f())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.g_3.get();
        // The cache is keyed by source object, so one source met twice while copying a graph maps
        // to one managed object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (VEImportedMusic) cachedRealmObject;
        } else {
            VEImportedMusic realmObject = null;
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.b(VEImportedMusic.class);
                long pkColumnIndex = table.c();
                String value = ((VEImportedMusicRealmProxyInterface) object).realmGet$path();
                long rowIndex;
                if (value == null) {
                    // A null path is searched with the null-key lookup m(...) rather than the
                    // string lookup.
                    rowIndex = table.m(pkColumnIndex);
                } else {
                    rowIndex = table.a(pkColumnIndex, value);
                }
                if (rowIndex != -1L) {
                    try {
                        objectContext.a(realm, table.g(rowIndex), realm.f_3.d(VEImportedMusic.class), false, Collections.<String> emptyList());
                        realmObject = new VEImportedMusicRealmProxy();
                        // The proxy is cached before update() copies fields, so a repeat visit of
                        // the same source returns this proxy.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        objectContext.f();
                    }
                } else {
                    // No row has this path, so the object is copied instead. For example, update
                    // true with path "x" absent ends in copy, which creates the row for "x".
                    canUpdate = false;
                }
            }

            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new row keyed by the object's path and copies the other three fields into it. A
     * source already in the cache returns its earlier copy.
     */
    public static VEImportedMusic copy(Realm realm, VEImportedMusic newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (VEImportedMusic) cachedRealmObject;
        } else {
            // path is passed at creation rather than through a setter, so it is absent from the
            // field copies below.
            VEImportedMusic realmObject = realm.a(VEImportedMusic.class, ((VEImportedMusicRealmProxyInterface) newObject).realmGet$path(), false, Collections.<String>emptyList());
            // The copy is cached before its fields are filled, so a source reached again during
            // this copy maps to the same row.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            VEImportedMusicRealmProxyInterface realmObjectSource = (VEImportedMusicRealmProxyInterface) newObject;
            VEImportedMusicRealmProxyInterface realmObjectCopy = (VEImportedMusicRealmProxyInterface) realmObject;

            realmObjectCopy.realmSet$title(realmObjectSource.realmGet$title());
            realmObjectCopy.realmSet$dateAdded(realmObjectSource.realmGet$dateAdded());
            realmObjectCopy.realmSet$genre(realmObjectSource.realmGet$genre());
            return realmObject;
        }
    }

    /**
     * Writes one object straight to the table through native calls and returns its row index. An
     * object already managed by this realm just returns its own row index.
     */
    public static long insert(Realm realm, VEImportedMusic object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().f().equals(realm.f())) {
        return ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex();
    }
        Table table = realm.b(VEImportedMusic.class);
        long tableNativePtr = table.getNativePtr();
        VEImportedMusicColumnInfo columnInfo = (VEImportedMusicColumnInfo) realm.f_3.d(VEImportedMusic.class);
        long pkColumnIndex = table.c();
        String value = ((VEImportedMusicRealmProxyInterface) object).realmGet$path();
        long rowIndex;
        if (value == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, value);
        }
        // A path with no row gets a new row created with that key; a matching row leads to Table.a
        // being called with the key, and if that returns, the fields below are written into the
        // matching row.
        if (rowIndex == -1L) {
            rowIndex = OsObject.b(realm.e, table, value);
        } else {
            Table.a((Object) value);
        }
        cache.put(object, rowIndex);
        String realmGet$title = ((VEImportedMusicRealmProxyInterface)object).realmGet$title();
        // A null title is not written, so the column keeps whatever the row holds; insertOrUpdate
        // writes the null instead.
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
        }
        // dateAdded is a primitive, so it is always written, unlike the two string fields.
        Table.nativeSetLong(tableNativePtr, columnInfo.dateAddedIndex, rowIndex, ((VEImportedMusicRealmProxyInterface)object).realmGet$dateAdded(), false);
        String realmGet$genre = ((VEImportedMusicRealmProxyInterface)object).realmGet$genre();
        if (realmGet$genre != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.genreIndex, rowIndex, realmGet$genre, false);
        }
        return rowIndex;
    }

    /**
     * Runs the single-object insert steps for each object, looking the table and column info up
     * once before the loop. Objects already in the cache are skipped, so a duplicate in the
     * iterator is written once. An element of another model fails the cast with
     * ClassCastException.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.b(VEImportedMusic.class);
        long tableNativePtr = table.getNativePtr();
        VEImportedMusicColumnInfo columnInfo = (VEImportedMusicColumnInfo) realm.f_3.d(VEImportedMusic.class);
        long pkColumnIndex = table.c();
        VEImportedMusic object = null;
        while (objects.hasNext()) {
            object = (VEImportedMusic) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().f().equals(realm.f())) {
                    // Objects already managed by this realm are only recorded with their row
                    // index, and nothing is written for them.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                String value = ((VEImportedMusicRealmProxyInterface) object).realmGet$path();
                long rowIndex;
                if (value == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, value);
                }
                if (rowIndex == -1L) {
                    // A new row is created only when the path is not found, as in the
                    // single-object insert.
                    rowIndex = OsObject.b(realm.e, table, value);
                } else {
                    Table.a((Object) value);
                }
                cache.put(object, rowIndex);
                String realmGet$title = ((VEImportedMusicRealmProxyInterface)object).realmGet$title();
                if (realmGet$title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.dateAddedIndex, rowIndex, ((VEImportedMusicRealmProxyInterface)object).realmGet$dateAdded(), false);
                String realmGet$genre = ((VEImportedMusicRealmProxyInterface)object).realmGet$genre();
                if (realmGet$genre != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.genreIndex, rowIndex, realmGet$genre, false);
                }
            }
        }
    }

    /**
     * Like insert, but a row found by path is reused without the Table.a call, and null title or
     * genre values are written as nulls so the row matches the object. For example, a row with
     * title "Song" and an object with a null title ends with a null title.
     */
    public static long insertOrUpdate(Realm realm, VEImportedMusic object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().f().equals(realm.f())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.b(VEImportedMusic.class);
        long tableNativePtr = table.getNativePtr();
        VEImportedMusicColumnInfo columnInfo = (VEImportedMusicColumnInfo) realm.f_3.d(VEImportedMusic.class);
        long pkColumnIndex = table.c();
        String value = ((VEImportedMusicRealmProxyInterface) object).realmGet$path();
        long rowIndex;
        if (value == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, value);
        }
        // A found row is reused as it is; only a missing path creates a new row.
        if (rowIndex == -1L) {
            rowIndex = OsObject.b(realm.e, table, value);
        }
        cache.put(object, rowIndex);
        String realmGet$title = ((VEImportedMusicRealmProxyInterface)object).realmGet$title();
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
        }
        else {
            // Writes the null explicitly, where insert would leave the old value in place.
            Table.nativeSetNull(tableNativePtr, columnInfo.titleIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.dateAddedIndex, rowIndex, ((VEImportedMusicRealmProxyInterface)object).realmGet$dateAdded(), false);
        String realmGet$genre = ((VEImportedMusicRealmProxyInterface)object).realmGet$genre();
        if (realmGet$genre != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.genreIndex, rowIndex, realmGet$genre, false);
        }
        else {
            Table.nativeSetNull(tableNativePtr, columnInfo.genreIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Runs the single-object insertOrUpdate steps for each object not yet in the cache, with the
     * table, native pointer and column info fetched once for the whole run.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.b(VEImportedMusic.class);
        long tableNativePtr = table.getNativePtr();
        VEImportedMusicColumnInfo columnInfo = (VEImportedMusicColumnInfo) realm.f_3.d(VEImportedMusic.class);
        long pkColumnIndex = table.c();
        VEImportedMusic object = null;
        while (objects.hasNext()) {
            object = (VEImportedMusic) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().f().equals(realm.f())) {
                    // Objects already managed by this realm only get their row index cached, so
                    // nothing is rewritten for them.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                String value = ((VEImportedMusicRealmProxyInterface) object).realmGet$path();
                long rowIndex;
                if (value == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, value);
                }
                if (rowIndex == -1L) {
                    rowIndex = OsObject.b(realm.e, table, value);
                }
                cache.put(object, rowIndex);
                String realmGet$title = ((VEImportedMusicRealmProxyInterface)object).realmGet$title();
                if (realmGet$title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
                }
                else {
                    // As in the single-object form, a null title overwrites the stored value with
                    // null.
                    Table.nativeSetNull(tableNativePtr, columnInfo.titleIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.dateAddedIndex, rowIndex, ((VEImportedMusicRealmProxyInterface)object).realmGet$dateAdded(), false);
                String realmGet$genre = ((VEImportedMusicRealmProxyInterface)object).realmGet$genre();
                if (realmGet$genre != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.genreIndex, rowIndex, realmGet$genre, false);
                }
                else {
                    // genre follows the same rule as title: null is written as null.
                    Table.nativeSetNull(tableNativePtr, columnInfo.genreIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Copies a managed row into a plain VEImportedMusic. It returns null past maxDepth or for a
     * null input, and otherwise returns a cached copy unless this visit is shallower.
     */
    public static VEImportedMusic createDetachedCopy(VEImportedMusic realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        VEImportedMusic unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new VEImportedMusic();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // A copy made at the same or a shallower depth is returned as it is. If the object was
            // first met at depth 3 and is now met at depth 1, 1 < 3, so the copy is refilled and
            // minDepth becomes 1. A later visit at depth 2 then returns it unchanged.
            if (currentDepth >= cachedObject.minDepth) {
                return (VEImportedMusic)cachedObject.object;
            }
            unmanagedObject = (VEImportedMusic) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ((VEImportedMusicRealmProxyInterface) unmanagedObject).realmSet$path(((VEImportedMusicRealmProxyInterface) realmObject).realmGet$path());
        ((VEImportedMusicRealmProxyInterface) unmanagedObject).realmSet$title(((VEImportedMusicRealmProxyInterface) realmObject).realmGet$title());
        ((VEImportedMusicRealmProxyInterface) unmanagedObject).realmSet$dateAdded(((VEImportedMusicRealmProxyInterface) realmObject).realmGet$dateAdded());
        ((VEImportedMusicRealmProxyInterface) unmanagedObject).realmSet$genre(((VEImportedMusicRealmProxyInterface) realmObject).realmGet$genre());
        // All four fields, path included, are copied, because the result is a plain object with no
        // row behind it.
        return unmanagedObject;
    }

    /**
     * Copies title, dateAdded and genre from newObject onto the managed object and returns the
     * managed one. path is left out because the row was found by that value.
     */
    static VEImportedMusic update(Realm realm, VEImportedMusic realmObject, VEImportedMusic newObject, Map<RealmModel, RealmObjectProxy> cache) {
        VEImportedMusicRealmProxyInterface realmObjectTarget = (VEImportedMusicRealmProxyInterface) realmObject;
        VEImportedMusicRealmProxyInterface realmObjectSource = (VEImportedMusicRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$title(realmObjectSource.realmGet$title());
        realmObjectTarget.realmSet$dateAdded(realmObjectSource.realmGet$dateAdded());
        realmObjectTarget.realmSet$genre(realmObjectSource.realmGet$genre());
        return realmObject;
    }

    @Override
    public String toString() {
        // A proxy that fails RealmObject.isValid prints a fixed text without reading any column.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Builds text such as VEImportedMusic =
        // proxy[{path:a.mp3},{title:null},{dateAdded:5},{genre:Rock}], with null strings printed
        // as null. A non-null getter is called twice, once for the test and once for the value.
        StringBuilder stringBuilder = new StringBuilder("VEImportedMusic = proxy[");
        stringBuilder.append("{path:");
        stringBuilder.append(realmGet$path() != null ? realmGet$path() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{title:");
        stringBuilder.append(realmGet$title() != null ? realmGet$title() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{dateAdded:");
        stringBuilder.append(realmGet$dateAdded());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{genre:");
        stringBuilder.append(realmGet$genre() != null ? realmGet$genre() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // The hash combines three values: the realm's f() value, the table name from h(), and the
        // row index. Two proxies on the same row of the same realm therefore hash alike.
        String realmName = proxyState.a().f();
        String tableName = proxyState.b().getTable().h();
        long rowIndex = proxyState.b().getIndex();

        // Starts at 17 and multiplies by 31 before adding each part, with a null name contributing
        // 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The XOR folds the upper 32 bits of the 64-bit index into the lower ones; for any index
        // below 2^31 the added value is the index itself, so row 5 adds 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }
}
