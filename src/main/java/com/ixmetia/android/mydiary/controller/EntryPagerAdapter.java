/*
 * Pager adapter with one page per entry id. getItemPosition returning POSITION_NONE makes
 * notifyDataSetChanged rebuild every page.
 */
package com.ixmetia.android.mydiary.controller;

import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.ArrayList;

public class EntryPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

	private ArrayList<Long> entryIds;
	
    public EntryPagerAdapter(SherlockFragmentActivity activity, ArrayList<Long> entryIds) {
        super(activity.getSupportFragmentManager());

        this.entryIds = entryIds;
    }

    @Override
    public int getCount() {
        return entryIds.size();
    }

    @Override
	public int getItemPosition(Object object) {
    	// Pages are always recreated
    	return POSITION_NONE;
    }
    
    @Override
    public Fragment getItem(int position) {
        // The page fragment gets only its position, not the entry id.
        return ViewEntryFragment.newInstance(position);
    }
}
