package com.ti.ccstudio.grace.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of at most a given number of entries. Putting an entry beyond that evicts the least
 * recently used one.
 */
public class FixedSizeCache<K, V> extends LinkedHashMap<K, V> {

    private static final long serialVersionUID = 1L;

    private int maxSize;

    public FixedSizeCache(int maxSize) {
        super(16, 0.75f, true);
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
