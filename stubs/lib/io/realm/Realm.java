/*
 * Stand-in for Realm Java's Realm (io.realm:realm-android-library is not served; the Realm
 * transformer is not run). A small object store: objects live in memory per class, an object with
 * a @PrimaryKey field replaces the one with the same key, and after init(Context) each class is
 * kept as a JSON file under files/realm/<configuration name>/, written on every commit and read on
 * first use. Each RealmConfiguration name is a store of its own.
 */
package io.realm;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.serializer.SerializeConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm implements java.io.Closeable {
    // objects are written and read by their fields, as Realm stores them
    private static final SerializeConfig FIELDS_OUT = new SerializeConfig(true);
    private static final ParserConfig FIELDS_IN = new ParserConfig(true);
    private static final Map<String, List<Object>> store = new HashMap<>();
    private static File dir;
    // a commit is told here, for RealmResults.asObservable
    static final rx.subjects.PublishSubject<Object> changes = rx.subjects.PublishSubject.create();
    private static RealmConfiguration defaultConfiguration = new RealmConfiguration.Builder().build();
    private final RealmConfiguration configuration;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
    }

    public static synchronized void init(Context context) {
        dir = new File(context.getFilesDir(), "realm");
        dir.mkdirs();
        store.clear();
    }

    public static Realm getDefaultInstance() {
        return new Realm(defaultConfiguration);
    }

    /** Each configuration name is a store of its own. */
    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration);
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Does nothing in this stub, unlike Realm, which starts a write transaction; writes go
     * straight into the shared in-memory lists with or without one.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
        save();
    }

    /**
     * Releases nothing, so an instance stays usable after close; Realm throws on use of a closed
     * instance.
     */
    public void close() {
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /**
     * If execute throws, what it changed stays in memory and is written by the next save; Realm
     * cancels the transaction and drops those changes.
     */
    public void executeTransaction(Transaction transaction) {
        transaction.execute(this);
        save();
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public <E> E copyToRealmOrUpdate(E object) {
        synchronized (Realm.class) {
            List<Object> list = list(name(), object.getClass());
            Object key = primaryKey(object);
            for (int i = 0; i < list.size(); i++) {
                Object o = list.get(i);
                if (o == object || (key != null && key.equals(primaryKey(o)))) {
                    list.set(i, object);
                    return object;
                }
            }
            list.add(object);
            return object;
        }
    }

    @SuppressWarnings("unchecked")
    public <E> E copyFromRealm(E object) {
        return (E) JSON.parseObject(JSON.toJSONString(object, FIELDS_OUT), object.getClass(), FIELDS_IN);
    }

    public <E> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> out = new ArrayList<>();
        for (E e : objects) {
            out.add(copyFromRealm(e));
        }
        return out;
    }

    private String name() {
        return configuration.getRealmFileName();
    }

    synchronized <E> List<E> objects(Class<E> clazz) {
        synchronized (Realm.class) {
            List<E> out = new ArrayList<>();
            for (Object o : list(name(), clazz)) {
                out.add(clazz.cast(o));
            }
            return out;
        }
    }

    static synchronized void remove(Object object) {
        for (List<Object> list : store.values()) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) == object) {
                    list.remove(i);
                    break;
                }
            }
        }
        save();
    }

    private static List<Object> list(String name, Class<?> clazz) {
        String key = name + "/" + clazz.getName();
        List<Object> list = store.get(key);
        if (list == null) {
            list = new ArrayList<>();
            File f = file(key);
            if (f != null && f.exists()) {
                try {
                    byte[] b = java.nio.file.Files.readAllBytes(f.toPath());
                    list.addAll(JSON.parseArray(new String(b, StandardCharsets.UTF_8), clazz, FIELDS_IN));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            store.put(key, list);
        }
        return list;
    }

    private static void save() {
        write();
        changes.onNext(Boolean.TRUE);
    }

    private static synchronized void write() {
        if (dir == null) {
            return;
        }
        for (Map.Entry<String, List<Object>> e : store.entrySet()) {
            try (FileOutputStream out = new FileOutputStream(file(e.getKey()))) {
                out.write(JSON.toJSONString(e.getValue(), FIELDS_OUT).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private static File file(String key) {
        if (dir == null) {
            return null;
        }
        File f = new File(dir, key + ".json");
        f.getParentFile().mkdirs();
        return f;
    }

    private static Object primaryKey(Object object) {
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                    try {
                        f.setAccessible(true);
                        return f.get(object);
                    } catch (IllegalAccessException e) {
                        return null;
                    }
                }
            }
        }
        return null;
    }
}
