/*
 * An LRU cache over a LinkedHashMap kept in access order. Every get or put moves its key to the
 * end, and after a put the head entry is dropped once size exceeds capacity. With capacity 2: put
 * a, put b, get a, put c drops b.
 */
package com.callarix.commons.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Key/value cache that keeps at most capacity entries, dropping the least recently used one.
 */
public class DataCache<K, V> {

	private final LinkedHashMap<K, V> mData;

	public DataCache(final int capacity) {
		// The third argument, true, selects access order; with false the oldest inserted entry
		// would be dropped no matter how recently it was read.
		mData = new LinkedHashMap<K, V>(capacity, 0.75f, true) {
			private static final long serialVersionUID = 1L;

			@Override
			protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
				return size() > capacity;
			}
		};
	}

	public boolean containsKey(K key) {
		// containsKey does not count as an access, so it leaves the eviction order unchanged.
		return mData.containsKey(key);
	}

	public void putObjectForKey(K key, V value) {
		mData.put(key, value);
	}

	public V objectForKey(K key) {
		return mData.get(key);
	}

}
