/*
 * Builds a HashMap from each entry's id to the entry, sized to the list length. When two items
 * share an id, the later one in the list replaces the earlier.
 */
package com.ixmetia.android.mydiary.util;

import com.ixmetia.android.mydiary.entries.EntryBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EntityMapper {

	public static <T extends EntryBase> Map<Long, T> indexById(
			final List<T> items) {

		Map<Long, T> result = new HashMap<Long, T>(items.size());
		for (T item : items) {
			result.put(item.getId(), item);
		}
		return result;
	}
}
