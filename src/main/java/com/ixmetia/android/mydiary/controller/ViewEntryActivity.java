/*
 * Pages through a list of diary entry ids in a ViewPager, with the action bar showing the visible
 * entry's date. The ids and the selected id come from the launching intent, or from the saved
 * state after recreation. currentPosition tracks the visible page and is kept current by
 * onPageSelected and deletions. Menu actions edit (result handled in onActivityResult), share,
 * show info, or delete after confirmation in onConfirm. An optional ad banner follows the
 * activity's pause, resume and destroy calls.
 */
package com.ixmetia.android.mydiary.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdView;
import com.ixmetia.android.common.LongArrays;
import com.ixmetia.android.mydiary.EntryTimestamp;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.commands.DeleteEntryAction;
import com.ixmetia.android.mydiary.commands.ShareEntryAction;
import com.ixmetia.android.mydiary.commands.ShowEntryInfoAction;
import com.ixmetia.android.mydiary.dialogs.ConfirmDialogFragment;
import com.ixmetia.android.mydiary.dialogs.ConfirmListener;
import com.ixmetia.android.mydiary.entries.DiaryEntry;
import com.ixmetia.android.mydiary.inappbilling.AdsBilling;
import com.ixmetia.android.mydiary.util.AdBannerHelper;
import com.ixmetia.android.mydiary.util.AppSettings;
import com.ixmetia.android.mydiary.util.EntryFormatter;

import java.util.ArrayList;
import java.util.Calendar;

public class ViewEntryActivity extends BaseSherlockActivity implements ViewPager.OnPageChangeListener, ConfirmListener {
	/**
	 * Only this request code is checked in onActivityResult; the share code is passed to
	 * ShareEntryAction, and its result is ignored here.
	 */
	private final int editRequestCode = 1;
	private final int shareRequestCode = 1002;

	/**
	 * Ids in page order, handed to EntryPagerAdapter; deletions remove ids from this list and then
	 * call notifyDataSetChanged on the adapter.
	 */
	private ArrayList<Long> entryIds;
	private ViewPager pager;
	private EntryPagerAdapter pagerAdapter;
	/**
	 * Index into entryIds of the visible page, or -1 if the selected id was not in the list.
	 */
	private int currentPosition;
    private Menu optionsMenu;
    AdView adView = null;
	
	private void updateActionBarTitle(int position) {
        // The title date is the creation or modification timestamp, chosen by the sort setting;
        // the title shows the long date and the subtitle shows "weekday, time".
        DiaryEntry entry = repository.getEntry(entryIds.get(position));
        Calendar entryDate = AppSettings.getSortBy() == EntryTimestamp.Created
        		? entry.getDate() : entry.getModified();
        getSupportActionBar().setTitle(EntryFormatter.formatLongDate(this, entryDate));
        getSupportActionBar().setSubtitle(EntryFormatter.formatWeekday(this, entryDate) + ", "
        		+ EntryFormatter.formatTime(this, entryDate));
	}
	
	/**
	 * Linear scan returning the first matching index, or -1 when the id is absent.
	 */
	private int indexOfEntry(long id) {
		for (int i = 0; i < entryIds.size(); i++) {
			if (entryIds.get(i).longValue() == id) {
				return i;
			}
		}
		
		return -1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		// Password state is restored from the bundle here and saved again in onSaveInstanceState.
		app.restorePassword(savedInstanceState);
	    setContentView(R.layout.activity_view_entry);
	    
    	// The banner is created only when ads are supported and have not been removed by purchase;
    	// otherwise adView stays null and is still passed to the AdBannerHelper lifecycle calls.
    	if (AdBannerHelper.isAdSupported() && !AdsBilling.isAdsRemoved()) {
    		adView = AdBannerHelper.createBanner(this, R.id.mainLayout);
    		adView.setAdListener(new ViewEntryAdListener(this));
    	}
	    
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		long[] ids;
		long selectedId;
		
		// After recreation, the saved list takes priority over the intent, so entries deleted
		// before the activity was recreated do not come back.
		if (savedInstanceState != null) {
			ids = savedInstanceState.getLongArray("EntryIds");
			selectedId = savedInstanceState.getLong("EntryId");
		} else {
	        ids = getIntent().getExtras().getLongArray("EntryIds");
	        selectedId = getIntent().getExtras().getLong("EntryId");
		}
		
		entryIds = new ArrayList<Long>(ids.length);
		LongArrays.fillCollection(ids, entryIds);
		currentPosition = indexOfEntry(selectedId);
		
		pagerAdapter = new EntryPagerAdapter(this, entryIds);
		pager = (ViewPager)findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		// The page listener is attached after the initial setCurrentItem, so this call does not
		// reach onPageSelected, and the title for the starting page is set explicitly below.
		pager.setCurrentItem(currentPosition);
		pager.setOnPageChangeListener(this);

		updateActionBarTitle(currentPosition);
	}

	@Override
	public void onPause() {
		AdBannerHelper.pause(adView);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		AdBannerHelper.resume(adView);
	}

	@Override
	public void onDestroy() {
		AdBannerHelper.destroy(adView);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu is kept for onKeyUp, which acts on it only once it exists.
		optionsMenu = menu;

		getSupportMenuInflater().inflate(R.menu.view_entry, menu);
	    return true;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		app.savePassword(outState);
		// Saves the current, possibly shortened, id list and the id at currentPosition, which
		// onCreate reads back and maps to a position again.
		outState.putLongArray("EntryIds", LongArrays.toLongArray(entryIds));
		outState.putLong("EntryId", entryIds.get(currentPosition));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	    switch (requestCode) {
	        case editRequestCode:
	            if (resultCode == RESULT_OK) {
	    			// Listeners are notified with code 1 after an edit (code 2 after a delete);
	    			// the title is refreshed because the edit may change the shown timestamp, and
	    			// the adapter is told to rebuild its pages.
	    			app.getEventDispatcher().notifyListeners(this, 1);
	    			updateActionBarTitle(currentPosition);
	    			pagerAdapter.notifyDataSetChanged();
	            }
	            break;
	    }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Read before the switch, so every action below targets the visible entry.
		long entryId = entryIds.get(currentPosition);
		
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.miEdit:
	        Intent startEditNoteIntent = new Intent(this, EditEntryActivity.class);
	        startEditNoteIntent.putExtra("EntryId", entryId);
	        startActivityForResult(startEditNoteIntent, editRequestCode);
			return true;
		case R.id.miShare:
			ShareEntryAction shareAction = new ShareEntryAction(this, entryId, shareRequestCode);
			shareAction.shareEntries();
			return true;
		case R.id.miInfo:
			ShowEntryInfoAction infoAction = new ShowEntryInfoAction(this, entryId);
			infoAction.showEntryInfo();
			return true;
		case R.id.miDelete:
			// Nothing is deleted here; the deletion runs in onConfirm once the user accepts the
			// dialog.
			ConfirmDialogFragment.newInstanceWithMessageId(
					R.string.delete, R.string.delete_entry_confirm)
			.show(getSupportFragmentManager(), "delete");
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The Menu key opens the "More..." submenu once the options menu exists
		if (keyCode == KeyEvent.KEYCODE_MENU && optionsMenu != null) {
			optionsMenu.performIdentifierAction(R.id.miMore, 0);
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
	
	@Override
	public void onConfirm(ConfirmDialogFragment dialog) {
		// Ids are removed only if the delete succeeds. For example, with three ids and position 2
		// deleted, the size drops to 2, so currentPosition becomes 1; deleting position 0 keeps 0,
		// which now holds the former second entry. If the list becomes empty, the activity
		// finishes.
		DeleteEntryAction deleteAction = new DeleteEntryAction(this, entryIds.get(currentPosition));
		if (deleteAction.delete()) {
			entryIds.remove(currentPosition);
	    	app.getEventDispatcher().notifyListeners(this, 2);
	    	if (entryIds.size() == 0) {
	    		finish();
	    	} else {
	    		if (currentPosition == entryIds.size()) {
	    			currentPosition--;
	    		}
	    		updateActionBarTitle(currentPosition);
				pagerAdapter.notifyDataSetChanged();
	    	}
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps currentPosition in step with swipes so that menu actions, deletion and saved state
		// all target the visible entry.
		currentPosition = position;
		updateActionBarTitle(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Looks up the entry for a page position in the repository, the same lookup
	 * updateActionBarTitle performs.
	 */
	public DiaryEntry getEntryAt(int position) {
		return repository.getEntry(entryIds.get(position));
	}

}
