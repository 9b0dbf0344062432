/*
 * Keeps previously used password hashes as rows of a single-value table. Each TaggedColonPair is
 * stored by its string form, and pairs are rebuilt from those strings on read.
 */
package com.ixmetia.android.mydiary.credentials;

import android.database.sqlite.SQLiteDatabase;

import com.ixmetia.android.mydiary.database.TaggedColonPair;
import com.ixmetia.android.mydiary.database.ValueTable;

import java.util.ArrayList;
import java.util.List;

public class PasswordHistory extends ValueTable {

    @Override
    protected String tableName() {
        return PasswordHistoryTable.TABLE;
    }

    public PasswordHistory(SQLiteDatabase db) {
        super(db);
    }

    public List<TaggedColonPair> getPasswordHashes() {
        List<TaggedColonPair> result = new ArrayList<TaggedColonPair>();
        for (String entry : getAll()) {
            result.add(new TaggedColonPair(entry));
        }
        return result;
    }

    public void addPassword(TaggedColonPair passwordHash) {
        add(passwordHash.toString());
    }

    /**
     * Compares the string form against every stored row, so each call reads the whole table.
     */
    public boolean hasPassword(TaggedColonPair passwordHash) {
        return getAll().contains(passwordHash.toString());
    }
}
