/*
 * Runs under Robolectric and tests the repository rules the entry screens depend on. The rules
 * covered are a field-for-field round trip, tag links that are written, read and replaced, hidden
 * deletion until purge, distinct ids for entries made back to back, month-version lookup under a
 * locale with its own digits, and text and date search. Entries come either from direct
 * construction with insertEntry or from the addEntry helper, and each test reads back through the
 * DAO that app() provides.
 */
package com.ixmetia.android.mydiary.database;

import static com.ixmetia.android.mydiary.AppTestSupport.addEntry;
import static com.ixmetia.android.mydiary.AppTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixmetia.android.mydiary.entries.DiaryEntry;
import com.ixmetia.android.mydiary.entries.Tag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** The storage rules the entry jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DiaryRepositoryTest {

	/**
	 * Stores the tag before it is attached to any entry, so the entry that later links to it
	 * refers to a tag already inserted.
	 */
	private static Tag tag(DiaryDao repository, String name) {
		Tag tag = new Tag();
		tag.setText(name);
		repository.insertTag(tag);
		return tag;
	}

	@Test
	public void entryComesBackAsStored() {
		DiaryEntry entry = new DiaryEntry();
		entry.setTitle("Title");
		entry.setText("Line one\nLine two");
		// Calendar month 6 is July. Seconds are set as well, so the round trip is checked down to
		// the second. The modified time is then compared separately, to the millisecond.
		entry.getDate().set(2021, 6, 4, 21, 15, 30);
		long id = app().getRepository().insertEntry(entry);

		DiaryEntry stored = app().getRepository().getEntry(id);
		// insertEntry returns the entry's own id, the same value getId() gives afterwards.
		assertEquals(entry.getId(), id);
		assertTrue(stored.equals(entry));
		assertEquals(entry.getModified().getTimeInMillis(), stored.getModified().getTimeInMillis());
	}

	@Test
	public void tagLinksAreStoredReadAndReplacedOnUpdate() {
		DiaryDao repository = app().getRepository();
		Tag travel = tag(repository, "travel");
		Tag work = tag(repository, "work");
		DiaryEntry entry = new DiaryEntry();
		entry.setText("text");
		entry.getTags().add(travel);
		entry.getTags().add(work);
		repository.insertEntry(entry);
		assertEquals(2, repository.getEntry(entry.getId()).getTags().size());

		// Removing "travel" and updating must replace the stored link set, not add to it. Both
		// getEntries and getEntry then see only "work".
		entry.getTags().remove(travel);
		assertTrue(repository.updateEntry(entry));
		assertEquals(1, repository.getEntries().get(0).getTags().size());
		assertEquals("work", repository.getEntry(entry.getId()).getTags().iterator().next().getText());
		assertTrue(repository.getEntry(entry.getId()).equals(entry));
	}

	@Test
	public void deletedEntriesLeaveTheListsButStayStoredUntilPurged() {
		DiaryDao repository = app().getRepository();
		DiaryEntry kept = addEntry("Kept", "sea", 2024, 0, 1);
		DiaryEntry deleted = addEntry("Gone", "sea", 2024, 0, 2);
		// Deletion is soft. The entry disappears from getEntries, countEntries, getEntry (null),
		// search and getEntriesByIds, which silently drops the deleted id, but listEntries(true)
		// still returns both rows. Only purgeDeleted removes the row for good.
		assertTrue(repository.deleteEntriesByIds(new long[] { deleted.getId() }));

		assertEquals(1, repository.getEntries().size());
		assertEquals(1, repository.countEntries());
		assertNull(repository.getEntry(deleted.getId()));
		assertEquals(1, repository.searchEntries("sea").size());
		List<DiaryEntry> byIds = repository.getEntriesByIds(new long[] { kept.getId(), deleted.getId() });
		assertEquals(1, byIds.size());
		assertEquals(kept.getId(), byIds.get(0).getId());
		assertEquals(2, repository.listEntries(true).size());

		repository.purgeDeleted();
		assertEquals(1, repository.listEntries(true).size());
	}

	@Test
	public void entriesMadeInOneLoopGetDistinctIds() {
		Set<Long> ids = new HashSet<Long>();
		// 2000 entries are made back to back with no storage in between, so the ids must be unique
		// at construction time.
		for (int i = 0; i < 2000; i++)
			ids.add(new DiaryEntry().getId());
		assertEquals(2000, ids.size());
	}

	/** The month's version that the entry trigger stores is read back under a locale with its own digits. */
	@Test
	public void monthVersionIsFoundUnderALocaleWithOtherDigits() {
		Locale locale = Locale.getDefault();
		try {
			// Under ar-EG the default digits are not ASCII, and month 2 is March. The version read
			// for March 2024 must equal the entry's modified millis. finally restores the old
			// default so that later tests are unaffected.
			Locale.setDefault(new Locale("ar", "EG"));
			DiaryEntry entry = addEntry("Title", "text", 2024, 2, 15);
			assertEquals(entry.getModified().getTimeInMillis(), app().getRepository().getMonthVersion(2024, 2));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void searchMatchesTitleTextAndDatesIgnoringCaseAndRegexCharacters() {
		// Worked cases: "(DRAFT)" matches case-insensitively with the parentheses taken literally.
		// "milkand" matches across the line break in the text. "march 15" and "friday" match the
		// date, since March 15, 2024 was a Friday. "2025" matches only through the modified year
		// set below. "list" matches the second title's second line. "b.y" finds nothing because
		// the dot is literal. The empty query returns both entries.
		DiaryEntry entry = addEntry("Plans (draft)", "Buy milk\nand bread", 2024, 2, 15);
		entry.getModified().set(Calendar.YEAR, 2025);
		app().getRepository().updateEntry(entry);
		addEntry("Other\nlist", "nothing", 2023, 5, 1);
		DiaryDao repository = app().getRepository();

		assertEquals(1, repository.searchEntries("(DRAFT)").size());
		assertEquals(1, repository.searchEntries("milkand").size());
		assertEquals(1, repository.searchEntries("march 15").size());
		assertEquals(1, repository.searchEntries("friday").size());
		assertEquals(1, repository.searchEntries("2025").size());
		assertEquals(1, repository.searchEntries("list").size());
		assertEquals(0, repository.searchEntries("b.y").size());
		assertEquals(2, repository.searchEntries("").size());
	}
}
