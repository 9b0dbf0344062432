/*
 * Converts diary entries and tags to and from JSON. writeBase and readBase handle the fields both
 * record kinds share, and the entry and tag methods add their own fields on top. Entry titles and
 * texts pass through DiaryStore.encrypt on the way out and DiaryStore.decrypt on the way back,
 * while tag names are written as they are. An entry's tags are written as ids and are resolved
 * against a caller-supplied id-to-tag map when read.
 */
package com.ixmetia.android.mydiary.accounts;

import com.ixmetia.android.mydiary.entries.DiaryEntry;
import com.ixmetia.android.mydiary.entries.EntryBase;
import com.ixmetia.android.mydiary.entries.Tag;
import com.ixmetia.android.mydiary.crypto.DiaryStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonConverter {
	/**
	 * Deleted records keep only the id, the update time and the flag; _created is written
	 * only for live records.
	 */
	private static void writeBase(JSONObject json, EntryBase x)
			throws JSONException {
		json.put("_id", x.getId());
		json.put("_updated", x.getModified().getTimeInMillis());
		json.put("_isDeleted", x.isDeleted());
		if (!x.isDeleted()) {
			json.put("_created", x.getCreated().getTimeInMillis());
		}
	}

	private static void readBase(EntryBase x, JSONObject json) {
		// Missing fields fall back to defaults rather than failing: id -1, both timestamps 0
		// milliseconds after the epoch, and not deleted. A deleted record, written without
		// _created, therefore reads back with a created time of 0.
		x.setId(json.optLong("_id", -1));

		long created_millis = json.optLong("_created", 0);
		x.getCreated().setTimeInMillis(created_millis);

		long updated_millis = json.optLong("_updated", 0);
		x.getModified().setTimeInMillis(updated_millis);

		x.setDeleted(json.optBoolean("_isDeleted", false));
	}

	public static JSONObject entryToJson(DiaryEntry x) {
		JSONObject json = new JSONObject();
		try {
			writeBase(json, x);
			// The title is stored under "title" and the text under "content". entryFromJson reads
			// them back with the same mapping, so both sides must change together.
			if (!x.isDeleted()) {
				json.put("date", x.getDate().getTimeInMillis());
				json.put("title", DiaryStore.encrypt(x.getTitle()));
				json.put("content", DiaryStore.encrypt(x.getText()));
				JSONArray array = new JSONArray();
				for (Tag tag : x.getTags()) {
					array.put(tag.getId());
				}
				json.put("tags", array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// On a failed put the caller receives null instead of a partly filled object.
			json = null;
		}

		return json;
	}

	public static JSONArray entriesToJsonArray(Collection<DiaryEntry> entries) {
		JSONArray array = new JSONArray();
		for (DiaryEntry entry : entries) {
			array.put(entryToJson(entry));
		}

		return array;
	}

	public static String entryToString(DiaryEntry entry, boolean pretty_print) {
		return jsonToString(entryToJson(entry), pretty_print);
	}

	public static String toJson(DiaryEntry entry) {
		return entryToString(entry, false);
	}

	public static String entriesToString(Collection<DiaryEntry> entries,
			boolean pretty_print) {
		return jsonArrayToString(entriesToJsonArray(entries), pretty_print);
	}

	public static String entriesToCompactString(Collection<DiaryEntry> entries) {
		return entriesToString(entries, false);
	}

	public static DiaryEntry entryFromJson(JSONObject json,
			Map<Long, Tag> tags) {
		DiaryEntry entry = new DiaryEntry();
		readBase(entry, json);

		// A deleted record carries no date, title, content or tags, so these read as defaults:
		// date 0, empty strings handed to decrypt, and no tags.
		long date_millis = json.optLong("date", 0);
		entry.getDate().setTimeInMillis(date_millis);

		entry.setTitle(DiaryStore.decrypt(json.optString("title")));
		entry.setText(DiaryStore.decrypt(json.optString("content")));

		// With a null map the stored tag ids are ignored and the entry comes back with no tags.
		if (tags != null) {
			JSONArray tagIds = json.optJSONArray("tags");
			if (tagIds != null) {
				for (int i = 0; i < tagIds.length(); i++) {
					// An element that is not a number becomes id -1, and any id absent from the
					// map is skipped without error, so unknown tags are dropped silently.
					Tag tag = tags.get(tagIds.optLong(i, -1));
					if (tag != null) {
						entry.getTags().add(tag);
					}
				}
			}
		}

		return entry;
	}

	public static List<DiaryEntry> entriesFromJsonArray(JSONArray array,
			Map<Long, Tag> tags) {
		List<DiaryEntry> entries = new ArrayList<DiaryEntry>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			if (json != null) {
				DiaryEntry entry = entryFromJson(json, tags);
				if (entry != null)
					entries.add(entry);
			}
		}

		return entries;
	}

	public static List<DiaryEntry> entriesFromJson(String json,
			Map<Long, Tag> tags) {
		try {
			return entriesFromJsonArray(new JSONArray(json), tags);
		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed input gives null here, whereas tagsFromJson always returns a list, so
			// callers of this method must check for null.
			return null;
		}
	}

	public static JSONObject tagToJson(Tag tag) {
		JSONObject json = new JSONObject();
		try {
			writeBase(json, tag);
			if (!tag.isDeleted()) {
				json.put("name", tag.getText());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}

		return json;
	}

	public static String tagToString(Tag tag, boolean pretty_print) {
		return jsonToString(tagToJson(tag), pretty_print);
	}

	public static String toJson(Tag tag) {
		return tagToString(tag, false);
	}

	public static String tagsToCompactString(Collection<Tag> tags) {
		JSONArray array = new JSONArray();
		for (Tag tag : tags) {
			array.put(tagToJson(tag));
		}

		return jsonArrayToString(array, false);
	}

	public static Tag tagFromJson(JSONObject json) {
		Tag tag = new Tag();
		readBase(tag, json);
		tag.setText(json.optString("name"));
		return tag;
	}

	public static List<Tag> tagsFromJson(String json) {
		List<Tag> tags = new ArrayList<Tag>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws on an element that is not an object, which ends the loop;
				// tags read before it stay in the returned list, so a bad element gives a partial
				// result rather than an empty one.
				tags.add(tagFromJson(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return tags;
	}

	public static String jsonToString(JSONObject json, boolean pretty_print) {
		try {
			if (pretty_print) {
				// Pretty output indents four spaces per nesting level; the compact form has no
				// added whitespace.
				return json.toString(4);
			} else {
				return json.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String jsonToCompactString(JSONObject json) {
		return jsonToString(json, false);
	}

	public static String jsonArrayToString(JSONArray jsonArray,
			boolean pretty_print) {
		try {
			if (pretty_print) {
				return jsonArray.toString(4);
			} else {
				return jsonArray.toString();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}
}
