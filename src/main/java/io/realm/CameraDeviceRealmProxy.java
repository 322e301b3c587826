/*
 * Maps the CameraDevice model onto a Realm table of eight string columns keyed by deviceSn, and
 * moves values between plain objects, JSON and that table. CameraDeviceColumnInfo resolves each
 * column's index once by name. validateTable builds that info while checking the stored table, and
 * realm$injectObjectContext hands column info plus a ProxyState to each proxy, whose
 * realmGet$/realmSet$ accessors read and write the row at those indices. The static copy, insert
 * and JSON methods find rows by deviceSn, create missing ones, and fill the other seven columns,
 * using identity caches so each source object is handled once. Proxies compare and hash by realm,
 * table and row, never by field values.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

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

/**
 * Subclass of CameraDevice that stands for a stored row. Its only instance state is the resolved
 * column indices and the ProxyState. Every getter reads the row on each call, so no field value is
 * held in the proxy itself.
 */
public class CameraDeviceRealmProxy extends CameraDevice
    implements CameraDeviceRealmProxyInterface, RealmObjectProxy {

    /**
     * Holds the table column index of each stored field. An instance is built either from a live
     * table or by copying another instance. validateTable checks the table layout before
     * constructing the first one from a table.
     */
    static final class CameraDeviceColumnInfo extends ColumnInfo {

        /**
         * Column index of deviceSn. validateTable requires the table's primary key column, as
         * reported by table.c(), to equal this value.
         */
        long snIndex;
        /**
         * The seven indices from here on follow the same pattern, one per non-key string field, in
         * the same order as FIELD_NAMES.
         */
        long macIndex;
        long nickIndex;
        long cameraTypeIndex;
        long deviceTypeIndex;
        long swVersionIndex;
        long hwVersionIndex;
        long wifiPswIndex;

        /**
         * Resolves every index by looking up the column name in the table through
         * addColumnDetails. The count passed to super(8) matches the eight registrations below, so
         * adding a field means changing both. The names must match the stored column names and the
         * entries in FIELD_NAMES.
         */
        CameraDeviceColumnInfo(SharedRealm realm, Table table) {
            super(8);
            this.snIndex = addColumnDetails(table, "deviceSn", RealmFieldType.STRING);
            this.macIndex = addColumnDetails(table, "deviceMac", RealmFieldType.STRING);
            this.nickIndex = addColumnDetails(table, "deviceNick", RealmFieldType.STRING);
            this.cameraTypeIndex = addColumnDetails(table, "cameraType", RealmFieldType.STRING);
            this.deviceTypeIndex = addColumnDetails(table, "deviceType", RealmFieldType.STRING);
            this.swVersionIndex = addColumnDetails(table, "deviceSwVersion", RealmFieldType.STRING);
            this.hwVersionIndex = addColumnDetails(table, "deviceHwVersion", RealmFieldType.STRING);
            this.wifiPswIndex = addColumnDetails(table, "wifiPsw", RealmFieldType.STRING);
        }

        /**
         * Copy constructor: the base constructor receives src and the mutable flag, then copy(src,
         * this) transfers all eight indices, so the new instance starts with src's column mapping.
         */
        CameraDeviceColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new CameraDeviceColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final CameraDeviceColumnInfo src = (CameraDeviceColumnInfo) rawSrc;
            final CameraDeviceColumnInfo dst = (CameraDeviceColumnInfo) rawDst;
            dst.snIndex = src.snIndex;
            dst.macIndex = src.macIndex;
            dst.nickIndex = src.nickIndex;
            dst.cameraTypeIndex = src.cameraTypeIndex;
            dst.deviceTypeIndex = src.deviceTypeIndex;
            dst.swVersionIndex = src.swVersionIndex;
            dst.hwVersionIndex = src.hwVersionIndex;
            dst.wifiPswIndex = src.wifiPswIndex;
        }
    }

    /**
     * Column indices taken from the object context this proxy was created in. It stays null until
     * realm$injectObjectContext runs.
     */
    private CameraDeviceColumnInfo columnInfo;
    /**
     * Links this proxy to its realm and row. It is assigned only in realm$injectObjectContext,
     * which treats a non-null value as the sign that injection already happened.
     */
    private ProxyState<CameraDevice> proxyState;
    /**
     * Names of the stored fields in column registration order. The list is wrapped unmodifiable
     * because getFieldNames hands out this same instance.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("deviceSn");
        fieldNames.add("deviceMac");
        fieldNames.add("deviceNick");
        fieldNames.add("cameraType");
        fieldNames.add("deviceType");
        fieldNames.add("deviceSwVersion");
        fieldNames.add("deviceHwVersion");
        fieldNames.add("wifiPsw");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Dereferences proxyState at once, so the object context must already have been injected when
     * this body runs. The callers in this class fill BaseRealm.objectContext before constructing a
     * proxy and clear it afterwards.
     */
    CameraDeviceRealmProxy() {
        proxyState.f();
    }

    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }

        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context was filled with CameraDeviceColumnInfo. Any other
        // ColumnInfo subtype makes it throw ClassCastException.
        this.columnInfo = (CameraDeviceColumnInfo) context.c();
        this.proxyState = new ProxyState<CameraDevice>(this);
        // The ProxyState receives the context values in the order a, b, d, e. Value c was taken
        // above for columnInfo.
        proxyState.a(context.a());
        proxyState.a(context.b());
        proxyState.a(context.d());
        proxyState.a(context.e());
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$deviceSn() {
        proxyState.a().e();
        return (java.lang.String) proxyState.b().getString(columnInfo.snIndex);
    }

    @Override
    public void realmSet$deviceSn(String value) {
        if (proxyState.e()) {
            // Primary Key
            return;
        }
        proxyState.a().e();
        throw new RealmException("Primary key field 'deviceSn' cannot be changed after object was created.");
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$deviceMac() {
        proxyState.a().e();
        return (java.lang.String) proxyState.b().getString(columnInfo.macIndex);
    }

    @Override
    public void realmSet$deviceMac(String value) {
        if (proxyState.e()) {
            // Returning here drops the value without any error reaching the caller.
            if (!proxyState.c()) return;
            Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.macIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.macIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            if (value == null) {
                // The null goes through setNull, so the getter reads back null afterwards.
                proxyState.b().setNull(columnInfo.macIndex);
                return;
            }
            proxyState.b().setString(columnInfo.macIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$deviceNick() {
        proxyState.a().e();
        return (java.lang.String) proxyState.b().getString(columnInfo.nickIndex);
    }

    @Override
    public void realmSet$deviceNick(String value) {
        if (proxyState.e()) {
            if (!proxyState.c()) return;
            Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.nickIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.nickIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.nickIndex);
                return;
            }
            proxyState.b().setString(columnInfo.nickIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$cameraType() {
        proxyState.a().e();
        return (java.lang.String) proxyState.b().getString(columnInfo.cameraTypeIndex);
    }

    @Override
    public void realmSet$cameraType(String value) {
        if (proxyState.e()) {
            if (!proxyState.c()) return;
            Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.cameraTypeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.cameraTypeIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.cameraTypeIndex);
                return;
            }
            proxyState.b().setString(columnInfo.cameraTypeIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$deviceType() {
        proxyState.a().e();
        return (java.lang.String) proxyState.b().getString(columnInfo.deviceTypeIndex);
    }

    @Override
    public void realmSet$deviceType(String value) {
        if (proxyState.e()) {
            if (!proxyState.c()) return;
            Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.deviceTypeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.deviceTypeIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.deviceTypeIndex);
                return;
            }
            proxyState.b().setString(columnInfo.deviceTypeIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$deviceSwVersion() {
        proxyState.a().e();
        return (java.lang.String) proxyState.b().getString(columnInfo.swVersionIndex);
    }

    @Override
    public void realmSet$deviceSwVersion(String value) {
        if (proxyState.e()) {
            if (!proxyState.c()) return;
            Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.swVersionIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.swVersionIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.swVersionIndex);
                return;
            }
            proxyState.b().setString(columnInfo.swVersionIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$deviceHwVersion() {
        proxyState.a().e();
        return (java.lang.String) proxyState.b().getString(columnInfo.hwVersionIndex);
    }

    @Override
    public void realmSet$deviceHwVersion(String value) {
        if (proxyState.e()) {
            if (!proxyState.c()) return;
            Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.hwVersionIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.hwVersionIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.hwVersionIndex);
                return;
            }
            proxyState.b().setString(columnInfo.hwVersionIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public String realmGet$wifiPsw() {
        proxyState.a().e();
        return (java.lang.String) proxyState.b().getString(columnInfo.wifiPswIndex);
    }

    @Override
    public void realmSet$wifiPsw(String value) {
        if (proxyState.e()) {
            if (!proxyState.c()) return;
            Row row = proxyState.b();
            if (value == null) {
                row.getTable().a(columnInfo.wifiPswIndex, row.getIndex(), true);
                return;
            }
            row.getTable().a(columnInfo.wifiPswIndex, row.getIndex(), value, true);
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.wifiPswIndex);
                return;
            }
            proxyState.b().setString(columnInfo.wifiPswIndex, value);
        }
    }

    @Override
    @SuppressWarnings("cast")
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Returns the schema entry for CameraDevice, creating it with all eight string fields when
     * realmSchema.c reports it absent. Only deviceSn is declared with the two true flags; the
     * other seven pass false for all three flags. An existing entry is returned as it is, without
     * checking its fields against this list.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        RealmObjectSchema realmObjectSchema;
        if (!realmSchema.c("CameraDevice")) {
            realmObjectSchema = realmSchema.b("CameraDevice");
            realmObjectSchema.b("deviceSn", RealmFieldType.STRING, true, true, false);
            realmObjectSchema.b("deviceMac", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.b("deviceNick", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.b("cameraType", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.b("deviceType", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.b("deviceSwVersion", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.b("deviceHwVersion", RealmFieldType.STRING, false, false, false);
            realmObjectSchema.b("wifiPsw", RealmFieldType.STRING, false, false, false);
            return realmObjectSchema;
        }
        return realmSchema.a("CameraDevice");
    }

    /**
     * Checks the stored table against this model and returns column info built from it. The checks
     * run in a fixed order. The first failure throws RealmMigrationNeededException carrying
     * sharedRealm.g() and a message naming the field, so a table with several problems reports
     * only the first one.
     */
    public static CameraDeviceColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.a("class_CameraDevice")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "The 'CameraDevice' class is missing from the schema for this Realm.");
        }
        // The table is looked up under the same class_ name that getTableName returns.
        Table table = sharedRealm.b("class_CameraDevice");
        final long columnCount = table.b();
        // The column count is tested before any name. Fewer than 8 always fails, and more than 8
        // fails unless allowExtraColumns is true. For example, 9 columns with allowExtraColumns
        // true are logged through RealmLog.a and checking continues, while 7 columns throw
        // whatever the flag is.
        if (columnCount != 8) {
            if (columnCount < 8) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is less than expected - expected 8 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.a("Field count is more than expected - expected 8 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is more than expected - expected 8 but was " + columnCount);
            }
        }
        // Maps each stored column name to its type so the per-field checks below can test presence
        // and type by name. Extra columns enter the map too but are never examined.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.c(i), table.d(i));
        }

        // Built before the key checks, because those compare the table's key column with snIndex,
        // which this constructor resolves by name.
        final CameraDeviceColumnInfo columnInfo = new CameraDeviceColumnInfo(sharedRealm, table);

        // Key checks come first: table.d() must be true, and table.c() must equal snIndex. On a
        // mismatch, the message names the column found through table.c(table.c()).
        if (!table.d()) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary key not defined for field 'deviceSn' in existing Realm file. @PrimaryKey was added.");
        }
        if (table.c() != columnInfo.snIndex) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary Key annotation definition was changed, from field " + table.c(table.c()) + " to field deviceSn");
        }
        // From here on each field gets the same three checks, in order: present in columnTypes, of
        // type STRING, and passing table.b on its index. Each failure has its own message.
        if (!columnTypes.containsKey("deviceSn")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'deviceSn' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("deviceSn") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'deviceSn' in existing Realm file.");
        }
        if (!table.b(columnInfo.snIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "@PrimaryKey field 'deviceSn' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // Only deviceSn has this extra check: table.l must be true for the column that table.a
        // finds by name.
        if (!table.l(table.a("deviceSn"))) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Index not defined for field 'deviceSn' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        // deviceMac gets the three standard checks and no index check.
        if (!columnTypes.containsKey("deviceMac")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'deviceMac' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("deviceMac") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'deviceMac' in existing Realm file.");
        }
        if (!table.b(columnInfo.macIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'deviceMac' is required. Either set @Required to field 'deviceMac' or migrate using RealmObjectSchema.setNullable().");
        }
        // deviceNick: same three checks. A table that lacks this column fails here with the
        // missing-field message.
        if (!columnTypes.containsKey("deviceNick")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'deviceNick' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("deviceNick") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'deviceNick' in existing Realm file.");
        }
        if (!table.b(columnInfo.nickIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'deviceNick' is required. Either set @Required to field 'deviceNick' or migrate using RealmObjectSchema.setNullable().");
        }
        // cameraType: same three checks. A column of any type other than STRING fails at the type
        // check.
        if (!columnTypes.containsKey("cameraType")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'cameraType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("cameraType") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'cameraType' in existing Realm file.");
        }
        if (!table.b(columnInfo.cameraTypeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'cameraType' is required. Either set @Required to field 'cameraType' or migrate using RealmObjectSchema.setNullable().");
        }
        // deviceType: same three checks, in the same order.
        if (!columnTypes.containsKey("deviceType")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'deviceType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("deviceType") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'deviceType' in existing Realm file.");
        }
        if (!table.b(columnInfo.deviceTypeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'deviceType' is required. Either set @Required to field 'deviceType' or migrate using RealmObjectSchema.setNullable().");
        }
        // deviceSwVersion: same three checks.
        if (!columnTypes.containsKey("deviceSwVersion")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'deviceSwVersion' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("deviceSwVersion") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'deviceSwVersion' in existing Realm file.");
        }
        if (!table.b(columnInfo.swVersionIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'deviceSwVersion' is required. Either set @Required to field 'deviceSwVersion' or migrate using RealmObjectSchema.setNullable().");
        }
        // deviceHwVersion: same three checks.
        if (!columnTypes.containsKey("deviceHwVersion")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'deviceHwVersion' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("deviceHwVersion") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'deviceHwVersion' in existing Realm file.");
        }
        if (!table.b(columnInfo.hwVersionIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'deviceHwVersion' is required. Either set @Required to field 'deviceHwVersion' or migrate using RealmObjectSchema.setNullable().");
        }
        // wifiPsw: same three checks. This is the last field checked.
        if (!columnTypes.containsKey("wifiPsw")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'wifiPsw' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("wifiPsw") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'wifiPsw' in existing Realm file.");
        }
        if (!table.b(columnInfo.wifiPswIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'wifiPsw' is required. Either set @Required to field 'wifiPsw' or migrate using RealmObjectSchema.setNullable().");
        }
        // Reached only when all eight fields have passed. The indices in this instance are the
        // ones resolved by name above.
        return columnInfo;
    }

    /**
     * Must match the name used in validateTable. Both use the class_ prefix before the model name.
     */
    public static String getTableName() {
        return "class_CameraDevice";
    }

    /**
     * Returns the shared unmodifiable list itself, not a copy. Its order matches the column
     * registration in CameraDeviceColumnInfo.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    @SuppressWarnings("cast")
    public static CameraDevice createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.emptyList();
        CameraDevice obj = null;
        if (update) {
            Table table = realm.b(CameraDevice.class);
            long pkColumnIndex = table.c();
            // -1 is the not-found value tested below. json.isNull is also true when deviceSn is
            // absent, so in update mode a JSON object without the key still searches for a row
            // with a null key through table.m. If such a row exists, it is updated and no
            // missing-key error is raised.
            long rowIndex = -1L;
            if (json.isNull("deviceSn")) {
                rowIndex = table.m(pkColumnIndex);
            } else {
                rowIndex = table.a(pkColumnIndex, json.getString("deviceSn"));
            }
            if (rowIndex != -1L) {
                // The context is filled for this row just before the proxy is constructed and
                // cleared in finally. A failure during construction therefore cannot leave it set
                // for the next construction.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.a(realm, table.g(rowIndex), realm.schema.d(CameraDevice.class), false, Collections.<String> emptyList());
                    obj = new io.realm.CameraDeviceRealmProxy();
                } finally {
                    objectContext.f();
                }
            }
        }
        if (obj == null) {
            // Reached when update is false or no row matched. Here the key must be present, and a
            // JSON null key is passed to realm.a as a null key.
            if (json.has("deviceSn")) {
                if (json.isNull("deviceSn")) {
                    obj = (io.realm.CameraDeviceRealmProxy) realm.a(CameraDevice.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.CameraDeviceRealmProxy) realm.a(CameraDevice.class, json.getString("deviceSn"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'deviceSn'.");
            }
        }
        // Each remaining field follows this pattern. json.has guards the write, so absent keys are
        // skipped, and isNull chooses a null write over getString. For example,
        // {"deviceSn":"A","deviceNick":null} applied to an existing row leaves deviceMac untouched
        // and sets deviceNick to null.
        if (json.has("deviceMac")) {
            if (json.isNull("deviceMac")) {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceMac(null);
            } else {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceMac((String) json.getString("deviceMac"));
            }
        }
        // deviceNick: same has/isNull pattern; an absent key keeps the stored nickname.
        if (json.has("deviceNick")) {
            if (json.isNull("deviceNick")) {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceNick(null);
            } else {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceNick((String) json.getString("deviceNick"));
            }
        }
        // cameraType: same pattern.
        if (json.has("cameraType")) {
            if (json.isNull("cameraType")) {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$cameraType(null);
            } else {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$cameraType((String) json.getString("cameraType"));
            }
        }
        // deviceType: same pattern.
        if (json.has("deviceType")) {
            if (json.isNull("deviceType")) {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceType(null);
            } else {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceType((String) json.getString("deviceType"));
            }
        }
        // deviceSwVersion: same pattern.
        if (json.has("deviceSwVersion")) {
            if (json.isNull("deviceSwVersion")) {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceSwVersion(null);
            } else {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceSwVersion((String) json.getString("deviceSwVersion"));
            }
        }
        // deviceHwVersion: same pattern.
        if (json.has("deviceHwVersion")) {
            if (json.isNull("deviceHwVersion")) {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceHwVersion(null);
            } else {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceHwVersion((String) json.getString("deviceHwVersion"));
            }
        }
        // wifiPsw: same pattern, the last field written.
        if (json.has("wifiPsw")) {
            if (json.isNull("wifiPsw")) {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$wifiPsw(null);
            } else {
                ((CameraDeviceRealmProxyInterface) obj).realmSet$wifiPsw((String) json.getString("wifiPsw"));
            }
        }
        // A CameraDeviceRealmProxy in both branches: either the proxy built around the matched row
        // or the one cast from realm.a's result.
        return obj;
    }

    @SuppressWarnings("cast")
    @TargetApi(11)
    public static CameraDevice createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        // A plain CameraDevice, not a proxy, so setting deviceSn below uses the model's own setter
        // rather than the proxy's throwing one.
        CameraDevice obj = new CameraDevice();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("deviceSn")) {
                // A null token must still be consumed, so skipValue moves the reader past it
                // before the field is set to null. The same step repeats for every field.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceSn(null);
                } else {
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceSn((String) reader.nextString());
                }
                // Set even when the value is null. Only the presence of the name counts toward the
                // requirement.
                jsonHasPrimaryKey = true;
            } else if (name.equals("deviceMac")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceMac(null);
                } else {
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceMac((String) reader.nextString());
                }
            } else if (name.equals("deviceNick")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceNick(null);
                } else {
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceNick((String) reader.nextString());
                }
            } else if (name.equals("cameraType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$cameraType(null);
                } else {
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$cameraType((String) reader.nextString());
                }
            } else if (name.equals("deviceType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceType(null);
                } else {
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceType((String) reader.nextString());
                }
            } else if (name.equals("deviceSwVersion")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceSwVersion(null);
                } else {
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceSwVersion((String) reader.nextString());
                }
            } else if (name.equals("deviceHwVersion")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceHwVersion(null);
                } else {
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$deviceHwVersion((String) reader.nextString());
                }
            } else if (name.equals("wifiPsw")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$wifiPsw(null);
                } else {
                    ((CameraDeviceRealmProxyInterface) obj).realmSet$wifiPsw((String) reader.nextString());
                }
            } else {
                // Any other name, with whatever value it holds, is consumed and ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'deviceSn'.");
        }
        return realm.a(obj);
    }

    /**
     * Returns a proxy for object in this realm. Objects whose realm is on another thread are
     * rejected. Objects whose realm has an f() value equal to this realm's come back unchanged. An
     * object already handled in this call chain is returned from cache. With update true, a row
     * whose key matches object's deviceSn is wrapped and overwritten through update. When no row
     * matches, or update is false, copy creates a new row.
     */
    public static CameraDevice copyOrUpdate(Realm realm, CameraDevice object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Both realm checks run only for a proxy whose proxyState.a() is non-null. Plain objects
        // skip them.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().f().equals(realm.f())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // cache maps source objects to the proxies made for them. A hit returns the same proxy, so
        // no second row is created for one source.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (CameraDevice) cachedRealmObject;
        }
        CameraDevice realmObject = null;
        // canUpdate starts as update and drops to false when no row matches, which sends the call
        // to copy.
        boolean canUpdate = update;
        if (canUpdate) {
            // Look for an existing row with the same primary key to update in place.
            Table table = realm.b(CameraDevice.class);
            long pkColumnIndex = table.c();
            // The source's key picks the row. A null key uses table.m, any other key uses table.a
            // on the key column taken from table.c().
            String value = ((CameraDeviceRealmProxyInterface) object).realmGet$deviceSn();
            long rowIndex = -1L;
            if (value == null) {
                rowIndex = table.m(pkColumnIndex);
            } else {
                rowIndex = table.a(pkColumnIndex, value);
            }
            if (rowIndex != -1L) {
                try {
                    objectContext.a(realm, table.g(rowIndex), realm.schema.d(CameraDevice.class), false, Collections.<String> emptyList());
                    realmObject = new io.realm.CameraDeviceRealmProxy();
                    // Cached before update runs, as copy also does, so a later lookup of the same
                    // source finds this proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.f();
                }
            } else {
                canUpdate = false;
            }
        }
        return canUpdate ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates a row keyed by newObject's deviceSn through realm.a, caches it against newObject,
     * then copies the seven other fields through the proxy setters. The key is fixed at creation
     * and never set through realmSet$deviceSn. Example: a newObject with deviceSn "A" and
     * deviceMac null yields a row keyed "A", and its deviceMac setter takes the null path.
     */
    public static CameraDevice copy(Realm realm, CameraDevice newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (CameraDevice) cachedRealmObject;
        } else {
            CameraDevice realmObject = realm.a(CameraDevice.class, ((CameraDeviceRealmProxyInterface) newObject).realmGet$deviceSn(), false, Collections.<String>emptyList());
            // Added before the field copies, so a lookup for newObject made during them returns
            // this row instead of creating another.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((CameraDeviceRealmProxyInterface) realmObject).realmSet$deviceMac(((CameraDeviceRealmProxyInterface) newObject).realmGet$deviceMac());
            ((CameraDeviceRealmProxyInterface) realmObject).realmSet$deviceNick(((CameraDeviceRealmProxyInterface) newObject).realmGet$deviceNick());
            ((CameraDeviceRealmProxyInterface) realmObject).realmSet$cameraType(((CameraDeviceRealmProxyInterface) newObject).realmGet$cameraType());
            ((CameraDeviceRealmProxyInterface) realmObject).realmSet$deviceType(((CameraDeviceRealmProxyInterface) newObject).realmGet$deviceType());
            ((CameraDeviceRealmProxyInterface) realmObject).realmSet$deviceSwVersion(((CameraDeviceRealmProxyInterface) newObject).realmGet$deviceSwVersion());
            ((CameraDeviceRealmProxyInterface) realmObject).realmSet$deviceHwVersion(((CameraDeviceRealmProxyInterface) newObject).realmGet$deviceHwVersion());
            ((CameraDeviceRealmProxyInterface) realmObject).realmSet$wifiPsw(((CameraDeviceRealmProxyInterface) newObject).realmGet$wifiPsw());
            return realmObject;
        }
    }

    /**
     * Writes object into the table through the native setters, without building a proxy, and
     * returns its row index. An object that already belongs to this realm only returns its own row
     * index. Otherwise the row is found by deviceSn or created with OsObject.b. Only non-null
     * values are written, so a null field leaves that column as the row already had it.
     */
    public static long insert(Realm realm, CameraDevice object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().f().equals(realm.f())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.b(CameraDevice.class);
        // The native pointer and column info are fetched once and reused for every write below.
        long tableNativePtr = table.getNativePtr();
        CameraDeviceColumnInfo columnInfo = (CameraDeviceColumnInfo) realm.schema.d(CameraDevice.class);
        long pkColumnIndex = table.c();
        long rowIndex = -1L;
        String primaryKeyValue = ((CameraDeviceRealmProxyInterface) object).realmGet$deviceSn();
        // A null key is searched with nativeFindFirstNull, a string key with
        // nativeFindFirstString. -1 means no match.
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == -1L) {
            // OsObject.b receives the shared realm, the table and the key. Its result is the row
            // index used by all the writes below.
            rowIndex = OsObject.b(realm.sharedRealm, table, primaryKeyValue);
        } else {
            // When a row with this key already exists, insert passes the key to Table.a instead of
            // going straight on to write, as insertOrUpdate does.
            Table.a((Object) primaryKeyValue);
        }
        // Recorded before the field writes, so the cache maps object to its row index.
        cache.put(object, rowIndex);
        // A null here is skipped rather than written. That is the difference from insertOrUpdate,
        // which writes nulls explicitly.
        String realmGet$deviceMac = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceMac();
        if (realmGet$deviceMac != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.macIndex, rowIndex, realmGet$deviceMac, false);
        }
        String realmGet$deviceNick = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceNick();
        if (realmGet$deviceNick != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nickIndex, rowIndex, realmGet$deviceNick, false);
        }
        String realmGet$cameraType = ((CameraDeviceRealmProxyInterface)object).realmGet$cameraType();
        if (realmGet$cameraType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cameraTypeIndex, rowIndex, realmGet$cameraType, false);
        }
        String realmGet$deviceType = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceType();
        if (realmGet$deviceType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.deviceTypeIndex, rowIndex, realmGet$deviceType, false);
        }
        String realmGet$deviceSwVersion = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceSwVersion();
        if (realmGet$deviceSwVersion != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.swVersionIndex, rowIndex, realmGet$deviceSwVersion, false);
        }
        String realmGet$deviceHwVersion = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceHwVersion();
        if (realmGet$deviceHwVersion != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.hwVersionIndex, rowIndex, realmGet$deviceHwVersion, false);
        }
        String realmGet$wifiPsw = ((CameraDeviceRealmProxyInterface)object).realmGet$wifiPsw();
        if (realmGet$wifiPsw != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.wifiPswIndex, rowIndex, realmGet$wifiPsw, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insert. The table, pointer, column info and key column are looked up once for
     * the whole iterator. Objects already in cache are skipped, objects of this realm only record
     * their existing row index, and the rest go through the same find-or-create and non-null
     * writes as the single insert. Every element must be a CameraDevice, or the cast throws
     * ClassCastException.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.b(CameraDevice.class);
        long tableNativePtr = table.getNativePtr();
        CameraDeviceColumnInfo columnInfo = (CameraDeviceColumnInfo) realm.schema.d(CameraDevice.class);
        long pkColumnIndex = table.c();
        CameraDevice object = null;
        while (objects.hasNext()) {
            object = (CameraDevice) objects.next();
            // An object met a second time, in this batch or in an earlier call sharing the cache,
            // is not written again, and its first row index stays.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().f().equals(realm.f())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex());
                    // continue skips every write, so the row of an object that is already in this
                    // realm is left untouched.
                    continue;
                }
                long rowIndex = -1L;
                String primaryKeyValue = ((CameraDeviceRealmProxyInterface) object).realmGet$deviceSn();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == -1L) {
                    rowIndex = OsObject.b(realm.sharedRealm, table, primaryKeyValue);
                } else {
                    Table.a((Object) primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$deviceMac = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceMac();
                if (realmGet$deviceMac != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.macIndex, rowIndex, realmGet$deviceMac, false);
                }
                String realmGet$deviceNick = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceNick();
                if (realmGet$deviceNick != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nickIndex, rowIndex, realmGet$deviceNick, false);
                }
                String realmGet$cameraType = ((CameraDeviceRealmProxyInterface)object).realmGet$cameraType();
                if (realmGet$cameraType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cameraTypeIndex, rowIndex, realmGet$cameraType, false);
                }
                String realmGet$deviceType = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceType();
                if (realmGet$deviceType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.deviceTypeIndex, rowIndex, realmGet$deviceType, false);
                }
                String realmGet$deviceSwVersion = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceSwVersion();
                if (realmGet$deviceSwVersion != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.swVersionIndex, rowIndex, realmGet$deviceSwVersion, false);
                }
                String realmGet$deviceHwVersion = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceHwVersion();
                if (realmGet$deviceHwVersion != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.hwVersionIndex, rowIndex, realmGet$deviceHwVersion, false);
                }
                String realmGet$wifiPsw = ((CameraDeviceRealmProxyInterface)object).realmGet$wifiPsw();
                if (realmGet$wifiPsw != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.wifiPswIndex, rowIndex, realmGet$wifiPsw, false);
                }
            }
        }
    }

    /**
     * Like insert, but every non-key field is written: null values go through nativeSetNull, so a
     * matched row has its non-null values cleared. For example, a stored row with deviceNick "cam"
     * and an object whose deviceNick is null ends with deviceNick null, whereas insert skips that
     * null write. A matched key is simply reused, with no Table.a call.
     */
    public static long insertOrUpdate(Realm realm, CameraDevice object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().f().equals(realm.f())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.b(CameraDevice.class);
        long tableNativePtr = table.getNativePtr();
        CameraDeviceColumnInfo columnInfo = (CameraDeviceColumnInfo) realm.schema.d(CameraDevice.class);
        long pkColumnIndex = table.c();
        long rowIndex = -1L;
        String primaryKeyValue = ((CameraDeviceRealmProxyInterface) object).realmGet$deviceSn();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // Only the not-found case creates a row. A found row is updated in place.
        if (rowIndex == -1L) {
            rowIndex = OsObject.b(realm.sharedRealm, table, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$deviceMac = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceMac();
        if (realmGet$deviceMac != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.macIndex, rowIndex, realmGet$deviceMac, false);
        } else {
            // Explicit null write, where insert would skip the field.
            Table.nativeSetNull(tableNativePtr, columnInfo.macIndex, rowIndex, false);
        }
        String realmGet$deviceNick = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceNick();
        if (realmGet$deviceNick != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.nickIndex, rowIndex, realmGet$deviceNick, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.nickIndex, rowIndex, false);
        }
        String realmGet$cameraType = ((CameraDeviceRealmProxyInterface)object).realmGet$cameraType();
        if (realmGet$cameraType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.cameraTypeIndex, rowIndex, realmGet$cameraType, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.cameraTypeIndex, rowIndex, false);
        }
        String realmGet$deviceType = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceType();
        if (realmGet$deviceType != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.deviceTypeIndex, rowIndex, realmGet$deviceType, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.deviceTypeIndex, rowIndex, false);
        }
        String realmGet$deviceSwVersion = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceSwVersion();
        if (realmGet$deviceSwVersion != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.swVersionIndex, rowIndex, realmGet$deviceSwVersion, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.swVersionIndex, rowIndex, false);
        }
        String realmGet$deviceHwVersion = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceHwVersion();
        if (realmGet$deviceHwVersion != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.hwVersionIndex, rowIndex, realmGet$deviceHwVersion, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.hwVersionIndex, rowIndex, false);
        }
        String realmGet$wifiPsw = ((CameraDeviceRealmProxyInterface)object).realmGet$wifiPsw();
        if (realmGet$wifiPsw != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.wifiPswIndex, rowIndex, realmGet$wifiPsw, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.wifiPswIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, with the same cache and same-realm shortcuts as the batch
     * insert. For each remaining object the row is found or created, and all seven non-key columns
     * are overwritten, nulls included.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.b(CameraDevice.class);
        long tableNativePtr = table.getNativePtr();
        CameraDeviceColumnInfo columnInfo = (CameraDeviceColumnInfo) realm.schema.d(CameraDevice.class);
        long pkColumnIndex = table.c();
        CameraDevice object = null;
        while (objects.hasNext()) {
            object = (CameraDevice) objects.next();
            // An object already present in cache is passed over, so the values written on its
            // first occurrence stay.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().f().equals(realm.f())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                long rowIndex = -1L;
                String primaryKeyValue = ((CameraDeviceRealmProxyInterface) object).realmGet$deviceSn();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == -1L) {
                    rowIndex = OsObject.b(realm.sharedRealm, table, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$deviceMac = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceMac();
                if (realmGet$deviceMac != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.macIndex, rowIndex, realmGet$deviceMac, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.macIndex, rowIndex, false);
                }
                String realmGet$deviceNick = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceNick();
                if (realmGet$deviceNick != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.nickIndex, rowIndex, realmGet$deviceNick, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.nickIndex, rowIndex, false);
                }
                String realmGet$cameraType = ((CameraDeviceRealmProxyInterface)object).realmGet$cameraType();
                if (realmGet$cameraType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.cameraTypeIndex, rowIndex, realmGet$cameraType, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.cameraTypeIndex, rowIndex, false);
                }
                String realmGet$deviceType = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceType();
                if (realmGet$deviceType != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.deviceTypeIndex, rowIndex, realmGet$deviceType, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.deviceTypeIndex, rowIndex, false);
                }
                String realmGet$deviceSwVersion = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceSwVersion();
                if (realmGet$deviceSwVersion != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.swVersionIndex, rowIndex, realmGet$deviceSwVersion, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.swVersionIndex, rowIndex, false);
                }
                String realmGet$deviceHwVersion = ((CameraDeviceRealmProxyInterface)object).realmGet$deviceHwVersion();
                if (realmGet$deviceHwVersion != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.hwVersionIndex, rowIndex, realmGet$deviceHwVersion, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.hwVersionIndex, rowIndex, false);
                }
                String realmGet$wifiPsw = ((CameraDeviceRealmProxyInterface)object).realmGet$wifiPsw();
                if (realmGet$wifiPsw != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.wifiPswIndex, rowIndex, realmGet$wifiPsw, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.wifiPswIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds a plain CameraDevice copy of realmObject, limited by depth. It returns null for a
     * null input or when currentDepth exceeds maxDepth. cache maps each source to its copy and to
     * the shallowest depth at which it was copied. Example with maxDepth 5: a copy cached at depth
     * 2 is returned as it is when met again at depth 2 or 3, but met at depth 1 it is filled again
     * and its minDepth drops to 1.
     */
    public static CameraDevice createDetachedCopy(CameraDevice realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        CameraDevice unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new CameraDevice();
            // Cached before its fields are filled, with the current depth recorded as its
            // minDepth.
            cache.put(realmObject, new CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (CameraDevice)cachedObject.object;
            } else {
                unmanagedObject = (CameraDevice)cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        }
        ((CameraDeviceRealmProxyInterface) unmanagedObject).realmSet$deviceSn(((CameraDeviceRealmProxyInterface) realmObject).realmGet$deviceSn());
        ((CameraDeviceRealmProxyInterface) unmanagedObject).realmSet$deviceMac(((CameraDeviceRealmProxyInterface) realmObject).realmGet$deviceMac());
        ((CameraDeviceRealmProxyInterface) unmanagedObject).realmSet$deviceNick(((CameraDeviceRealmProxyInterface) realmObject).realmGet$deviceNick());
        ((CameraDeviceRealmProxyInterface) unmanagedObject).realmSet$cameraType(((CameraDeviceRealmProxyInterface) realmObject).realmGet$cameraType());
        ((CameraDeviceRealmProxyInterface) unmanagedObject).realmSet$deviceType(((CameraDeviceRealmProxyInterface) realmObject).realmGet$deviceType());
        ((CameraDeviceRealmProxyInterface) unmanagedObject).realmSet$deviceSwVersion(((CameraDeviceRealmProxyInterface) realmObject).realmGet$deviceSwVersion());
        ((CameraDeviceRealmProxyInterface) unmanagedObject).realmSet$deviceHwVersion(((CameraDeviceRealmProxyInterface) realmObject).realmGet$deviceHwVersion());
        ((CameraDeviceRealmProxyInterface) unmanagedObject).realmSet$wifiPsw(((CameraDeviceRealmProxyInterface) realmObject).realmGet$wifiPsw());
        // By this point all eight fields, deviceSn included, have been copied. The key can be set
        // because the target is a plain CameraDevice, not a proxy.
        return unmanagedObject;
    }

    /**
     * Overwrites the seven non-key fields of realmObject with newObject's values, nulls included,
     * and returns realmObject. deviceSn is left alone. copyOrUpdate found this row by that key,
     * and the proxy's key setter throws in one of its branches.
     */
    static CameraDevice update(Realm realm, CameraDevice realmObject, CameraDevice newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((CameraDeviceRealmProxyInterface) realmObject).realmSet$deviceMac(((CameraDeviceRealmProxyInterface) newObject).realmGet$deviceMac());
        ((CameraDeviceRealmProxyInterface) realmObject).realmSet$deviceNick(((CameraDeviceRealmProxyInterface) newObject).realmGet$deviceNick());
        ((CameraDeviceRealmProxyInterface) realmObject).realmSet$cameraType(((CameraDeviceRealmProxyInterface) newObject).realmGet$cameraType());
        ((CameraDeviceRealmProxyInterface) realmObject).realmSet$deviceType(((CameraDeviceRealmProxyInterface) newObject).realmGet$deviceType());
        ((CameraDeviceRealmProxyInterface) realmObject).realmSet$deviceSwVersion(((CameraDeviceRealmProxyInterface) newObject).realmGet$deviceSwVersion());
        ((CameraDeviceRealmProxyInterface) realmObject).realmSet$deviceHwVersion(((CameraDeviceRealmProxyInterface) newObject).realmGet$deviceHwVersion());
        ((CameraDeviceRealmProxyInterface) realmObject).realmSet$wifiPsw(((CameraDeviceRealmProxyInterface) newObject).realmGet$wifiPsw());
        return realmObject;
    }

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

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is used rather than instanceof, so a plain CameraDevice never equals a proxy,
        // even with matching data.
        if (o == null || getClass() != o.getClass()) return false;

        CameraDeviceRealmProxy aCameraDevice = (CameraDeviceRealmProxy)o;

        String path = proxyState.a().f();
        String otherPath = aCameraDevice.proxyState.a().f();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().getTable().h();
        String otherTableName = aCameraDevice.proxyState.b().getTable().h();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.b().getIndex() != aCameraDevice.proxyState.b().getIndex()) return false;

        return true;
    }

}
