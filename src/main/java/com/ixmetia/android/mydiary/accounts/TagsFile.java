/*
 * Represents all tags as a single Drive file titled "tags_<id>.json". Through VersionedFile, each
 * save creates a new file, and FileIndex recognizes it by its "tags" prefix.
 */
package com.ixmetia.android.mydiary.accounts;

import com.google.api.services.drive.Drive;
import com.ixmetia.android.common.UniqueIds;
import com.ixmetia.android.mydiary.entries.Tag;
import com.ixmetia.android.mydiary.util.EntityMapper;

import java.util.Map;

public class TagsFile extends VersionedFile<Tag> {
	@Override
	protected String buildFileName() {
		// A fresh id gives every save a new title, and contents.json records that title.
		return String.format("tags_%d.json", UniqueIds.nextUniqueId());
	}

	public TagsFile(Drive service, com.google.api.services.drive.model.File file) {
		super(service, file);
	}

	public Map<Long, Tag> loadTags() {
		return EntityMapper.<Tag>indexById(JsonConverter.tagsFromJson(contents));
	}

	public void storeTags(Map<Long, Tag> tags) {
		contents = JsonConverter.tagsToCompactString(tags.values());
	}
}
