package com.ixmetia.android.mydiary.database;

/**
 * Key-value pair storage for settings and other such things.
 */
public interface KeyValueStore {
    /**
     * Retrieves stored value.
     *
     * @param key the stored value identifier
     * @return a stored value
     */
    String get(String key);

    /**
     * Saves key-value pair.
     *
     * @param key the value identifier
     * @param value the value to save
     */
    void put(String key, String value);
}
