/*
 * Maps the Argument model onto a database table named "class_Argument" with 18 columns, keyed by
 * the long taskId. ArgumentColumnInfo holds each column's index, and the realmGet$/realmSet$
 * accessors use those indices to read and write a Row once realm$injectObjectContext has filled
 * columnInfo and proxyState from the thread-local BaseRealm.objectContext. Static helpers build or
 * check the schema (createRealmObjectSchema, validateTable) and turn JSON into objects. Others
 * copy unmanaged objects in (copyOrUpdate, copy, update), write rows directly through native Table
 * calls (insert, insertOrUpdate), and make unmanaged copies back out (createDetachedCopy). Each of
 * these write paths needs a taskId value, and it uses that value to find or obtain the row.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.dorvania.z13.module.Argument;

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
 * Subclass of Argument whose accessors go through a Row instead of the inherited state. The
 * columnInfo and proxyState fields stay null until realm$injectObjectContext runs, and every
 * accessor dereferences proxyState, so an instance can only be used after that call.
 */
public class ArgumentRealmProxy extends Argument
    implements RealmObjectProxy, ArgumentRealmProxyInterface {

    /**
     * Holds the column index of each of the 18 Argument fields, looked up once by name from the
     * table. Accessors can then pass a stored long instead of resolving the name on every access.
     */
    static final class ArgumentColumnInfo extends ColumnInfo {
        /**
         * Column of the long primary key; validateTable compares this value with table.c() before
         * it accepts the table.
         */
        long taskIdIndex;
        long titleIndex;
        long tagIndex;
        long remindUsersIndex;
        long contentIndex;
        long filePathIndex;
        long thumbIndex;
        long userNameIndex;
        long exifInfoIndex;
        long originIndex;
        long fileTypeIndex;
        long platformIndex;
        /**
         * latitude and longitude are the only DOUBLE columns. The other non-key numbers (origin,
         * fileType, platform) are INTEGER columns and are read back as int.
         */
        long latitudeIndex;
        long longitudeIndex;
        long locationDescIndex;
        long tempFileIndex;
        long clubIdIndex;
        long fileIdIndex;

        /**
         * Resolves every column index by name through addColumnDetails, passing the type each
         * field expects. The 18 given to super matches the 18 calls below, so adding a field means
         * changing this count along with FIELD_NAMES, createRealmObjectSchema and validateTable.
         */
        ArgumentColumnInfo(SharedRealm osSharedRealm, Table tbl) {
            super(18);
            this.taskIdIndex = addColumnDetails(tbl, "taskId", io.realm.RealmFieldType.INTEGER);
            this.titleIndex = addColumnDetails(tbl, "title", io.realm.RealmFieldType.STRING);
            this.tagIndex = addColumnDetails(tbl, "tag", io.realm.RealmFieldType.STRING);
            this.remindUsersIndex = addColumnDetails(tbl, "remindUsers", io.realm.RealmFieldType.STRING);
            this.contentIndex = addColumnDetails(tbl, "content", io.realm.RealmFieldType.STRING);
            this.filePathIndex = addColumnDetails(tbl, "filePath", io.realm.RealmFieldType.STRING);
            this.thumbIndex = addColumnDetails(tbl, "thumb", io.realm.RealmFieldType.STRING);
            this.userNameIndex = addColumnDetails(tbl, "userName", io.realm.RealmFieldType.STRING);
            this.exifInfoIndex = addColumnDetails(tbl, "exifInfo", io.realm.RealmFieldType.STRING);
            this.originIndex = addColumnDetails(tbl, "origin", io.realm.RealmFieldType.INTEGER);
            this.fileTypeIndex = addColumnDetails(tbl, "fileType", io.realm.RealmFieldType.INTEGER);
            this.platformIndex = addColumnDetails(tbl, "platform", io.realm.RealmFieldType.INTEGER);
            this.latitudeIndex = addColumnDetails(tbl, "latitude", io.realm.RealmFieldType.DOUBLE);
            this.longitudeIndex = addColumnDetails(tbl, "longitude", io.realm.RealmFieldType.DOUBLE);
            this.locationDescIndex = addColumnDetails(tbl, "locationDesc", io.realm.RealmFieldType.STRING);
            this.tempFileIndex = addColumnDetails(tbl, "tempFile", io.realm.RealmFieldType.STRING);
            this.clubIdIndex = addColumnDetails(tbl, "clubId", io.realm.RealmFieldType.STRING);
            this.fileIdIndex = addColumnDetails(tbl, "fileId", io.realm.RealmFieldType.STRING);
        }

        /**
         * super(src, mutable) takes care of the ColumnInfo part, and copy(src, this) then fills
         * the 18 index fields declared in this class.
         */
        ArgumentColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Lets the base class ask for a copy of this subtype without knowing about it, by routing
         * to the copy constructor above.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new ArgumentColumnInfo(this, mutable);
        }

        /**
         * Copies all 18 indices one by one. Both arguments are cast to ArgumentColumnInfo, so
         * passing any other ColumnInfo subtype throws ClassCastException.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final ArgumentColumnInfo src = (ArgumentColumnInfo) rawSrc;
            final ArgumentColumnInfo dst = (ArgumentColumnInfo) rawDst;
            dst.taskIdIndex = src.taskIdIndex;
            dst.titleIndex = src.titleIndex;
            dst.tagIndex = src.tagIndex;
            dst.remindUsersIndex = src.remindUsersIndex;
            dst.contentIndex = src.contentIndex;
            dst.filePathIndex = src.filePathIndex;
            dst.thumbIndex = src.thumbIndex;
            dst.userNameIndex = src.userNameIndex;
            dst.exifInfoIndex = src.exifInfoIndex;
            dst.originIndex = src.originIndex;
            dst.fileTypeIndex = src.fileTypeIndex;
            dst.platformIndex = src.platformIndex;
            dst.latitudeIndex = src.latitudeIndex;
            dst.longitudeIndex = src.longitudeIndex;
            dst.locationDescIndex = src.locationDescIndex;
            dst.tempFileIndex = src.tempFileIndex;
            dst.clubIdIndex = src.clubIdIndex;
            dst.fileIdIndex = src.fileIdIndex;
        }
    }

    /**
     * Column indices for the table that holds this object's row, taken from the thread-local
     * object context in realm$injectObjectContext.
     */
    private ArgumentColumnInfo columnInfo;
    /**
     * Every accessor calls into this first, and its b() returns the Row that values are read from
     * and written to.
     */
    private ProxyState<Argument> proxyState;
    /**
     * Names of the 18 fields, in the same order as the addColumnDetails calls, built once when the
     * class loads.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<>();
        fieldNames.add("taskId");
        fieldNames.add("title");
        fieldNames.add("tag");
        fieldNames.add("remindUsers");
        fieldNames.add("content");
        fieldNames.add("filePath");
        fieldNames.add("thumb");
        fieldNames.add("userName");
        fieldNames.add("exifInfo");
        fieldNames.add("origin");
        fieldNames.add("fileType");
        fieldNames.add("platform");
        fieldNames.add("latitude");
        fieldNames.add("longitude");
        fieldNames.add("locationDesc");
        fieldNames.add("tempFile");
        fieldNames.add("clubId");
        fieldNames.add("fileId");
        // The list is wrapped only after all adds are done and the backing list is never handed
        // out, so any add, remove or set on the returned view throws
        // UnsupportedOperationException.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    ArgumentRealmProxy() {
        proxyState.f();
    }

    /**
     * Copies the column info and four further values from the current thread's
     * BaseRealm.objectContext. The null check makes any later call do nothing, so once set, the
     * proxy keeps the state it first received.
     */
    @Override
    public void realm$injectObjectContext() {
        if (proxyState == null) {
            final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
            // context.c() is cast to ArgumentColumnInfo, so the column info placed in the context
            // before this runs must be of that type, or a ClassCastException follows.
            this.columnInfo = (ArgumentColumnInfo) context.c();

            // A new ProxyState wraps this proxy, and the four values read from the context are
            // passed to it through separate a(...) calls.
            proxyState = new ProxyState<Argument>(this);
            proxyState.a(context.a());
            proxyState.a(context.b());
            proxyState.a(context.d());
            proxyState.a(context.e());
        }
    }

    /**
     * Reads the key as a long from the Row. Like every accessor here, it calls proxyState.a().e()
     * before touching the Row from proxyState.b().
     */
    @Override
    public long realmGet$taskId() {
        proxyState.a().e();
        return proxyState.b().getLong(columnInfo.taskIdIndex);
    }

    /**
     * When proxyState.e() is true, the method returns without storing value, so the row keeps the
     * key it already has; only the other branch reaches the throw.
     */
    @Override
    public void realmSet$taskId(long value) {
        // The primary key can only be set while the object is still under construction.
        if (!proxyState.e()) {
            // This call runs before the throw, so if it throws itself, that exception escapes
            // instead of the primary-key message.
            proxyState.a().e();
            throw new RealmException("Primary key field 'taskId' cannot be changed after object was created.");
        }
    }

    /**
     * Returns the stored string, which may be null because validateTable requires every string
     * column to accept nulls.
     */
    @Override
    public String realmGet$title() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.titleIndex);
    }

    /**
     * Has two write paths. When proxyState.e() is true, the write goes through the row's Table
     * with a trailing true flag, but only if proxyState.c() also holds; otherwise nothing is
     * written and no error is raised. When e() is false, proxyState.a().e() runs and the value
     * goes straight to the Row.
     */
    @Override
    public void realmSet$title(String value) {
        if (proxyState.e()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                // null and non-null values take different Table.a overloads, and the first carries
                // no value argument, so a null title never reaches the string overload.
                if (value == null) {
                    row.getTable().a(columnInfo.titleIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.titleIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            // setNull handles the null case, so setString is only ever called with a non-null
            // value.
            if (value == null) {
                proxyState.b().setNull(columnInfo.titleIndex);
            } else {
                proxyState.b().setString(columnInfo.titleIndex, value);
            }
        }
    }

    /**
     * Same read pattern as title, against tagIndex; may return null.
     */
    @Override
    public String realmGet$tag() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.tagIndex);
    }

    /**
     * Mirrors realmSet$title with tagIndex. Inside the e() branch nothing is written unless c() is
     * true, and null goes to the Table.a overload that has no value argument, or to Row.setNull.
     */
    @Override
    public void realmSet$tag(String value) {
        if (proxyState.e()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.getTable().a(columnInfo.tagIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.tagIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.tagIndex);
            } else {
                proxyState.b().setString(columnInfo.tagIndex, value);
            }
        }
    }

    /**
     * Returns the remindUsers column exactly as stored; this class does not parse or split the
     * string.
     */
    @Override
    public String realmGet$remindUsers() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.remindUsersIndex);
    }

    /**
     * Stores whatever string it is given without checking its format. Null follows the same
     * setNull path as the other string setters.
     */
    @Override
    public void realmSet$remindUsers(String value) {
        if (proxyState.e()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.getTable().a(columnInfo.remindUsersIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.remindUsersIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.remindUsersIndex);
            } else {
                proxyState.b().setString(columnInfo.remindUsersIndex, value);
            }
        }
    }

    /**
     * Same read path as title, using contentIndex.
     */
    @Override
    public String realmGet$content() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.contentIndex);
    }

    /**
     * All twelve string setters share this two-branch shape line for line and differ only in the
     * column index, so a change to one usually belongs in all of them.
     */
    @Override
    public void realmSet$content(String value) {
        if (proxyState.e()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.getTable().a(columnInfo.contentIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.contentIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.contentIndex);
            } else {
                proxyState.b().setString(columnInfo.contentIndex, value);
            }
        }
    }

    /**
     * Returns the stored path string; nothing here checks that it names an existing file.
     */
    @Override
    public String realmGet$filePath() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.filePathIndex);
    }

    /**
     * Stores the path as given, with no check on the file system, and follows the same null and
     * e()/c() rules as realmSet$title.
     */
    @Override
    public void realmSet$filePath(String value) {
        if (proxyState.e()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.getTable().a(columnInfo.filePathIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.filePathIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.filePathIndex);
            } else {
                proxyState.b().setString(columnInfo.filePathIndex, value);
            }
        }
    }

    /**
     * Reads thumbIndex with the shared pattern: proxyState.a().e() first, then getString on the
     * Row.
     */
    @Override
    public String realmGet$thumb() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.thumbIndex);
    }

    /**
     * The thumb column is a nullable string, so null is accepted here and written through the
     * overload that has no value argument.
     */
    @Override
    public void realmSet$thumb(String value) {
        if (proxyState.e()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.getTable().a(columnInfo.thumbIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.thumbIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.thumbIndex);
            } else {
                proxyState.b().setString(columnInfo.thumbIndex, value);
            }
        }
    }

    /**
     * Same shared read path, against userNameIndex.
     */
    @Override
    public String realmGet$userName() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.userNameIndex);
    }

    /**
     * The userName setter is identical in structure to realmSet$title. When e() is true and c() is
     * false, the call is silently dropped.
     */
    @Override
    public void realmSet$userName(String value) {
        if (proxyState.e()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.getTable().a(columnInfo.userNameIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.userNameIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.userNameIndex);
            } else {
                proxyState.b().setString(columnInfo.userNameIndex, value);
            }
        }
    }

    /**
     * Returns exifInfo as one opaque string; no fields inside it are read or checked here.
     */
    @Override
    public String realmGet$exifInfo() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.exifInfoIndex);
    }

    /**
     * Stores the exifInfo string unchanged; null is written through setNull or the value-less
     * Table.a overload.
     */
    @Override
    public void realmSet$exifInfo(String value) {
        if (proxyState.e()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.getTable().a(columnInfo.exifInfoIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.exifInfoIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.exifInfoIndex);
            } else {
                proxyState.b().setString(columnInfo.exifInfoIndex, value);
            }
        }
    }

    /**
     * The column is INTEGER and is read as a long, then narrowed to int. A stored 4294967297L
     * would come back as 1, because the cast keeps only the low 32 bits.
     */
    @Override
    public int realmGet$origin() {
        proxyState.a().e();
        return (int) proxyState.b().getLong(columnInfo.originIndex);
    }

    /**
     * Numeric setters have no null branch, because an int cannot be null. In the e() branch the
     * int goes to a Table.a overload with the true flag; otherwise it is widened to long for
     * Row.setLong.
     */
    @Override
    public void realmSet$origin(int value) {
        if (proxyState.e()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                row.getTable().a(columnInfo.originIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            // The explicit (long) cast widens without loss; every int value fits in a long.
            proxyState.b().setLong(columnInfo.originIndex, (long) value);
        }
    }

    /**
     * Narrowed from long to int the same way as origin, so values outside the int range wrap.
     */
    @Override
    public int realmGet$fileType() {
        proxyState.a().e();
        return (int) proxyState.b().getLong(columnInfo.fileTypeIndex);
    }

    /**
     * Same shape as realmSet$origin, against fileTypeIndex. No range check is done, so any int is
     * accepted.
     */
    @Override
    public void realmSet$fileType(int value) {
        if (proxyState.e()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                row.getTable().a(columnInfo.fileTypeIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.fileTypeIndex, (long) value);
        }
    }

    /**
     * Same read path and int narrowing as origin, using platformIndex.
     */
    @Override
    public int realmGet$platform() {
        proxyState.a().e();
        return (int) proxyState.b().getLong(columnInfo.platformIndex);
    }

    /**
     * Same shape as realmSet$origin. A skipped write, when e() is true and c() is false, raises no
     * error.
     */
    @Override
    public void realmSet$platform(int value) {
        if (proxyState.e()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                row.getTable().a(columnInfo.platformIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().setLong(columnInfo.platformIndex, (long) value);
        }
    }

    /**
     * Read with getDouble and returned without a cast, because the column is DOUBLE.
     */
    @Override
    public double realmGet$latitude() {
        proxyState.a().e();
        return proxyState.b().getDouble(columnInfo.latitudeIndex);
    }

    /**
     * The double goes unchanged to Table.a or Row.setDouble. No range check is done, so a value
     * such as 120.0 is stored as given.
     */
    @Override
    public void realmSet$latitude(double value) {
        if (proxyState.e()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                row.getTable().a(columnInfo.latitudeIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().setDouble(columnInfo.latitudeIndex, value);
        }
    }

    /**
     * Same as realmGet$latitude, against longitudeIndex.
     */
    @Override
    public double realmGet$longitude() {
        proxyState.a().e();
        return proxyState.b().getDouble(columnInfo.longitudeIndex);
    }

    /**
     * Same as realmSet$latitude, against longitudeIndex; no bounds are checked, so a value such as
     * 200.0 would be stored as is.
     */
    @Override
    public void realmSet$longitude(double value) {
        if (proxyState.e()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                row.getTable().a(columnInfo.longitudeIndex, row.getIndex(), value, true);
            }
        } else {
            proxyState.a().e();
            proxyState.b().setDouble(columnInfo.longitudeIndex, value);
        }
    }

    /**
     * Nullable string read from locationDescIndex using the shared accessor pattern.
     */
    @Override
    public String realmGet$locationDesc() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.locationDescIndex);
    }

    /**
     * Same null and two-branch handling as realmSet$title, for locationDescIndex.
     */
    @Override
    public void realmSet$locationDesc(String value) {
        if (proxyState.e()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.getTable().a(columnInfo.locationDescIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.locationDescIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.locationDescIndex);
            } else {
                proxyState.b().setString(columnInfo.locationDescIndex, value);
            }
        }
    }

    /**
     * Returns the tempFile string as stored; nothing here ties it to a real file.
     */
    @Override
    public String realmGet$tempFile() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.tempFileIndex);
    }

    /**
     * String setter for tempFileIndex with the standard null split between setNull and setString.
     */
    @Override
    public void realmSet$tempFile(String value) {
        if (proxyState.e()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.getTable().a(columnInfo.tempFileIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.tempFileIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.tempFileIndex);
            } else {
                proxyState.b().setString(columnInfo.tempFileIndex, value);
            }
        }
    }

    /**
     * clubId is stored as a plain nullable string column, not as a link to another table.
     */
    @Override
    public String realmGet$clubId() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.clubIdIndex);
    }

    /**
     * Writes clubId through the same two-branch logic as the other string setters.
     */
    @Override
    public void realmSet$clubId(String value) {
        if (proxyState.e()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.getTable().a(columnInfo.clubIdIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.clubIdIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.clubIdIndex);
            } else {
                proxyState.b().setString(columnInfo.clubIdIndex, value);
            }
        }
    }

    /**
     * Last string getter, reading fileIdIndex, the final column in FIELD_NAMES order.
     */
    @Override
    public String realmGet$fileId() {
        proxyState.a().e();
        return proxyState.b().getString(columnInfo.fileIdIndex);
    }

    /**
     * Last string setter; it has the same structure as realmSet$title.
     */
    @Override
    public void realmSet$fileId(String value) {
        if (proxyState.e()) {
            if (proxyState.c()) {
                Row row = proxyState.b();
                if (value == null) {
                    row.getTable().a(columnInfo.fileIdIndex, row.getIndex(), true);
                } else {
                    row.getTable().a(columnInfo.fileIdIndex, row.getIndex(), value, true);
                }
            }
        } else {
            proxyState.a().e();
            if (value == null) {
                proxyState.b().setNull(columnInfo.fileIdIndex);
            } else {
                proxyState.b().setString(columnInfo.fileIdIndex, value);
            }
        }
    }

    /**
     * Exposes proxyState to the static helpers that only see an Argument or RealmObjectProxy, such
     * as copyOrUpdate and insert, which compare proxyState.a() with the target realm.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * If realmSchema.c("Argument") is true, returns the schema that is already there. Otherwise it
     * gets one from b("Argument") and adds all 18 fields in FIELD_NAMES order. The first two flags
     * are true only for taskId.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        RealmObjectSchema realmObjectSchema;
        if (realmSchema.c("Argument")) {
            realmObjectSchema = realmSchema.a("Argument");
        } else {
            realmObjectSchema = realmSchema.b("Argument");
            realmObjectSchema.b("taskId", io.realm.RealmFieldType.INTEGER, true, true, true);
            realmObjectSchema.b("title", io.realm.RealmFieldType.STRING, false, false, false);
            realmObjectSchema.b("tag", io.realm.RealmFieldType.STRING, false, false, false);
            realmObjectSchema.b("remindUsers", io.realm.RealmFieldType.STRING, false, false, false);
            realmObjectSchema.b("content", io.realm.RealmFieldType.STRING, false, false, false);
            realmObjectSchema.b("filePath", io.realm.RealmFieldType.STRING, false, false, false);
            realmObjectSchema.b("thumb", io.realm.RealmFieldType.STRING, false, false, false);
            realmObjectSchema.b("userName", io.realm.RealmFieldType.STRING, false, false, false);
            realmObjectSchema.b("exifInfo", io.realm.RealmFieldType.STRING, false, false, false);
            // From here the numeric fields get a true last flag, as taskId did and no string field
            // does. This matches validateTable's rule that these columns must answer false to
            // table.b(index).
            realmObjectSchema.b("origin", io.realm.RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.b("fileType", io.realm.RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.b("platform", io.realm.RealmFieldType.INTEGER, false, false, true);
            realmObjectSchema.b("latitude", io.realm.RealmFieldType.DOUBLE, false, false, true);
            realmObjectSchema.b("longitude", io.realm.RealmFieldType.DOUBLE, false, false, true);
            realmObjectSchema.b("locationDesc", io.realm.RealmFieldType.STRING, false, false, false);
            realmObjectSchema.b("tempFile", io.realm.RealmFieldType.STRING, false, false, false);
            realmObjectSchema.b("clubId", io.realm.RealmFieldType.STRING, false, false, false);
            realmObjectSchema.b("fileId", io.realm.RealmFieldType.STRING, false, false, false);
        }
        return realmObjectSchema;
    }

    /**
     * Checks that the stored "class_Argument" table matches this model and returns the column
     * indices to use. Any mismatch throws RealmMigrationNeededException with sharedRealm.g(), and
     * the checks run in a fixed order, so the first mismatch found is the one reported.
     */
    public static ArgumentColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.a("class_Argument")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "The 'Argument' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.b("class_Argument");
        // Exactly 18 columns passes silently. Fewer always fails. More fails unless
        // allowExtraColumns is true: for example, 19 columns with the flag set logs "expected 18
        // but was 19" and validation goes on.
        final long columnCount = table.b();
        if (columnCount != 18) {
            if (columnCount < 18) {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is less than expected - expected 18 but was " + columnCount);
            }
            if (allowExtraColumns) {
                // %1$d is filled by columnCount, the first argument after the format string.
                RealmLog.a("Field count is more than expected - expected 18 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.g(), "Field count is more than expected - expected 18 but was " + columnCount);
            }
        }
        // Maps table.c(i) to table.d(i) for every column. The keys are then looked up by field
        // name and the values compared with RealmFieldType, so column position does not matter,
        // and extra columns simply sit unused in the map.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.c(i), table.d(i));
        }

        // The indices are resolved from the table before any per-field check, and the checks below
        // then decide whether the table is accepted.
        final ArgumentColumnInfo columnInfo = new ArgumentColumnInfo(sharedRealm, table);

        // The primary-key checks come before the check that taskId exists. table.d() must be true
        // and table.c() must equal taskIdIndex; otherwise the message names table.c(table.c()) as
        // the current key field.
        if (!table.d()) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary key not defined for field 'taskId' in existing Realm file. @PrimaryKey was added.");
        }
        if (table.c() != columnInfo.taskIdIndex) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Primary Key annotation definition was changed, from field " + table.c(table.c()) + " to field taskId");
        }
        // Each field below gets three checks in order: it must be present in columnTypes, have the
        // expected RealmFieldType, and give the expected answer from table.b(index).
        if (!columnTypes.containsKey("taskId")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'taskId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("taskId") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'long' for field 'taskId' in existing Realm file.");
        }
        // For taskId, table.b(index) must be false, the same rule as for the numeric fields.
        if (table.b(columnInfo.taskIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'taskId' does support null values in the existing Realm file. Use corresponding boxed type for field 'taskId' or migrate using RealmObjectSchema.setNullable().");
        }
        // Only the key column is also checked with table.l(table.a("taskId")); no other field gets
        // this check.
        if (!table.l(table.a("taskId"))) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Index not defined for field 'taskId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("title")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'title' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("title") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'title' in existing Realm file.");
        }
        // String columns fail when table.b(index) is false, the opposite of the numeric rule,
        // which fits the string setters' acceptance of null.
        if (!table.b(columnInfo.titleIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'title' is required. Either set @Required to field 'title' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("tag")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'tag' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("tag") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'tag' in existing Realm file.");
        }
        if (!table.b(columnInfo.tagIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'tag' is required. Either set @Required to field 'tag' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("remindUsers")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'remindUsers' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("remindUsers") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'remindUsers' in existing Realm file.");
        }
        if (!table.b(columnInfo.remindUsersIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'remindUsers' is required. Either set @Required to field 'remindUsers' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("content")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'content' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("content") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'content' in existing Realm file.");
        }
        if (!table.b(columnInfo.contentIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'content' is required. Either set @Required to field 'content' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("filePath")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'filePath' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("filePath") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'filePath' in existing Realm file.");
        }
        if (!table.b(columnInfo.filePathIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'filePath' is required. Either set @Required to field 'filePath' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("thumb")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'thumb' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("thumb") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'thumb' in existing Realm file.");
        }
        if (!table.b(columnInfo.thumbIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'thumb' is required. Either set @Required to field 'thumb' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("userName")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'userName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("userName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'userName' in existing Realm file.");
        }
        if (!table.b(columnInfo.userNameIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'userName' is required. Either set @Required to field 'userName' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("exifInfo")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'exifInfo' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("exifInfo") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'exifInfo' in existing Realm file.");
        }
        if (!table.b(columnInfo.exifInfoIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'exifInfo' is required. Either set @Required to field 'exifInfo' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("origin")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'origin' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("origin") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'int' for field 'origin' in existing Realm file.");
        }
        // origin and the other numeric columns fail when table.b(index) is true, since their Java
        // fields are primitives with no null value.
        if (table.b(columnInfo.originIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'origin' does support null values in the existing Realm file. Use corresponding boxed type for field 'origin' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("fileType")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'fileType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fileType") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'int' for field 'fileType' in existing Realm file.");
        }
        if (table.b(columnInfo.fileTypeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'fileType' does support null values in the existing Realm file. Use corresponding boxed type for field 'fileType' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("platform")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'platform' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("platform") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'int' for field 'platform' in existing Realm file.");
        }
        if (table.b(columnInfo.platformIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'platform' does support null values in the existing Realm file. Use corresponding boxed type for field 'platform' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("latitude")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'latitude' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // latitude must be a DOUBLE column; an INTEGER column with the same name fails here.
        if (columnTypes.get("latitude") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'double' for field 'latitude' in existing Realm file.");
        }
        if (table.b(columnInfo.latitudeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'latitude' does support null values in the existing Realm file. Use corresponding boxed type for field 'latitude' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("longitude")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'longitude' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("longitude") != RealmFieldType.DOUBLE) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'double' for field 'longitude' in existing Realm file.");
        }
        if (table.b(columnInfo.longitudeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'longitude' does support null values in the existing Realm file. Use corresponding boxed type for field 'longitude' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("locationDesc")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'locationDesc' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("locationDesc") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'locationDesc' in existing Realm file.");
        }
        if (!table.b(columnInfo.locationDescIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'locationDesc' is required. Either set @Required to field 'locationDesc' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("tempFile")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'tempFile' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("tempFile") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'tempFile' in existing Realm file.");
        }
        if (!table.b(columnInfo.tempFileIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'tempFile' is required. Either set @Required to field 'tempFile' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("clubId")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'clubId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("clubId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'clubId' in existing Realm file.");
        }
        if (!table.b(columnInfo.clubIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'clubId' is required. Either set @Required to field 'clubId' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("fileId")) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Missing field 'fileId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("fileId") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Invalid type 'String' for field 'fileId' in existing Realm file.");
        }
        if (!table.b(columnInfo.fileIdIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.g(), "Field 'fileId' is required. Either set @Required to field 'fileId' or migrate using RealmObjectSchema.setNullable().");
        }
        // Reached only when all 18 fields have passed; returns the ArgumentColumnInfo built from
        // this same table before the checks.
        return columnInfo;
    }

    /**
     * Returns the same literal that validateTable looks up, so the two must stay equal.
     */
    public static String getTableName() {
        return "class_Argument";
    }

    /**
     * Returns the shared unmodifiable list itself, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds a managed Argument from a JSONObject. With update true and a non-null taskId that
     * table.b finds, the proxy is bound to that row; otherwise the object comes from realm.a with
     * the JSON taskId. Then each field present in the JSON is written through its setter, and
     * absent keys are left alone.
     */
    public static Argument createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Empty list handed to realm.a, so no field is named for exclusion.
        final List<String> excludeFields = Collections.<String> emptyList();
        ArgumentRealmProxy obj = null;
        if (update) {
            Table table = realm.b(Argument.class);
            long pkColumnIndex = table.c();
            long rowIndex = -1L;
            // A JSON null taskId leaves rowIndex at -1, so the update path falls through to
            // realm.a. Any -1 from table.b is likewise treated as "no row found".
            if (!json.isNull("taskId")) {
                rowIndex = table.b(pkColumnIndex, json.getLong("taskId"));
            }
            if (rowIndex != -1L) {
                // The context is loaded before the proxy is constructed, and objectContext.f()
                // sits in finally, so it runs even if construction throws.
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.a(realm, table.g(rowIndex), realm.schema.d(Argument.class), false, Collections.<String> emptyList());
                    obj = new ArgumentRealmProxy();
                } finally {
                    objectContext.f();
                }
            }
        }
        if (obj == null) {
            // A JSON object without taskId is rejected whatever update is: for example,
            // {"title":"a"} throws before any field is written.
            if (json.has("taskId")) {
                if (json.isNull("taskId")) {
                    obj = (ArgumentRealmProxy) realm.a(Argument.class, null, true, excludeFields);
                } else {
                    obj = (ArgumentRealmProxy) realm.a(Argument.class, json.getLong("taskId"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'taskId'.");
            }
        }
        // For string fields, a JSON null calls the setter with null, while a key that is missing
        // leaves the current value in place.
        if (json.has("title")) {
            if (json.isNull("title")) {
                ((ArgumentRealmProxyInterface) obj).realmSet$title(null);
            } else {
                ((ArgumentRealmProxyInterface) obj).realmSet$title((String) json.getString("title"));
            }
        }
        if (json.has("tag")) {
            if (json.isNull("tag")) {
                ((ArgumentRealmProxyInterface) obj).realmSet$tag(null);
            } else {
                ((ArgumentRealmProxyInterface) obj).realmSet$tag((String) json.getString("tag"));
            }
        }
        if (json.has("remindUsers")) {
            if (json.isNull("remindUsers")) {
                ((ArgumentRealmProxyInterface) obj).realmSet$remindUsers(null);
            } else {
                ((ArgumentRealmProxyInterface) obj).realmSet$remindUsers((String) json.getString("remindUsers"));
            }
        }
        if (json.has("content")) {
            if (json.isNull("content")) {
                ((ArgumentRealmProxyInterface) obj).realmSet$content(null);
            } else {
                ((ArgumentRealmProxyInterface) obj).realmSet$content((String) json.getString("content"));
            }
        }
        if (json.has("filePath")) {
            if (json.isNull("filePath")) {
                ((ArgumentRealmProxyInterface) obj).realmSet$filePath(null);
            } else {
                ((ArgumentRealmProxyInterface) obj).realmSet$filePath((String) json.getString("filePath"));
            }
        }
        if (json.has("thumb")) {
            if (json.isNull("thumb")) {
                ((ArgumentRealmProxyInterface) obj).realmSet$thumb(null);
            } else {
                ((ArgumentRealmProxyInterface) obj).realmSet$thumb((String) json.getString("thumb"));
            }
        }
        if (json.has("userName")) {
            if (json.isNull("userName")) {
                ((ArgumentRealmProxyInterface) obj).realmSet$userName(null);
            } else {
                ((ArgumentRealmProxyInterface) obj).realmSet$userName((String) json.getString("userName"));
            }
        }
        if (json.has("exifInfo")) {
            if (json.isNull("exifInfo")) {
                ((ArgumentRealmProxyInterface) obj).realmSet$exifInfo(null);
            } else {
                ((ArgumentRealmProxyInterface) obj).realmSet$exifInfo((String) json.getString("exifInfo"));
            }
        }
        // A JSON null for a numeric field throws IllegalArgumentException. This check runs after
        // the object was obtained and the earlier string fields were written.
        if (json.has("origin")) {
            if (json.isNull("origin")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'origin' to null.");
            } else {
                ((ArgumentRealmProxyInterface) obj).realmSet$origin((int) json.getInt("origin"));
            }
        }
        if (json.has("fileType")) {
            if (json.isNull("fileType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'fileType' to null.");
            } else {
                ((ArgumentRealmProxyInterface) obj).realmSet$fileType((int) json.getInt("fileType"));
            }
        }
        if (json.has("platform")) {
            if (json.isNull("platform")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'platform' to null.");
            } else {
                ((ArgumentRealmProxyInterface) obj).realmSet$platform((int) json.getInt("platform"));
            }
        }
        if (json.has("latitude")) {
            if (json.isNull("latitude")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'latitude' to null.");
            } else {
                ((ArgumentRealmProxyInterface) obj).realmSet$latitude((double) json.getDouble("latitude"));
            }
        }
        if (json.has("longitude")) {
            if (json.isNull("longitude")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'longitude' to null.");
            } else {
                ((ArgumentRealmProxyInterface) obj).realmSet$longitude((double) json.getDouble("longitude"));
            }
        }
        if (json.has("locationDesc")) {
            if (json.isNull("locationDesc")) {
                ((ArgumentRealmProxyInterface) obj).realmSet$locationDesc(null);
            } else {
                ((ArgumentRealmProxyInterface) obj).realmSet$locationDesc((String) json.getString("locationDesc"));
            }
        }
        if (json.has("tempFile")) {
            if (json.isNull("tempFile")) {
                ((ArgumentRealmProxyInterface) obj).realmSet$tempFile(null);
            } else {
                ((ArgumentRealmProxyInterface) obj).realmSet$tempFile((String) json.getString("tempFile"));
            }
        }
        if (json.has("clubId")) {
            if (json.isNull("clubId")) {
                ((ArgumentRealmProxyInterface) obj).realmSet$clubId(null);
            } else {
                ((ArgumentRealmProxyInterface) obj).realmSet$clubId((String) json.getString("clubId"));
            }
        }
        if (json.has("fileId")) {
            if (json.isNull("fileId")) {
                ((ArgumentRealmProxyInterface) obj).realmSet$fileId(null);
            } else {
                ((ArgumentRealmProxyInterface) obj).realmSet$fileId((String) json.getString("fileId"));
            }
        }
        // The field values already went to the row through the realmSet$ calls above; the proxy
        // itself is returned.
        return obj;
    }

    @TargetApi(11)
    public static Argument createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        // obj is a plain Argument, not this proxy, so its realmSet$ calls use the model class's
        // own methods, not the row-backed ones above.
        final Argument obj = new Argument();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("taskId")) {
                // skipValue consumes the null token before the throw, and nothing has been handed
                // to the realm at this point, because realm.a(obj) runs only at the end.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'taskId' to null.");
                } else {
                    ((ArgumentRealmProxyInterface) obj).realmSet$taskId((long) reader.nextLong());
                }
                // Set only after a non-null key has been read, because a null key has already
                // thrown above.
                jsonHasPrimaryKey = true;
            } else if (name.equals("title")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ArgumentRealmProxyInterface) obj).realmSet$title(null);
                } else {
                    ((ArgumentRealmProxyInterface) obj).realmSet$title((String) reader.nextString());
                }
            } else if (name.equals("tag")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ArgumentRealmProxyInterface) obj).realmSet$tag(null);
                } else {
                    ((ArgumentRealmProxyInterface) obj).realmSet$tag((String) reader.nextString());
                }
            } else if (name.equals("remindUsers")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ArgumentRealmProxyInterface) obj).realmSet$remindUsers(null);
                } else {
                    ((ArgumentRealmProxyInterface) obj).realmSet$remindUsers((String) reader.nextString());
                }
            } else if (name.equals("content")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ArgumentRealmProxyInterface) obj).realmSet$content(null);
                } else {
                    ((ArgumentRealmProxyInterface) obj).realmSet$content((String) reader.nextString());
                }
            } else if (name.equals("filePath")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ArgumentRealmProxyInterface) obj).realmSet$filePath(null);
                } else {
                    ((ArgumentRealmProxyInterface) obj).realmSet$filePath((String) reader.nextString());
                }
            } else if (name.equals("thumb")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ArgumentRealmProxyInterface) obj).realmSet$thumb(null);
                } else {
                    ((ArgumentRealmProxyInterface) obj).realmSet$thumb((String) reader.nextString());
                }
            } else if (name.equals("userName")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ArgumentRealmProxyInterface) obj).realmSet$userName(null);
                } else {
                    ((ArgumentRealmProxyInterface) obj).realmSet$userName((String) reader.nextString());
                }
            } else if (name.equals("exifInfo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ArgumentRealmProxyInterface) obj).realmSet$exifInfo(null);
                } else {
                    ((ArgumentRealmProxyInterface) obj).realmSet$exifInfo((String) reader.nextString());
                }
            } else if (name.equals("origin")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'origin' to null.");
                } else {
                    ((ArgumentRealmProxyInterface) obj).realmSet$origin((int) reader.nextInt());
                }
            } else if (name.equals("fileType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'fileType' to null.");
                } else {
                    ((ArgumentRealmProxyInterface) obj).realmSet$fileType((int) reader.nextInt());
                }
            } else if (name.equals("platform")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'platform' to null.");
                } else {
                    ((ArgumentRealmProxyInterface) obj).realmSet$platform((int) reader.nextInt());
                }
            } else if (name.equals("latitude")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'latitude' to null.");
                } else {
                    ((ArgumentRealmProxyInterface) obj).realmSet$latitude((double) reader.nextDouble());
                }
            } else if (name.equals("longitude")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'longitude' to null.");
                } else {
                    ((ArgumentRealmProxyInterface) obj).realmSet$longitude((double) reader.nextDouble());
                }
            } else if (name.equals("locationDesc")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ArgumentRealmProxyInterface) obj).realmSet$locationDesc(null);
                } else {
                    ((ArgumentRealmProxyInterface) obj).realmSet$locationDesc((String) reader.nextString());
                }
            } else if (name.equals("tempFile")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ArgumentRealmProxyInterface) obj).realmSet$tempFile(null);
                } else {
                    ((ArgumentRealmProxyInterface) obj).realmSet$tempFile((String) reader.nextString());
                }
            } else if (name.equals("clubId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ArgumentRealmProxyInterface) obj).realmSet$clubId(null);
                } else {
                    ((ArgumentRealmProxyInterface) obj).realmSet$clubId((String) reader.nextString());
                }
            } else if (name.equals("fileId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((ArgumentRealmProxyInterface) obj).realmSet$fileId(null);
                } else {
                    ((ArgumentRealmProxyInterface) obj).realmSet$fileId((String) reader.nextString());
                }
            } else {
                // Unknown names are skipped whole, including any nested object or array, so extra
                // JSON keys do not stop the read.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The key check waits until the whole object has been read: {"title":"x"} reaches
        // endObject and only then throws.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'taskId'.");
        }
        // The filled unmanaged object goes to realm.a, and that call's result is what the caller
        // gets.
        return realm.a(obj);
    }

    /**
     * Returns a managed Argument for object. That is the object itself if its realm is on this
     * thread and has the same f(), or the cached result if the object was already handled with
     * this cache. If update is true and taskId has a row, that row is updated; otherwise the
     * result of copy is returned.
     */
    public static Argument copyOrUpdate(Realm realm, Argument object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null) {
            BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().a();
            // Thread ids are compared before f(), so an object whose f() matches realm.f() still
            // throws if its realm is on another thread.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Objects already in a realm with the same f() are returned unchanged, with no cache
            // entry and no writes.
            if (otherRealm.f().equals(realm.f())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // When the same cache is passed through nested calls, an object reached twice yields one
        // result instead of two rows.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Argument) cachedRealmObject;
        }
        Argument realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.b(Argument.class);
            long pkColumnIndex = table.c();
            // Looks up the row by the object's primitive taskId; -1 means no match and switches to
            // copy even though update was requested.
            long rowIndex = table.b(pkColumnIndex, ((ArgumentRealmProxyInterface) object).realmGet$taskId());
            if (rowIndex != -1L) {
                try {
                    objectContext.a(realm, table.g(rowIndex), realm.schema.d(Argument.class), false, Collections.<String> emptyList());
                    realmObject = new ArgumentRealmProxy();
                    // Cached inside the try, before update runs, and the finally still calls
                    // objectContext.f().
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.f();
                }
            } else {
                // No row with this taskId, so the object is copied rather than updated.
                canUpdate = false;
            }
        }

        // Both branches end up writing the same 17 non-key fields; they differ only in where the
        // target row comes from.
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Gets the target from realm.a with newObject's taskId and caches it, then copies the 17
     * non-key fields through the proxy setters. taskId is not set again, because it was already
     * passed to realm.a.
     */
    public static Argument copy(Realm realm, Argument newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Argument) cachedRealmObject;
        }
        Argument realmObject = realm.a(Argument.class, ((ArgumentRealmProxyInterface) newObject).realmGet$taskId(), false, Collections.<String>emptyList());
        // Caching before the field copies means a later lookup of newObject in this cache returns
        // this row.
        cache.put(newObject, (RealmObjectProxy) realmObject);
                ((ArgumentRealmProxyInterface) realmObject).realmSet$title(((ArgumentRealmProxyInterface) newObject).realmGet$title());
                ((ArgumentRealmProxyInterface) realmObject).realmSet$tag(((ArgumentRealmProxyInterface) newObject).realmGet$tag());
                ((ArgumentRealmProxyInterface) realmObject).realmSet$remindUsers(((ArgumentRealmProxyInterface) newObject).realmGet$remindUsers());
                ((ArgumentRealmProxyInterface) realmObject).realmSet$content(((ArgumentRealmProxyInterface) newObject).realmGet$content());
                ((ArgumentRealmProxyInterface) realmObject).realmSet$filePath(((ArgumentRealmProxyInterface) newObject).realmGet$filePath());
                ((ArgumentRealmProxyInterface) realmObject).realmSet$thumb(((ArgumentRealmProxyInterface) newObject).realmGet$thumb());
                ((ArgumentRealmProxyInterface) realmObject).realmSet$userName(((ArgumentRealmProxyInterface) newObject).realmGet$userName());
                ((ArgumentRealmProxyInterface) realmObject).realmSet$exifInfo(((ArgumentRealmProxyInterface) newObject).realmGet$exifInfo());
                ((ArgumentRealmProxyInterface) realmObject).realmSet$origin(((ArgumentRealmProxyInterface) newObject).realmGet$origin());
                ((ArgumentRealmProxyInterface) realmObject).realmSet$fileType(((ArgumentRealmProxyInterface) newObject).realmGet$fileType());
                ((ArgumentRealmProxyInterface) realmObject).realmSet$platform(((ArgumentRealmProxyInterface) newObject).realmGet$platform());
                ((ArgumentRealmProxyInterface) realmObject).realmSet$latitude(((ArgumentRealmProxyInterface) newObject).realmGet$latitude());
                ((ArgumentRealmProxyInterface) realmObject).realmSet$longitude(((ArgumentRealmProxyInterface) newObject).realmGet$longitude());
                ((ArgumentRealmProxyInterface) realmObject).realmSet$locationDesc(((ArgumentRealmProxyInterface) newObject).realmGet$locationDesc());
                ((ArgumentRealmProxyInterface) realmObject).realmSet$tempFile(((ArgumentRealmProxyInterface) newObject).realmGet$tempFile());
                ((ArgumentRealmProxyInterface) realmObject).realmSet$clubId(((ArgumentRealmProxyInterface) newObject).realmGet$clubId());
                ((ArgumentRealmProxyInterface) realmObject).realmSet$fileId(((ArgumentRealmProxyInterface) newObject).realmGet$fileId());
        // Returns the proxy from realm.a, not newObject; the caller's object is left as it was.
        return realmObject;
    }

    /**
     * Writes object into the table through native Table calls and returns its row index, without
     * building any proxy. An object already held by a realm with the same f() is not written, and
     * its existing row index is returned.
     */
    public static long insert(Realm realm, Argument object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().f().equals(realm.f())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.b(Argument.class);
        long tableNativePtr = table.getNativePtr();
        // Column indices come from realm.schema.d(Argument.class), cast to ArgumentColumnInfo.
        ArgumentColumnInfo columnInfo = (ArgumentColumnInfo) realm.schema.d(Argument.class);
        long pkColumnIndex = table.c();
        long rowIndex = -1L;
        // The key is boxed from the primitive long getter, and this boxed value is what OsObject.b
        // receives when no row matches.
        Object primaryKeyValue = ((ArgumentRealmProxyInterface) object).realmGet$taskId();
        if (primaryKeyValue != null) {
            // A -1 from nativeFindFirstInt is treated below as "no row holds this key".
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((ArgumentRealmProxyInterface) object).realmGet$taskId());
        }
        if (rowIndex == -1L) {
            rowIndex = OsObject.b(realm.sharedRealm, table, primaryKeyValue);
        } else {
            // When the key already has a row, Table.a(primaryKeyValue) is called instead of
            // OsObject.b. If that call returns, the fields below are written onto the existing
            // row.
            Table.a(primaryKeyValue);
        }
        // Cached before the field writes, with the row index as the value that callers read back.
        cache.put(object, rowIndex);
        String realmGet$title = ((ArgumentRealmProxyInterface)object).realmGet$title();
        // Null strings are skipped, so the column keeps whatever it held, unlike insertOrUpdate,
        // which writes a null.
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
        }
        String realmGet$tag = ((ArgumentRealmProxyInterface)object).realmGet$tag();
        if (realmGet$tag != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.tagIndex, rowIndex, realmGet$tag, false);
        }
        String realmGet$remindUsers = ((ArgumentRealmProxyInterface)object).realmGet$remindUsers();
        if (realmGet$remindUsers != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.remindUsersIndex, rowIndex, realmGet$remindUsers, false);
        }
        String realmGet$content = ((ArgumentRealmProxyInterface)object).realmGet$content();
        if (realmGet$content != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
        }
        String realmGet$filePath = ((ArgumentRealmProxyInterface)object).realmGet$filePath();
        if (realmGet$filePath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.filePathIndex, rowIndex, realmGet$filePath, false);
        }
        String realmGet$thumb = ((ArgumentRealmProxyInterface)object).realmGet$thumb();
        if (realmGet$thumb != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.thumbIndex, rowIndex, realmGet$thumb, false);
        }
        String realmGet$userName = ((ArgumentRealmProxyInterface)object).realmGet$userName();
        if (realmGet$userName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userNameIndex, rowIndex, realmGet$userName, false);
        }
        String realmGet$exifInfo = ((ArgumentRealmProxyInterface)object).realmGet$exifInfo();
        if (realmGet$exifInfo != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.exifInfoIndex, rowIndex, realmGet$exifInfo, false);
        }
        // Numeric fields have no null case and are always written; the int getters are widened to
        // long for nativeSetLong.
        Table.nativeSetLong(tableNativePtr, columnInfo.originIndex, rowIndex, ((ArgumentRealmProxyInterface)object).realmGet$origin(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.fileTypeIndex, rowIndex, ((ArgumentRealmProxyInterface)object).realmGet$fileType(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.platformIndex, rowIndex, ((ArgumentRealmProxyInterface)object).realmGet$platform(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.latitudeIndex, rowIndex, ((ArgumentRealmProxyInterface)object).realmGet$latitude(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.longitudeIndex, rowIndex, ((ArgumentRealmProxyInterface)object).realmGet$longitude(), false);
        String realmGet$locationDesc = ((ArgumentRealmProxyInterface)object).realmGet$locationDesc();
        if (realmGet$locationDesc != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.locationDescIndex, rowIndex, realmGet$locationDesc, false);
        }
        String realmGet$tempFile = ((ArgumentRealmProxyInterface)object).realmGet$tempFile();
        if (realmGet$tempFile != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.tempFileIndex, rowIndex, realmGet$tempFile, false);
        }
        String realmGet$clubId = ((ArgumentRealmProxyInterface)object).realmGet$clubId();
        if (realmGet$clubId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.clubIdIndex, rowIndex, realmGet$clubId, false);
        }
        String realmGet$fileId = ((ArgumentRealmProxyInterface)object).realmGet$fileId();
        if (realmGet$fileId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileIdIndex, rowIndex, realmGet$fileId, false);
        }
        // Returns the index of the row that was found or obtained from OsObject.b.
        return rowIndex;
    }

    /**
     * Batch form of insert. The table, its native pointer, the column info and the key column are
     * fetched once, then each object not already in cache gets the single-object handling. Nothing
     * is returned; the row indices end up in cache.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.b(Argument.class);
        long tableNativePtr = table.getNativePtr();
        ArgumentColumnInfo columnInfo = (ArgumentColumnInfo) realm.schema.d(Argument.class);
        long pkColumnIndex = table.c();
        Argument object = null;
        while (objects.hasNext()) {
            object = (Argument) objects.next();
            // Objects already in cache, such as the same instance listed twice, are skipped, so
            // each one is written once.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().f().equals(realm.f())) {
                    // An object already held by this realm is recorded with its own row index and
                    // is not rewritten.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                long rowIndex = -1L;
                Object primaryKeyValue = ((ArgumentRealmProxyInterface) object).realmGet$taskId();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((ArgumentRealmProxyInterface) object).realmGet$taskId());
                }
                if (rowIndex == -1L) {
                    // No row matched, so OsObject.b supplies the row index, exactly as in the
                    // single-object insert.
                    rowIndex = OsObject.b(realm.sharedRealm, table, primaryKeyValue);
                } else {
                    Table.a(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                // String handling matches the single insert: a null value leaves the column
                // untouched.
                String realmGet$title = ((ArgumentRealmProxyInterface)object).realmGet$title();
                if (realmGet$title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
                }
                String realmGet$tag = ((ArgumentRealmProxyInterface)object).realmGet$tag();
                if (realmGet$tag != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.tagIndex, rowIndex, realmGet$tag, false);
                }
                String realmGet$remindUsers = ((ArgumentRealmProxyInterface)object).realmGet$remindUsers();
                if (realmGet$remindUsers != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.remindUsersIndex, rowIndex, realmGet$remindUsers, false);
                }
                String realmGet$content = ((ArgumentRealmProxyInterface)object).realmGet$content();
                if (realmGet$content != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
                }
                String realmGet$filePath = ((ArgumentRealmProxyInterface)object).realmGet$filePath();
                if (realmGet$filePath != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.filePathIndex, rowIndex, realmGet$filePath, false);
                }
                String realmGet$thumb = ((ArgumentRealmProxyInterface)object).realmGet$thumb();
                if (realmGet$thumb != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.thumbIndex, rowIndex, realmGet$thumb, false);
                }
                String realmGet$userName = ((ArgumentRealmProxyInterface)object).realmGet$userName();
                if (realmGet$userName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.userNameIndex, rowIndex, realmGet$userName, false);
                }
                String realmGet$exifInfo = ((ArgumentRealmProxyInterface)object).realmGet$exifInfo();
                if (realmGet$exifInfo != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.exifInfoIndex, rowIndex, realmGet$exifInfo, false);
                }
                // The numeric columns are written for every object, even those with zero values.
                Table.nativeSetLong(tableNativePtr, columnInfo.originIndex, rowIndex, ((ArgumentRealmProxyInterface)object).realmGet$origin(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.fileTypeIndex, rowIndex, ((ArgumentRealmProxyInterface)object).realmGet$fileType(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.platformIndex, rowIndex, ((ArgumentRealmProxyInterface)object).realmGet$platform(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.latitudeIndex, rowIndex, ((ArgumentRealmProxyInterface)object).realmGet$latitude(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.longitudeIndex, rowIndex, ((ArgumentRealmProxyInterface)object).realmGet$longitude(), false);
                String realmGet$locationDesc = ((ArgumentRealmProxyInterface)object).realmGet$locationDesc();
                if (realmGet$locationDesc != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.locationDescIndex, rowIndex, realmGet$locationDesc, false);
                }
                String realmGet$tempFile = ((ArgumentRealmProxyInterface)object).realmGet$tempFile();
                if (realmGet$tempFile != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.tempFileIndex, rowIndex, realmGet$tempFile, false);
                }
                String realmGet$clubId = ((ArgumentRealmProxyInterface)object).realmGet$clubId();
                if (realmGet$clubId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.clubIdIndex, rowIndex, realmGet$clubId, false);
                }
                String realmGet$fileId = ((ArgumentRealmProxyInterface)object).realmGet$fileId();
                if (realmGet$fileId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fileIdIndex, rowIndex, realmGet$fileId, false);
                }
            }
        }
    }

    /**
     * Like insert, but a found row is reused without the Table.a call, and every string field is
     * written, null included, so the row ends up holding exactly the object's values.
     */
    public static long insertOrUpdate(Realm realm, Argument object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().f().equals(realm.f())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex();
        }
        Table table = realm.b(Argument.class);
        long tableNativePtr = table.getNativePtr();
        ArgumentColumnInfo columnInfo = (ArgumentColumnInfo) realm.schema.d(Argument.class);
        long pkColumnIndex = table.c();
        long rowIndex = -1L;
        Object primaryKeyValue = ((ArgumentRealmProxyInterface) object).realmGet$taskId();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((ArgumentRealmProxyInterface) object).realmGet$taskId());
        }
        // Only a missing row needs OsObject.b; an existing row index is used directly.
        if (rowIndex == -1L) {
            rowIndex = OsObject.b(realm.sharedRealm, table, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$title = ((ArgumentRealmProxyInterface)object).realmGet$title();
        if (realmGet$title != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
        } else {
            // nativeSetNull overwrites any previous title, where insert would have kept it.
            Table.nativeSetNull(tableNativePtr, columnInfo.titleIndex, rowIndex, false);
        }
        String realmGet$tag = ((ArgumentRealmProxyInterface)object).realmGet$tag();
        if (realmGet$tag != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.tagIndex, rowIndex, realmGet$tag, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.tagIndex, rowIndex, false);
        }
        String realmGet$remindUsers = ((ArgumentRealmProxyInterface)object).realmGet$remindUsers();
        if (realmGet$remindUsers != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.remindUsersIndex, rowIndex, realmGet$remindUsers, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.remindUsersIndex, rowIndex, false);
        }
        String realmGet$content = ((ArgumentRealmProxyInterface)object).realmGet$content();
        if (realmGet$content != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.contentIndex, rowIndex, false);
        }
        String realmGet$filePath = ((ArgumentRealmProxyInterface)object).realmGet$filePath();
        if (realmGet$filePath != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.filePathIndex, rowIndex, realmGet$filePath, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.filePathIndex, rowIndex, false);
        }
        String realmGet$thumb = ((ArgumentRealmProxyInterface)object).realmGet$thumb();
        if (realmGet$thumb != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.thumbIndex, rowIndex, realmGet$thumb, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.thumbIndex, rowIndex, false);
        }
        String realmGet$userName = ((ArgumentRealmProxyInterface)object).realmGet$userName();
        if (realmGet$userName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.userNameIndex, rowIndex, realmGet$userName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.userNameIndex, rowIndex, false);
        }
        String realmGet$exifInfo = ((ArgumentRealmProxyInterface)object).realmGet$exifInfo();
        if (realmGet$exifInfo != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.exifInfoIndex, rowIndex, realmGet$exifInfo, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.exifInfoIndex, rowIndex, false);
        }
        // Numeric writes are the same as in insert; only the string handling differs between the
        // two.
        Table.nativeSetLong(tableNativePtr, columnInfo.originIndex, rowIndex, ((ArgumentRealmProxyInterface)object).realmGet$origin(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.fileTypeIndex, rowIndex, ((ArgumentRealmProxyInterface)object).realmGet$fileType(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.platformIndex, rowIndex, ((ArgumentRealmProxyInterface)object).realmGet$platform(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.latitudeIndex, rowIndex, ((ArgumentRealmProxyInterface)object).realmGet$latitude(), false);
        Table.nativeSetDouble(tableNativePtr, columnInfo.longitudeIndex, rowIndex, ((ArgumentRealmProxyInterface)object).realmGet$longitude(), false);
        String realmGet$locationDesc = ((ArgumentRealmProxyInterface)object).realmGet$locationDesc();
        if (realmGet$locationDesc != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.locationDescIndex, rowIndex, realmGet$locationDesc, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.locationDescIndex, rowIndex, false);
        }
        String realmGet$tempFile = ((ArgumentRealmProxyInterface)object).realmGet$tempFile();
        if (realmGet$tempFile != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.tempFileIndex, rowIndex, realmGet$tempFile, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.tempFileIndex, rowIndex, false);
        }
        String realmGet$clubId = ((ArgumentRealmProxyInterface)object).realmGet$clubId();
        if (realmGet$clubId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.clubIdIndex, rowIndex, realmGet$clubId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.clubIdIndex, rowIndex, false);
        }
        String realmGet$fileId = ((ArgumentRealmProxyInterface)object).realmGet$fileId();
        if (realmGet$fileId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fileIdIndex, rowIndex, realmGet$fileId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fileIdIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, with the same per-object cache skipping and same-realm
     * shortcut as the batch insert.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.b(Argument.class);
        long tableNativePtr = table.getNativePtr();
        ArgumentColumnInfo columnInfo = (ArgumentColumnInfo) realm.schema.d(Argument.class);
        long pkColumnIndex = table.c();
        Argument object = null;
        while (objects.hasNext()) {
            object = (Argument) objects.next();
            // An object already in cache is skipped, so its earlier row index stays as recorded.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().a() != null && ((RealmObjectProxy)object).realmGet$proxyState().a().f().equals(realm.f())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().b().getIndex());
                    continue;
                }
                long rowIndex = -1L;
                Object primaryKeyValue = ((ArgumentRealmProxyInterface) object).realmGet$taskId();
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((ArgumentRealmProxyInterface) object).realmGet$taskId());
                }
                if (rowIndex == -1L) {
                    // A found row is reused directly; there is no Table.a call here, unlike in the
                    // batch insert.
                    rowIndex = OsObject.b(realm.sharedRealm, table, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$title = ((ArgumentRealmProxyInterface)object).realmGet$title();
                if (realmGet$title != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.titleIndex, rowIndex, realmGet$title, false);
                } else {
                    // A null string is written as null, so an existing row's value is replaced.
                    Table.nativeSetNull(tableNativePtr, columnInfo.titleIndex, rowIndex, false);
                }
                String realmGet$tag = ((ArgumentRealmProxyInterface)object).realmGet$tag();
                if (realmGet$tag != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.tagIndex, rowIndex, realmGet$tag, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.tagIndex, rowIndex, false);
                }
                String realmGet$remindUsers = ((ArgumentRealmProxyInterface)object).realmGet$remindUsers();
                if (realmGet$remindUsers != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.remindUsersIndex, rowIndex, realmGet$remindUsers, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.remindUsersIndex, rowIndex, false);
                }
                String realmGet$content = ((ArgumentRealmProxyInterface)object).realmGet$content();
                if (realmGet$content != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.contentIndex, rowIndex, realmGet$content, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.contentIndex, rowIndex, false);
                }
                String realmGet$filePath = ((ArgumentRealmProxyInterface)object).realmGet$filePath();
                if (realmGet$filePath != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.filePathIndex, rowIndex, realmGet$filePath, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.filePathIndex, rowIndex, false);
                }
                String realmGet$thumb = ((ArgumentRealmProxyInterface)object).realmGet$thumb();
                if (realmGet$thumb != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.thumbIndex, rowIndex, realmGet$thumb, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.thumbIndex, rowIndex, false);
                }
                String realmGet$userName = ((ArgumentRealmProxyInterface)object).realmGet$userName();
                if (realmGet$userName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.userNameIndex, rowIndex, realmGet$userName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.userNameIndex, rowIndex, false);
                }
                String realmGet$exifInfo = ((ArgumentRealmProxyInterface)object).realmGet$exifInfo();
                if (realmGet$exifInfo != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.exifInfoIndex, rowIndex, realmGet$exifInfo, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.exifInfoIndex, rowIndex, false);
                }
                // Primitive fields are always written and have no null branch.
                Table.nativeSetLong(tableNativePtr, columnInfo.originIndex, rowIndex, ((ArgumentRealmProxyInterface)object).realmGet$origin(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.fileTypeIndex, rowIndex, ((ArgumentRealmProxyInterface)object).realmGet$fileType(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.platformIndex, rowIndex, ((ArgumentRealmProxyInterface)object).realmGet$platform(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.latitudeIndex, rowIndex, ((ArgumentRealmProxyInterface)object).realmGet$latitude(), false);
                Table.nativeSetDouble(tableNativePtr, columnInfo.longitudeIndex, rowIndex, ((ArgumentRealmProxyInterface)object).realmGet$longitude(), false);
                String realmGet$locationDesc = ((ArgumentRealmProxyInterface)object).realmGet$locationDesc();
                if (realmGet$locationDesc != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.locationDescIndex, rowIndex, realmGet$locationDesc, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.locationDescIndex, rowIndex, false);
                }
                String realmGet$tempFile = ((ArgumentRealmProxyInterface)object).realmGet$tempFile();
                if (realmGet$tempFile != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.tempFileIndex, rowIndex, realmGet$tempFile, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.tempFileIndex, rowIndex, false);
                }
                String realmGet$clubId = ((ArgumentRealmProxyInterface)object).realmGet$clubId();
                if (realmGet$clubId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.clubIdIndex, rowIndex, realmGet$clubId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.clubIdIndex, rowIndex, false);
                }
                String realmGet$fileId = ((ArgumentRealmProxyInterface)object).realmGet$fileId();
                if (realmGet$fileId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fileIdIndex, rowIndex, realmGet$fileId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.fileIdIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Makes an unmanaged Argument holding realmObject's values. Returns null when realmObject is
     * null or currentDepth is above maxDepth: with maxDepth 0, depth 0 is copied and depth 1 gives
     * null.
     */
    public static Argument createDetachedCopy(Argument realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // cache maps each source to its copy and to the smallest depth at which that copy was
        // filled.
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Argument unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new Argument();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reached again at the same or a deeper level, the copy is reused as is. Reached at a
            // shallower level, the same copy is refilled and minDepth lowered: cached at 2 and
            // reached at 1, it is refilled and stores 1; reached later at 3, since 3 >= 1, it is
            // returned unchanged.
            if (currentDepth >= cachedObject.minDepth) {
                return (Argument) cachedObject.object;
            }
            unmanagedObject = (Argument) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ArgumentRealmProxyInterface unmanagedCopy = (ArgumentRealmProxyInterface)unmanagedObject;
        ArgumentRealmProxyInterface realmSource = (ArgumentRealmProxyInterface)realmObject;
        // Every field, including taskId, is copied, because the target is a plain Argument whose
        // setters are the model class's own rather than the proxy's.
        unmanagedCopy.realmSet$taskId((long)realmSource.realmGet$taskId());
        unmanagedCopy.realmSet$title((String)realmSource.realmGet$title());
        unmanagedCopy.realmSet$tag((String)realmSource.realmGet$tag());
        unmanagedCopy.realmSet$remindUsers((String)realmSource.realmGet$remindUsers());
        unmanagedCopy.realmSet$content((String)realmSource.realmGet$content());
        unmanagedCopy.realmSet$filePath((String)realmSource.realmGet$filePath());
        unmanagedCopy.realmSet$thumb((String)realmSource.realmGet$thumb());
        unmanagedCopy.realmSet$userName((String)realmSource.realmGet$userName());
        unmanagedCopy.realmSet$exifInfo((String)realmSource.realmGet$exifInfo());
        unmanagedCopy.realmSet$origin((int)realmSource.realmGet$origin());
        unmanagedCopy.realmSet$fileType((int)realmSource.realmGet$fileType());
        unmanagedCopy.realmSet$platform((int)realmSource.realmGet$platform());
        unmanagedCopy.realmSet$latitude((double)realmSource.realmGet$latitude());
        unmanagedCopy.realmSet$longitude((double)realmSource.realmGet$longitude());
        unmanagedCopy.realmSet$locationDesc((String)realmSource.realmGet$locationDesc());
        unmanagedCopy.realmSet$tempFile((String)realmSource.realmGet$tempFile());
        unmanagedCopy.realmSet$clubId((String)realmSource.realmGet$clubId());
        unmanagedCopy.realmSet$fileId((String)realmSource.realmGet$fileId());
        return unmanagedObject;
    }

    /**
     * Copies the 17 non-key fields from newObject onto the managed realmObject through the proxy
     * setters and returns realmObject. taskId is left alone, since the row was found by that same
     * key in copyOrUpdate.
     */
    static Argument update(Realm realm, Argument realmObject, Argument newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ArgumentRealmProxyInterface realmObjectTarget = (ArgumentRealmProxyInterface) realmObject;
        ArgumentRealmProxyInterface realmObjectSource = (ArgumentRealmProxyInterface) newObject;
                realmObjectTarget.realmSet$title(realmObjectSource.realmGet$title());
                realmObjectTarget.realmSet$tag(realmObjectSource.realmGet$tag());
                realmObjectTarget.realmSet$remindUsers(realmObjectSource.realmGet$remindUsers());
                realmObjectTarget.realmSet$content(realmObjectSource.realmGet$content());
                realmObjectTarget.realmSet$filePath(realmObjectSource.realmGet$filePath());
                realmObjectTarget.realmSet$thumb(realmObjectSource.realmGet$thumb());
                realmObjectTarget.realmSet$userName(realmObjectSource.realmGet$userName());
                realmObjectTarget.realmSet$exifInfo(realmObjectSource.realmGet$exifInfo());
                // A null string from newObject reaches the setter's null branch, so update clears
                // fields that copyOrUpdate's source leaves null.
                realmObjectTarget.realmSet$origin(realmObjectSource.realmGet$origin());
                realmObjectTarget.realmSet$fileType(realmObjectSource.realmGet$fileType());
                realmObjectTarget.realmSet$platform(realmObjectSource.realmGet$platform());
                realmObjectTarget.realmSet$latitude(realmObjectSource.realmGet$latitude());
                realmObjectTarget.realmSet$longitude(realmObjectSource.realmGet$longitude());
                realmObjectTarget.realmSet$locationDesc(realmObjectSource.realmGet$locationDesc());
                realmObjectTarget.realmSet$tempFile(realmObjectSource.realmGet$tempFile());
                realmObjectTarget.realmSet$clubId(realmObjectSource.realmGet$clubId());
                realmObjectTarget.realmSet$fileId(realmObjectSource.realmGet$fileId());
        return realmObject;
    }

    /**
     * Gives "Invalid object" when RealmObject.isValid(this) is false. Otherwise it builds one
     * {name:value} group per field in column order, such as "Argument =
     * proxy[{taskId:7},{title:null},...]", and a null string prints as the word null.
     */
    @Override
    public String toString() {
        // Checked first, so none of the getters below runs on an object that fails isValid.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Argument = proxy[");
        stringBuilder.append("{");
        stringBuilder.append("taskId:");
        stringBuilder.append(realmGet$taskId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{title:");
        stringBuilder.append(realmGet$title() != null ? realmGet$title() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tag:");
        stringBuilder.append(realmGet$tag() != null ? realmGet$tag() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{remindUsers:");
        stringBuilder.append(realmGet$remindUsers() != null ? realmGet$remindUsers() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{content:");
        stringBuilder.append(realmGet$content() != null ? realmGet$content() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{filePath:");
        stringBuilder.append(realmGet$filePath() != null ? realmGet$filePath() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{thumb:");
        stringBuilder.append(realmGet$thumb() != null ? realmGet$thumb() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{userName:");
        stringBuilder.append(realmGet$userName() != null ? realmGet$userName() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{exifInfo:");
        stringBuilder.append(realmGet$exifInfo() != null ? realmGet$exifInfo() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{origin:");
        // int and double values are appended through StringBuilder's own formatting, so a latitude
        // of 12.5 prints as 12.5.
        stringBuilder.append(realmGet$origin());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fileType:");
        stringBuilder.append(realmGet$fileType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{platform:");
        stringBuilder.append(realmGet$platform());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{latitude:");
        stringBuilder.append(realmGet$latitude());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{longitude:");
        stringBuilder.append(realmGet$longitude());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{locationDesc:");
        stringBuilder.append(realmGet$locationDesc() != null ? realmGet$locationDesc() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{tempFile:");
        stringBuilder.append(realmGet$tempFile() != null ? realmGet$tempFile() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{clubId:");
        stringBuilder.append(realmGet$clubId() != null ? realmGet$clubId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{fileId:");
        stringBuilder.append(realmGet$fileId() != null ? realmGet$fileId() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Combines proxyState.a().f(), getTable().h() and the row index with the 17/31 scheme, the
     * same three values that equals compares. With both strings null and index 5: 17 becomes 527,
     * then 16337, then 506452.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.a().f();
        String tableName = proxyState.b().getTable().h();
        long index = proxyState.b().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into 32 bits by XORing its high and low halves: for 2^32 + 1 that
        // gives (int)(2^32) = 0.
        result = 31 * result + (int) (index ^ (index >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they share proxyState.a().f(), getTable().h() and row index, so
     * two proxy instances for one row compare equal. getClass() is used rather than instanceof, so
     * a plain Argument never equals a proxy.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ArgumentRealmProxy aArgument = (ArgumentRealmProxy)o;

        String path = proxyState.a().f();
        String otherPath = aArgument.proxyState.a().f();
        // The string comparison handles null: two nulls count as equal, but a null and a value do
        // not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.b().getTable().h();
        String otherTableName = aArgument.proxyState.b().getTable().h();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Compared last, once the f() and h() strings match, so only the row index remains to tell
        // two rows apart.
        if (proxyState.b().getIndex() != aArgument.proxyState.b().getIndex()) return false;

        return true;
    }

}
