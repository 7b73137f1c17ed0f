/*
 * Indexes a table of named symbol templates read from an asset and loads each template only when
 * first asked for. load reads a count and that many names, maps each name to its position and
 * sizes a slot array to match; loadItem fills a slot on demand from a path built from a shared key
 * prefix plus the index. The find methods return the shared template or an existing pooled copy,
 * while the acquire methods hand out a free pooled copy or make a new one. dispose releases
 * templates and copies and leaves the library unusable.
 */
package app.library;

import app.text.GameEngine;
import util.ActivityEvent;
import app.graphics.StringTables;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import loader.SymbolLoader;
import app.scene.Node;
import symbol.Symbol;

/**
 * @package library
 */
public class SymbolLibrary extends Node {

    /**
     * 加载用字符串
     */
    private static String decodeKey;

    /**
     * 列表
     */
    private List<Symbol> instances = new ArrayList<>();

    /**
     * 列表
     */
    private Symbol[] items;

    /**
     * HashMap
     */
    private HashMap<String, Integer> indexByName = new HashMap<String, Integer>();

    /**
     * 通过名字找到
     */
    public Symbol findByName(String paramString) {
        // Returns the shared template, loading it if needed, or null for an unknown name.
        Symbol localObject = null;
        Integer localObject2 = indexByName.get(paramString);
        if (localObject2 != null)
            localObject = loadItem(localObject2.intValue());
        return localObject;
    }

    /**
     * 通过索引找到实例
     */
    public Symbol findInstance(int paramInt) {
        Symbol localObject = null;
        Symbol localSymbol = loadItem(paramInt);
        if (localSymbol != null) {
            // Returns the first pooled copy of the template whether or not it is in use, or null
            // if no copy has been made yet.
            for (Symbol item : instances) {
                if (item.isSameAs(localSymbol)) {
                    localObject = item;
                    break;
                }
            }
        }
        return localObject;
    }

    /**
     * 通过索引获得实例
     */
    public Symbol acquireInstance(int paramInt) {
        Symbol localObject = null;
        Symbol localSymbol = loadItem(paramInt);
        if (localSymbol != null) {
            for (Symbol item : instances) {
                // A copy no longer in use is reset and reused; only when every matching copy is
                // busy does the pool grow by a fresh copy of the template.
                if (!item.isInUse() && item.isSameAs(localSymbol)) {
                    item.reset();
                    return item;
                }
            }
            localObject = SymbolLoader.copy(localSymbol);
            instances.add(localObject);
        }

        return localObject;
    }

    @Override
    public void update(ActivityEvent state, Object source) {
    }

    /**
     * 加载
     */
    @Override
    public void load(GameEngine engine) {
        StringBuilder localStringBuilder1 = new StringBuilder();
        localStringBuilder1 = StringTables.appendSlash(localStringBuilder1);
        String str = localStringBuilder1.toString();
        int i = localStringBuilder1.length();
        localStringBuilder1.delete(0, i);

        InputStream localInputStream = null;
        try {
            localInputStream = StringTables.openAsset(str);
            DataInputStream localDataInputStream = new DataInputStream(
                    localInputStream);
            // The asset starts with the entry count followed by that many UTF strings; a name's
            // position becomes its index, so a repeated name maps to its last position. With a
            // count of zero or less no slot array is created.
            i = localDataInputStream.readInt();
            if (i > 0) {
                String localObject2 = null;
                items = new Symbol[i];
                for (int j = 0; j < i; j++) {
                    localObject2 = localDataInputStream.readUTF();
                    indexByName.put(localObject2, j);
                }

            }
            localDataInputStream.close();
            localInputStream.close();

        } catch (Exception localException2) {
            // A read failure is only printed, and observers are notified below either way.
            localException2.printStackTrace();
        }

        notifyObservers(this);
    }

    /**
     * 释放
     */
    @Override
    public void dispose() {
        if (items != null) {
            int i = items.length;
            for (int j = 0; j < i; j++) {
                Symbol localSymbol = items[j];
                if (localSymbol != null) {
                    localSymbol.dispose();
                }

            }
            items = null;
        }

        // Pooled copies are disposed separately from the templates they were copied from.
        Iterator<Symbol> x = instances.iterator();
        while (x.hasNext()) {
            Symbol z = x.next();
            if (z != null) {
                z.dispose();
            }
        }

        instances.clear();
        // Pool and name map are both nulled, so no lookup works on this library afterwards.
        instances = null;

        indexByName.clear();
        indexByName = null;
    }

    /**
     * 通过名字获得
     */
    public Symbol acquireByName(String paramString) {
        Integer localInteger = indexByName.get(paramString);
        if (localInteger != null) {
            return acquireInstance(localInteger.intValue());
        }
        return null;
    }

    /**
     * 通过名字找到实例
     */
    public Symbol findInstanceByName(String paramString) {
        Integer localInteger = indexByName.get(paramString);
        if (localInteger != null) {
            return findInstance(localInteger.intValue());
        }
        return null;
    }

    /**
     * 加载
     */
    public Symbol loadItem(int paramInt) {
        // Needs load to have created the slot array and an index from 0 to count-1; a filled slot
        // is returned as is on later calls.
        if (items[paramInt] == null) {
            StringBuilder localStringBuilder1 = new StringBuilder();
            localStringBuilder1 = StringTables.appendKey(localStringBuilder1, (byte) 6);
            localStringBuilder1 = StringTables.appendKey(localStringBuilder1, (byte) 12);
            // The key prefix is kept in a static on first use, so all libraries share it; the same
            // builder then gets the index appended to form the per-entry path.
            if (decodeKey == null) {
                decodeKey = localStringBuilder1.toString();
            }

            localStringBuilder1 = StringTables
                    .appendCount(localStringBuilder1, paramInt);
            items[paramInt] = SymbolLoader.load(localStringBuilder1, decodeKey);
            int i = localStringBuilder1.length();
            localStringBuilder1.delete(0, i);
        }

        return items[paramInt];
    }
}
