/*
 * Shows diary entries in a flat list backed by one EntryArrayAdapter, which is created empty in
 * onCreate. showEntries replaces its contents with each new result.
 */
package com.ixmetia.android.mydiary.controller;

import android.os.Bundle;

import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.entries.DiaryEntry;

import java.util.ArrayList;
import java.util.List;

public class EntryListActivity extends BaseEntryListActivity {

    private EntryArrayAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getSherlock().getActionBar().setTitle("");
        getSherlock().getActionBar().setCustomView(R.layout.actionbar_entry_list);
        setContentView(R.layout.activity_entry_list);
        
        
        // The empty view shows while the adapter holds no entries, which includes the time before
        // the first showEntries call.
        getListView().setEmptyView(findViewById(R.id.empty));


        // Starts with an empty list and gets the selected ids from the base class.
        adapter = new EntryArrayAdapter(this, new ArrayList<DiaryEntry>(), getSelectedIds());
        getListView().setAdapter(adapter);

	}
	
    @Override
    protected void onResume() {
        super.onResume();
    }

    
	/**
	 * Clears and refills the same adapter, applies the months-with-entries flags, then refreshes once at the
	 * end.
	 */
	@Override
	public void showEntries(List<DiaryEntry> entries, boolean[] monthsWithEntries) {
        // An empty result leaves the adapter empty, so the empty view appears.
        adapter.clear();
        for (int i = 0; i < entries.size(); i++) {
            adapter.add(entries.get(i));
        }
        adapter.setMonthsWithEntries(monthsWithEntries);
        adapter.notifyDataSetChanged();
	}
}
