/*
 * Stand-in for Realm Java's Realm (io.realm:realm-android-library is not served; the Realm
 * transformer is not run). A small object store: objects live in memory per class, an object with
 * a @PrimaryKey field replaces the one with the same key, and after init(Context) each class is
 * kept as a JSON file under files/realm/, written on every commit and read on first use.
 */
package io.realm;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<Class<?>, List<Object>> store = new HashMap<>();
    private static File dir;

    public static synchronized void init(Context context) {
        dir = new File(context.getFilesDir(), "realm");
        dir.mkdirs();
        store.clear();
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void beginTransaction() {
    }

    public void commitTransaction() {
        save();
    }

    public void close() {
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public void executeTransaction(Transaction transaction) {
        transaction.execute(this);
        save();
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public <E> E copyToRealmOrUpdate(E object) {
        synchronized (Realm.class) {
            List<Object> list = list(object.getClass());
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
        return (E) JSON.parseObject(JSON.toJSONString(object), object.getClass());
    }

    public <E> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> out = new ArrayList<>();
        for (E e : objects) {
            out.add(copyFromRealm(e));
        }
        return out;
    }

    /** The value of a model's field, by name. */
    static Object field(Object object, String name) {
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }

    static synchronized <E> List<E> objects(Class<E> clazz) {
        List<E> out = new ArrayList<>();
        for (Object o : list(clazz)) {
            out.add(clazz.cast(o));
        }
        return out;
    }

    static synchronized void remove(Object object) {
        List<Object> list = list(object.getClass());
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == object) {
                list.remove(i);
                break;
            }
        }
        save();
    }

    private static List<Object> list(Class<?> clazz) {
        List<Object> list = store.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            File f = file(clazz);
            if (f != null && f.exists()) {
                try {
                    byte[] b = java.nio.file.Files.readAllBytes(f.toPath());
                    list.addAll(JSON.parseArray(new String(b, StandardCharsets.UTF_8), clazz));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            store.put(clazz, list);
        }
        return list;
    }

    private static synchronized void save() {
        if (dir == null) {
            return;
        }
        for (Map.Entry<Class<?>, List<Object>> e : store.entrySet()) {
            try (FileOutputStream out = new FileOutputStream(file(e.getKey()))) {
                out.write(JSON.toJSONString(e.getValue()).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private static File file(Class<?> clazz) {
        return dir == null ? null : new File(dir, clazz.getName() + ".json");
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
