/*
 * Lists diary entries in expandable groups for the ViewPeriod named by the "ViewAs" extra.
 * onCreate builds an EntryGroupAdapter. When the hidden list-view members needed for pinned
 * headers are present, it wraps that adapter in WrapperExpandableListAdapter inside the pinned
 * layout; otherwise it uses the plain layout. showEntries refills the adapter and expands every
 * group when month grouping is stored as expanded. changeViewPeriod expands or collapses in place
 * when the grouping does not change.
 */
package com.ixmetia.android.mydiary.controller;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.ViewPeriod;
import com.ixmetia.android.mydiary.entries.DiaryEntry;
import com.ixmetia.android.mydiary.util.AppSettings;

import java.util.List;

public class EntryGroupListActivity extends BaseEntryListActivity {

    private EntryGroupAdapter adapter;
    /**
     * Parsed with valueOf, so the "ViewAs" extra must name a ViewPeriod constant exactly.
     */
    private com.ixmetia.android.mydiary.ViewPeriod viewMode;
    
    private android.widget.ExpandableListView getExpandableListView() {
        return (android.widget.ExpandableListView)getListView();
    }
	
    // The pinned-header list needs these hidden framework members.
    private boolean hasPinnedHeaderMembers() {
        // Probes by reflection only. Any missing field or method returns false. API 14 and later
        // check mSelectorPosition and the two-argument positionSelector; older versions check
        // mMotionPosition and the one-argument form.
        try {
            AbsListView.class.getDeclaredField("mContextMenuInfo");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                AbsListView.class.getDeclaredField("mSelectorPosition");
            }
            else {
                AbsListView.class.getDeclaredField("mMotionPosition");
            }
            AbsListView.class.getDeclaredField("mSelectorRect");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                AbsListView.class.getDeclaredMethod("positionSelector", int.class, View.class);
            }
            else {
                AbsListView.class.getDeclaredMethod("positionSelector", View.class);
            }
            View.class.getDeclaredField("mAttachInfo");

            ExpandableListView.class.getDeclaredField("mGroupIndicator");
            ExpandableListView.class.getDeclaredField("mIndicatorLeft");
            ExpandableListView.class.getDeclaredField("mIndicatorRight");

            return true;
        }
        catch (NoSuchFieldException e) {
        }
        catch (NoSuchMethodException e) {
        }
        
        return false;
    }
    
    private void expandAllGroups() {
        // The group count comes from the adapter, so this is meaningful only after setEntries has
        // filled it.
        for (int i = 0; i < adapter.getGroupCount(); i++)
            getExpandableListView().expandGroup(i);
    }

    private void collapseAllGroups() {
        for (int i = 0; i < adapter.getGroupCount(); i++)
            getExpandableListView().collapseGroup(i);
    }
    
	@Override
	protected void changeViewPeriod(ViewPeriod newGroupBy, boolean expanded) {
        // With the same grouping, groups are expanded or collapsed in place and the flag is
        // stored; a different grouping goes to the base class.
        if (AppSettings.getGroupBy() == newGroupBy) {
            if (expanded) {
                expandAllGroups();
            }
            else {
                collapseAllGroups();
            }
            AppSettings.setGroupByExpanded(expanded);
        }
        else {
            super.changeViewPeriod(newGroupBy, expanded);
        }
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        viewMode = com.ixmetia.android.mydiary.ViewPeriod.valueOf(getIntent().getExtras().getString("ViewAs"));
        getSherlock().getActionBar().setTitle("");
        getSherlock().getActionBar().setCustomView(R.layout.actionbar_entry_list);
        

        adapter = new EntryGroupAdapter(this, getSelectedIds(), viewMode);
        
        // Layout and adapter are chosen together: the pinned layout gets the wrapper around the
        // same adapter, the plain layout gets the adapter directly.
        if (hasPinnedHeaderMembers()) {
            setContentView(R.layout.activity_entry_group_list_pinned);
            getExpandableListView().setAdapter(new com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter(adapter));
        }
        else {
            setContentView(R.layout.activity_entry_group_list);
            getExpandableListView().setAdapter(adapter);
        }
        
        // Set after setContentView, so R.id.empty is looked up in whichever layout was chosen.
        getListView().setEmptyView(findViewById(R.id.empty));

	}
	

	
    @Override
    protected void onResume() {
        super.onResume();
    }
    
	@Override
	public void showEntries(List<DiaryEntry> entries, boolean[] monthsWithEntries) {
        adapter.setEntries(entries, monthsWithEntries);

        // Groups are expanded here only for Month grouping with the expanded flag stored; other
        // groupings are not expanded by this method.
        if (AppSettings.getGroupBy() == ViewPeriod.Month && AppSettings.isGroupByExpanded()) {
            expandAllGroups();
        }
        
        // Redraws the visible rows so they reflect the new data.
        getListView().invalidateViews();
	}
    
    
}
