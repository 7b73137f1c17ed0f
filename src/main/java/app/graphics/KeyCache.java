/*
 * Keeps one shared table that maps Texture objects to string keys. The table is created lazily by
 * getInstance and torn down by dispose. getKey does a reverse lookup by key and registers a new
 * Texture on a miss, so repeated lookups of the same key return the same object.
 */
package app.graphics;

import java.util.Enumeration;
import java.util.Hashtable;

public class KeyCache implements util.Releasable {

    private static KeyCache instance;
    private Hashtable<Texture, String> entries = new Hashtable<Texture, String>();

    private KeyCache() {
    }

    public static KeyCache getInstance() {
        if (instance == null) {
            instance = new KeyCache();
        }
        return instance;
    }

    public void put(Texture texture, String key) {
        entries.put(texture, key);
    }

    public void remove(Texture texture) {
        entries.remove(texture);
    }

    @Override
    public void dispose() {
        entries.clear();
        entries = null;
        instance = null;
    }

    /**
     * Scans every entry one by one. On a miss it builds a Texture from the key and stores it, so
     * the next call with that key finds it.
     */
    protected Texture getKey(String key) {

        Enumeration<Texture> e = entries.keys();
        while (e.hasMoreElements()) {
            Texture k = e.nextElement();
            String string = entries.get(k);
            if (string.equals(key)) {
                return k;
            }
        }

        Texture newKey = new Texture(key);
        put(newKey, key);
        return newKey;
    }
}
