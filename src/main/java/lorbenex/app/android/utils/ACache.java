/*
 * Stores strings as UTF-8 files in a subfolder of the app cache directory, with one shared
 * instance per folder path handed out by get. put writes the file for a key or deletes it for
 * null; getAsString reads it back and returns null when the file is absent or unreadable.
 */
package lorbenex.app.android.utils;

import android.content.Context;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;


/**
 * 本地缓存: small texts kept as files under the app's cache directory, one file per key.
 */
public class ACache {

    private static final Map<String, ACache> instances = new HashMap<String, ACache>();
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    /**
     * Instances are keyed by the folder's absolute path, so calls with any Context of the same app
     * get one object and share its locks.
     */
    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        ACache cache = instances.get(dir.getAbsolutePath());
        if (cache == null) {
            dir.mkdirs();
            cache = new ACache(dir);
            instances.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    private File file(String key) {
        // Files are named by String.hashCode, e.g. key "a" maps to file 97; the key must be
        // non-null, and keys with equal hash codes share a file.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public synchronized void put(String key, String value) {
        File f = file(key);
        if (value == null) {
            f.delete();
            return;
        }
        // The folder is created again in case it was removed since get, as the cache directory can
        // be cleared.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** A null array removes the entry. */
    public void put(String key, JSONArray value) {
        put(key, value == null ? null : value.toString());
    }

    /** The stored text, or null when there is none. */
    public synchronized String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try {
            return new String(ImageDispose.readStream(new FileInputStream(f)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
