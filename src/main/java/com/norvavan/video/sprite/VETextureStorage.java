/*
 * Caches GL textures made from bitmaps, keyed by whatever a BitmapLoaderType derives from its
 * target. getOrLoad returns the cached texture for a key, or decodes the bitmap through the
 * loader, creates a BitmapTexture from it and recycles the bitmap. releaseAll and releaseExcept
 * delete the textures again. String targets are file paths, handled by StringType.
 */
package com.norvavan.video.sprite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.norvavan.video.gl.BitmapTexture;
import com.norvavan.video.gl.TextureInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VETextureStorage {
    /**
     * One texture per key; a key stays until a release method removes it.
     */
    private final Map<Object, BitmapTexture> textures = new HashMap<>();

    private BitmapTexture storeTexture(Object key, Bitmap bitmap) {
        BitmapTexture texture = BitmapTexture.create(bitmap);
        textures.put(key, texture);
        return texture;
    }

    public interface BitmapLoaderType<A> {
        Object key(A target);

        Bitmap load(Object key, A target);

        enum StringType implements BitmapLoaderType<String> {
            Instance;

            @Override
            public Object key(String filename) {
                return filename;
            }

            @Override
            public Bitmap load(Object key, String filename) {
                // On any Throwable, including OutOfMemoryError, a garbage collection is requested
                // and the file is decoded again with inSampleSize 4, a quarter of the width and
                // height. If that fails too, the first error is printed and null returned.
                try {
                    return BitmapFactory.decodeFile(filename);
                } catch (Throwable e) {
                    System.gc();
                    try {
                        BitmapFactory.Options opts = new BitmapFactory.Options() {{
                            inSampleSize = 4;
                        }};
                        return BitmapFactory.decodeFile(filename, opts);
                    } catch (Throwable e2) {
                        e.printStackTrace();
                        return null;
                    }
                }
            }
        }
    }

    public <A> TextureInfo getOrLoad(A target, BitmapLoaderType<A> type) {
        Object key = type.key(target);
        BitmapTexture texture = textures.get(key);
        if (texture == null) {
            Bitmap bmp = type.load(key, target);
            // A failed load is not cached, so the next call with the same key tries again.
            if (bmp == null) {
                return null;
            } else {
                texture = storeTexture(key, bmp);
                // The bitmap is recycled right after the texture is created; nothing here uses its
                // pixels afterwards.
                bmp.recycle();
            }
        }
        return texture == null ? null : texture.getTexture();
    }

    public TextureInfo loadTexture(String file) {
        return getOrLoad(file, BitmapLoaderType.StringType.Instance);
    }

    public void releaseAll() {
        for (BitmapTexture texture : textures.values()) {
            texture.deleteTexture();
        }
        textures.clear();
        // Blocks until all issued GL commands, including the deletions, have completed, which
        // needs the GL context current on the calling thread.
        GLES20.glFinish();
    }

    public void releaseExcept(Set<?> keepSet) {
        // Keys are collected first and removed afterwards, since removing from the map while
        // iterating its key set would throw ConcurrentModificationException.
        Set<Object> deletes = new HashSet<>();
        for (Object key : textures.keySet()) {
            if (!keepSet.contains(key)) {
                deletes.add(key);
            }
        }
        for (Object key : deletes) {
            textures.get(key).deleteTexture();
            textures.remove(key);
        }
    }
}
