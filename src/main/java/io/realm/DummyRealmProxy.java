/*
 * Maps the Dummy model onto a table named class_Dummy with one string column, dummyField, and acts
 * as the managed proxy for Dummy objects. A proxy gets its context once through
 * realm$injectObjectContext, after which the getter and setter read and write the row held in
 * proxyState, at the column index kept in columnInfo. Static helpers build the schema entry, check
 * an existing table against this model, insert or copy objects into a Realm, make detached copies,
 * and fill objects from JSON. Insert and copy helpers record each source object in a cache map the
 * caller supplies, and the iterator and copy paths check it to skip objects already handled.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.priberex.videoeditorui.realm.Dummy;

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

public class DummyRealmProxy extends Dummy
        implements RealmObjectProxy, DummyRealmProxyInterface {


    /**
     * Hashes the same three values that equals compares: the string from proxyState.a().f(), the
     * table name and the row index, combined with the 17/31 scheme. A null string adds 0. The long
     * index is folded to an int by XOR of its high and low halves, so row 5 adds 5. Two proxies on
     * the same row of the same table and path hash alike.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.a().f();
        String tableName = proxyState.b().getTable().h();
        long rowIndex = proxyState.b().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Holds the column index of dummyField for one table, so accessors use a stored index instead
     * of looking the column up by name on each call.
     */
    static final class DummyColumnInfo extends ColumnInfo {
        long dummyFieldIndex;

        DummyColumnInfo(SharedRealm realm, Table table) {
            super(1);
            // The index is looked up by column name and type in the given table, so it stays
            // correct whatever the column order.
            this.dummyFieldIndex = this.a(table, "dummyField", RealmFieldType.STRING);
        }

        /**
         * Copies the index from src through the two-argument a below.
         */
        DummyColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            this.a(src, this);
        }

        @Override
        protected final ColumnInfo a(boolean mutable) {
            return new DummyColumnInfo(this, mutable);
        }

        @Override
        protected final void a(ColumnInfo rawSrc, ColumnInfo rawDst) {
            DummyRealmProxy.DummyColumnInfo src = (DummyRealmProxy.DummyColumnInfo) rawSrc;
            DummyRealmProxy.DummyColumnInfo dst = (DummyRealmProxy.DummyColumnInfo) rawDst;
            dst.dummyFieldIndex = src.dummyFieldIndex;
        }
    }

    /**
     * Both columnInfo and proxyState stay null until realm$injectObjectContext sets them together.
     */
    private DummyRealmProxy.DummyColumnInfo columnInfo;
    private ProxyState<Dummy> proxyState;
    /**
     * Unmodifiable, so callers of getFieldNames cannot change the shared list.
     */
    private static final List<String> FIELD_NAMES;

    static {
        List<String> fieldNames = new ArrayList<>();
        fieldNames.add("dummyField");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    DummyRealmProxy() {
        this.proxyState.f();
    }

    /**
     * The null check makes this run only once per object, so a later call never replaces the
     * state. It takes the column info and four more values from the context returned by
     * BaseRealm.g_3.get() and passes them to the new ProxyState; the column info cast fails if
     * that context holds info for another class.
     */
    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState == null) {
            BaseRealm.RealmObjectContext context = BaseRealm.g_3.get();
            this.columnInfo = (DummyRealmProxy.DummyColumnInfo) context.c();
            this.proxyState = new ProxyState<>(this);
            this.proxyState.a(context.a());
            this.proxyState.a(context.b());
            this.proxyState.a(context.d());
            this.proxyState.a(context.e());
        }

    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return this.proxyState;
    }

    /**
     * Reads straight from the row at the stored column index after calling proxyState.a().e(), so
     * the value comes from stored data, not from a Java field.
     */
    @Override
    public String realmGet$dummyField() {
        this.proxyState.a().e();
        return this.proxyState.b().getString(this.columnInfo.dummyFieldIndex);
    }

    /**
     * The branch is chosen by proxyState.e(). In the first branch a write happens only when
     * proxyState.c() is also true, and it goes through the row's table with a final true argument;
     * otherwise the value is dropped. In the second branch the row is written directly, and null
     * becomes setNull instead of a string.
     */
    @Override
    public void realmSet$dummyField(String value) {
        if (this.proxyState.e()) {
            // While the object is being constructed, only default values are written to the table.
            if (this.proxyState.c()) {
                Row row = this.proxyState.b();
                if (value == null) {
                    row.getTable().a(this.columnInfo.dummyFieldIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(this.columnInfo.dummyFieldIndex, row.getIndex(), value, true);
                }
            }
        } else {
            this.proxyState.a().e();
            if (value == null) {
                this.proxyState.b().setNull(this.columnInfo.dummyFieldIndex);
            } else {
                this.proxyState.b().setString(this.columnInfo.dummyFieldIndex, value);
            }
        }
    }

    /**
     * The same literal is used by validateTable to find the table.
     */
    public static String getTableName() {
        return "class_Dummy";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a new object through realm.a, then sets dummyField only when the key is present: a
     * JSON null stores null, and a missing key leaves the field as the new object holds it.
     */
    public static Dummy createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) throws JSONException {
        Dummy obj = realm.a(Dummy.class, true, Collections.emptyList());
        if (json.has("dummyField")) {
            if (json.isNull("dummyField")) {
                ((DummyRealmProxyInterface) obj).realmSet$dummyField((String) null);
            } else {
                ((DummyRealmProxyInterface) obj).realmSet$dummyField(json.getString("dummyField"));
            }
        }

        return obj;
    }

    /**
     * Reads one JSON object into a new Dummy, then passes it to realm.a(obj) and returns that
     * result. Keys other than dummyField are skipped with skipValue so the reader stays in step.
     * For {"dummyField":null,"x":1} the null is consumed, the field is set to null and x is
     * skipped.
     */
    @TargetApi(11)
    public static Dummy createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        Dummy obj = new Dummy();
        reader.beginObject();

        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("dummyField")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token must be consumed here, or the next nextName call would fail
                    // on a value instead of a name.
                    reader.skipValue();
                    ((DummyRealmProxyInterface) obj).realmSet$dummyField((String) null);
                } else {
                    ((DummyRealmProxyInterface) obj).realmSet$dummyField(reader.nextString());
                }
            } else {
                reader.skipValue();
            }
        }

        reader.endObject();
        return realm.a(obj);
    }

    /**
     * Returns the existing entry named Dummy when realmSchema.c reports one; otherwise creates it
     * through realmSchema.b and adds the string field, so the field is defined only on the
     * creation path.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        RealmObjectSchema realmObjectSchema;
        if (realmSchema.c("Dummy")) {
            realmObjectSchema = realmSchema.a("Dummy");
        } else {
            realmObjectSchema = realmSchema.b("Dummy");
            realmObjectSchema.b("dummyField", RealmFieldType.STRING, false, false, false);
        }

        return realmObjectSchema;
    }

    /**
     * Checks an existing class_Dummy table against this model and returns fresh column info,
     * throwing RealmMigrationNeededException at the first mismatch. The checks run in order: table
     * present, column count, then table.d(), and for dummyField its presence, its type and the
     * table.b test on its column.
     */
    public static DummyRealmProxy.DummyColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.a("class_Dummy")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "The 'Dummy' class is missing from the schema for this Realm.");
        } else {
            Table table = sharedRealm.b("class_Dummy");
            long columnCount = table.b();
            int expectedProperties = 1;
            // With one expected column, a table with 0 columns always throws, while one with 2
            // columns logs when allowExtraColumns is true and throws otherwise.
            if (columnCount != (long) expectedProperties) {
                if (columnCount < (long) expectedProperties) {
                    throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is less than expected - expected " + expectedProperties + " but was " + columnCount);
                }

                if (allowExtraColumns) {
                    RealmLog.a("Field count is more than expected - expected 1 but was %1$d", Long.valueOf(columnCount));
                } else {
                    throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is more than expected - expected " + expectedProperties + " but was " + columnCount);
                }
            }

            // Maps every column name to its type, so the field checks below can look up by name
            // whatever the column order.
            Map<String, RealmFieldType> columnTypes = new HashMap<>();

            for (long i = 0L; i < columnCount; ++i) {
                columnTypes.put(table.c(i), table.d(i));
            }

            // Built before the field checks because the last check needs dummyFieldIndex.
            DummyRealmProxy.DummyColumnInfo columnInfo = new DummyRealmProxy.DummyColumnInfo(sharedRealm, table);
            // A table for which table.d() is true is rejected; the message names the column found
            // at table.c().
            if (table.d()) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Primary Key defined for field " + table.c(table.c()) + " was removed.");
            } else if (!columnTypes.containsKey("dummyField")) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field \'dummyField\' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            } else if (columnTypes.get("dummyField") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type \'String\' for field \'dummyField\' in existing Realm file.");
            } else if (!table.b(columnInfo.dummyFieldIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field \'dummyField\' is required. Either set @Required to field \'dummyField\' or migrate using RealmObjectSchema.setNullable().");
            } else {
                return columnInfo;
            }
        }
    }

    public static long insert(Realm realm, Dummy object, Map<RealmModel, Long> cache) {
        // Objects already managed by this Realm are not inserted again.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().f().equals(realm.f())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex();
        } else {
            Table table = realm.b(Dummy.class);
            long tableNativePtr = table.getNativePtr();
            DummyColumnInfo columnInfo = (DummyColumnInfo) realm.f_3.d(Dummy.class);
            // The row is created and its index put in cache before the field is read, so the
            // mapping exists even when the field is null. A null field is not written here, so the
            // new row keeps whatever value it was created with.
            long rowIndex = OsObject.b(realm.e, table);
            cache.put(object, rowIndex);
            String realmGet$dummyField = ((DummyRealmProxyInterface) object).realmGet$dummyField();
            if (realmGet$dummyField != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.dummyFieldIndex, rowIndex, realmGet$dummyField, false);
            }
            return rowIndex;
        }
    }

    /**
     * Looks up the table, its native pointer and the column info once for the whole batch, then
     * handles each object as the single insert does. Objects already in cache are skipped, so an
     * object that appears twice in the iterator gets one row.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.b(Dummy.class);
        long tableNativePtr = table.getNativePtr();
        DummyColumnInfo columnInfo = (DummyColumnInfo) realm.f_3.d(Dummy.class);

        while (objects.hasNext()) {
            Dummy object = (Dummy) objects.next();
            if (!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().f().equals(realm.f())) {
                    // An object already held in this Realm is mapped to its own row instead of
                    // getting a new one.
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex());
                } else {
                    long rowIndex = OsObject.b(realm.e, table);
                    cache.put(object, rowIndex);
                    String realmGet$dummyField = ((DummyRealmProxyInterface) object).realmGet$dummyField();
                    if (realmGet$dummyField != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.dummyFieldIndex, rowIndex, realmGet$dummyField, false);
                    }
                }
            }
        }
    }

    /**
     * Same as the single insert except that a null field is written explicitly with nativeSetNull.
     */
    public static long insertOrUpdate(Realm realm, Dummy object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().f().equals(realm.f())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex();
        } else {
            Table table = realm.b(Dummy.class);
            long tableNativePtr = table.getNativePtr();
            DummyColumnInfo columnInfo = (DummyColumnInfo) realm.f_3.d(Dummy.class);
            long rowIndex = OsObject.b(realm.e, table);
            cache.put(object, rowIndex);
            String realmGet$dummyField = ((DummyRealmProxyInterface) object).realmGet$dummyField();
            if (realmGet$dummyField != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.dummyFieldIndex, rowIndex, realmGet$dummyField, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.dummyFieldIndex, rowIndex, false);
            }

            return rowIndex;
        }
    }

    /**
     * Batch form of insertOrUpdate, with the same cache skipping as the batch insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.b(Dummy.class);
        long tableNativePtr = table.getNativePtr();
        DummyColumnInfo columnInfo = (DummyColumnInfo) realm.f_3.d(Dummy.class);

        while (objects.hasNext()) {
            Dummy object = (Dummy) objects.next();
            if (!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().a() != null && ((RealmObjectProxy) object).realmGet$proxyState().a().f().equals(realm.f())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().b().getIndex());
                } else {
                    long rowIndex = OsObject.b(realm.e, table);
                    cache.put(object, rowIndex);
                    String realmGet$dummyField = ((DummyRealmProxyInterface) object).realmGet$dummyField();
                    if (realmGet$dummyField != null) {
                        Table.nativeSetString(tableNativePtr, columnInfo.dummyFieldIndex, rowIndex, realmGet$dummyField, false);
                    } else {
                        Table.nativeSetNull(tableNativePtr, columnInfo.dummyFieldIndex, rowIndex, false);
                    }
                }
            }
        }
    }

    /**
     * Returns a Dummy built with new and holding the value of dummyField, or null when
     * currentDepth exceeds maxDepth or realmObject is null. Each cache entry keeps the depth at
     * which its copy was made. Example: an object reached first at depth 2 and then at depth 1 is
     * reused, its entry drops to depth 1 and the field is copied again; reached later at depth 3,
     * the cached copy is returned at once.
     */
    public static Dummy createDetachedCopy(Dummy realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheEntry<RealmModel>> cache) {
        if(currentDepth <= maxDepth && realmObject != null) {
            RealmObjectProxy.CacheEntry<RealmModel> cacheEntry = cache.get(realmObject);
            Dummy unmanagedObject;
            if(cacheEntry == null) {
                unmanagedObject = new Dummy();
                cache.put(realmObject, new RealmObjectProxy.CacheEntry<>(currentDepth, unmanagedObject));
            } else {
                // Reuse a copy made at the same or a shallower depth.
                if(currentDepth >= cacheEntry.a) {
                    return (Dummy)cacheEntry.b;
                }

                // The entry is updated in place, so every reference already handed out still
                // points at this one copy.
                unmanagedObject = (Dummy)cacheEntry.b;
                cacheEntry.a = currentDepth;
            }

            ((DummyRealmProxyInterface)unmanagedObject).realmSet$dummyField(((DummyRealmProxyInterface) realmObject).realmGet$dummyField());
            return unmanagedObject;
        } else {
            return null;
        }
    }

    /**
     * Throws when the object's proxyState.a().c_3 differs from realm.c_3. An object whose
     * proxyState.a().f() already matches realm.f() is returned unchanged. Any other object is
     * looked up in cache, and copy is called only on a miss.
     */
    public static Dummy copyOrUpdate(Realm realm, Dummy object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if(object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().c_3 != realm.c_3) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        } else if(object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().f().equals(realm.f())) {
            return object;
        } else {
            BaseRealm.RealmObjectContext objectContext = BaseRealm.g_3.get();
            RealmObjectProxy cachedRealmObject = cache.get(object);
            if(cachedRealmObject != null) {
                return (Dummy)cachedRealmObject;
            } else {
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * The new object is put in cache before the field is copied, so a repeat lookup for newObject
     * during the copy finds it.
     */
    public static Dummy copy(Realm realm, Dummy newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if(cachedRealmObject != null) {
            return (Dummy)cachedRealmObject;
        } else {
            Dummy realmObject = realm.a(Dummy.class, false, Collections.emptyList());
            cache.put(newObject, (RealmObjectProxy)realmObject);
            DummyRealmProxyInterface realmObjectSource = (DummyRealmProxyInterface)newObject;
            DummyRealmProxyInterface realmObjectCopy = (DummyRealmProxyInterface)realmObject;
            realmObjectCopy.realmSet$dummyField(realmObjectSource.realmGet$dummyField());
            return realmObject;
        }
    }

    /**
     * Two proxies are equal when they are of the same class, give the same string from
     * proxyState.a().f() and the same table name (null matches only null), and point at the same
     * row index.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        } else if(o != null && this.getClass() == o.getClass()) {
            DummyRealmProxy aDummy = (DummyRealmProxy)o;
            String path = this.proxyState.a().f();
            String otherPath = aDummy.proxyState.a().f();
            if(path != null) {
                if(!path.equals(otherPath)) {
                    return false;
                }
            } else if(otherPath != null) {
                return false;
            }

            String tableName = this.proxyState.b().getTable().h();
            String otherTableName = aDummy.proxyState.b().getTable().h();
            if(tableName != null) {
                if(!tableName.equals(otherTableName)) {
                    return false;
                }
            } else if(otherTableName != null) {
                return false;
            }

            return this.proxyState.b().getIndex() == aDummy.proxyState.b().getIndex();
        } else {
            return false;
        }
    }

    /**
     * Returns "Invalid object" when RealmObject.isValid is false, without touching the row.
     * Otherwise, for a field holding abc, gives Dummy = proxy[{dummyField:abc}], and a null field
     * prints as the text null.
     */
    @Override
    public String toString() {
        if(!RealmObject.isValid(this)) {
            return "Invalid object";
        } else {
            StringBuilder builder = new StringBuilder("Dummy = proxy[");
            builder.append("{dummyField:");
            builder.append(this.realmGet$dummyField() != null?this.realmGet$dummyField():"null");
            builder.append("}");
            builder.append("]");
            return builder.toString();
        }
    }
}
