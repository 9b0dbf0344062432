/*
 * Base screen for the diary's entry lists: it loads entries with an EntryLoadTask and hands them,
 * with per-month flags, to the subclass through showEntries. From here the user can open, search,
 * add, lock, regroup and resort entries. A long press starts an action mode; the chosen entry ids
 * live in selectedIds, the edit, share, info and delete items act on them, and ending the mode
 * clears them. Dispatcher events set needsReload, which onResume and onPostCreate act on and
 * loadEntries clears. Entries survive rotation through EntryListState, while the selection, list
 * scroll position and password go into the instance Bundle.
 */
package com.ixmetia.android.mydiary.controller;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.ixmetia.android.common.EventListener;
import com.ixmetia.android.common.LongArrays;
import com.ixmetia.android.common.Logger;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.ViewPeriod;
import com.ixmetia.android.mydiary.EntryTimestamp;
import com.ixmetia.android.mydiary.commands.DeleteEntryAction;
import com.ixmetia.android.mydiary.commands.EditSecurityEmailAction;
import com.ixmetia.android.mydiary.commands.ShareEntryAction;
import com.ixmetia.android.mydiary.commands.ShowEntryInfoAction;
import com.ixmetia.android.mydiary.commands.SynchronizeAction;
import com.ixmetia.android.mydiary.crypto.DiaryStore;
import com.ixmetia.android.mydiary.dialogs.ConfirmDialogFragment;
import com.ixmetia.android.mydiary.dialogs.ConfirmListener;
import com.ixmetia.android.mydiary.entries.DiaryEntry;
import com.ixmetia.android.mydiary.inappbilling.AdsBilling;
import com.ixmetia.android.mydiary.inappbilling.helper.BillingHelper;
import com.ixmetia.android.mydiary.inappbilling.helper.BillingListener;
import com.ixmetia.android.mydiary.util.AdBannerHelper;
import com.ixmetia.android.mydiary.util.AppSettings;

import java.util.HashSet;
import java.util.List;

public abstract class BaseEntryListActivity 
				extends BaseSherlockActivity 
				implements ActionMode.Callback,
						AdapterView.OnItemLongClickListener,
						ConfirmListener,
						EventListener {
	/**
	 * Request codes tell onActivityResult which started activity is returning; the switch there
	 * needs every value to be distinct.
	 */
	private final int requestNewEntry = 1;
	private final int requestEditEntry = 2;
	private final int requestUnlock = 5;
	private final int requestViewEntry = 4;
	private final int requestShare = 1003;
	private final int requestChangeLog = 3;
	/**
	 * Bundle keys written in onSaveInstanceState and read back in onRestoreInstanceState.
	 */
	private final String selectedIdsKey = "selectedIds";
	private final String listViewStateKey = "listViewState";

	/**
	 * Menu resource inflated in onCreateOptionsMenu; a subclass can assign another one before the
	 * menu is built.
	 */
	protected int menuResId = R.menu.entry_list;
	
	/**
	 * Options menu kept from onCreateOptionsMenu; it is null until then, which is why several
	 * methods check it first.
	 */
	Menu menu;

	protected SharedPreferences preferences;
	
	List<DiaryEntry> entries;	
	private EntryLoadTask loadTask;
	/**
	 * Per-month flags that travel with entries into showEntries and into the retained
	 * EntryListState.
	 */
	boolean[] monthsWithEntries;
	
	private ActionMode actionMode;
	private MenuItem editItem;
	private MenuItem shareItem;
	private MenuItem infoItem;
	private MenuItem deleteItem;
	
	/**
	 * Cleared when a viewer is started and set again when requestViewEntry returns, so a quick
	 * double tap opens only one viewer.
	 */
	private boolean entryClickable = true;
	/**
	 * Ids of entries chosen in action mode; onDestroyActionMode empties it whenever the mode ends.
	 */
	private HashSet<Long> selectedIds = new HashSet<Long>();
	/**
	 * Set by onEvent and cleared by loadEntries; onResume reloads when it is set, and it is
	 * carried across rotation.
	 */
	private boolean needsReload = false;
	/**
	 * Kept so that onDestroy can dismiss a popup that is still showing.
	 */
	GroupSortPopup entryListPopup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Restores the password saved by onSaveInstanceState before anything reads it.
		app.restorePassword(savedInstanceState);		
		preferences = app.getPreferences();
		// Registered here and removed in onDestroy, so onEvent receives dispatcher events only
		// while this screen exists.
		app.getEventDispatcher().addListener(this);
		app.getEventDispatcher().notifyListeners(this, 5);
		queryInventory();
		// The entry list is the first screen after start, so "what's new" opens from here once per
		// version.
		app.showChangeLogIfUpdated(this, requestChangeLog);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		getSherlock().getActionBar().setDisplayShowCustomEnabled(true);
		getListView().setOnItemLongClickListener(this);
		
		// On a configuration change the retained entries are reused without reloading. Missing
		// entries or a pending reload force a fresh load.
		EntryListState state = (EntryListState) getLastCustomNonConfigurationInstance();		
		if(state == null || state.entries == null 
				|| state.needsReload) {
			loadEntries();			
		} else {
			entries = state.entries;
			monthsWithEntries = state.monthsWithEntries;
			updateEntryCount();
			showEntries(entries, monthsWithEntries);
		}
	}
	
	@Override
	protected void onDestroy() {
		if(entryListPopup != null)
			entryListPopup.dismiss();
		// Cancels an unfinished load before the listener is unregistered and the activity goes
		// away.
		cancelLoading();
		app.getEventDispatcher().removeListener(this);
		super.onDestroy();
		disposeBilling();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		app.savePassword(outState);		
		// A HashSet cannot go into a Bundle as it is, so it is stored as a long[] and refilled in
		// onRestoreInstanceState.
		outState.putLongArray(selectedIdsKey, LongArrays.toLongArray(selectedIds));
		outState.putParcelable(listViewStateKey, getListView().onSaveInstanceState());
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		LongArrays.fillCollection(savedInstanceState.getLongArray(selectedIdsKey), selectedIds);
		// A restored, non-empty selection restarts the action mode, and updateActionMode retitles
		// it with the restored count.
		if(selectedIds.size() > 0) {
			actionMode = startActionMode(this);
			updateActionMode();
		}
		getListView().onRestoreInstanceState(savedInstanceState.getParcelable(listViewStateKey));
	}	
	
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// Hands the loaded entries, month flags and the reload flag to the recreated activity,
		// which reads them in onPostCreate.
		return new EntryListState(this, entries, monthsWithEntries, needsReload);
	}
	
	@Override
	protected void onResume() {		
		// Collapses a search view that was left open when the screen returns to the foreground.
		if(menu != null)
			menu.findItem(R.id.miFind).collapseActionView();
		updateLockItem();
		// Catches up on changes that dispatcher events reported while the screen was in the
		// background.
		if(needsReload)
			loadEntries();
		super.onResume();
	}	

	/**
	 * Action mode shows transparent bars (false); ending it restores the light Holo bar
	 * backgrounds (true).
	 */
	private void applyActionBarStyle(boolean normal) {
		if(normal) {
    		getSherlock().getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.abs__ab_solid_light_holo));
    		getSherlock().getActionBar().setSplitBackgroundDrawable(getResources().getDrawable(R.drawable.abs__ab_bottom_solid_light_holo));
    	} else {
			getSherlock().getActionBar().setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
			getSherlock().getActionBar().setSplitBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
    	}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		getSherlock().getMenuInflater().inflate(menuResId, menu);
		setupSearchView();
		updateLockItem();
		return true;
	}	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case R.id.miAdd:
				Intent intent = new Intent(this, EditEntryActivity.class);
				startActivityForResult(intent, requestNewEntry);
				return true;
			case R.id.miSynchronize:
				new SynchronizeAction(this).synchronize();
				return true;
			case R.id.miSettings:
				startActivity(new Intent(this, SettingsActivity.class));
				return true;
			// Clears the in-memory password and opens the login screen; finish() keeps Back from
			// returning to the unlocked list.
			case R.id.miLock:
				DiaryStore.clearCurrentPassword();
				startActivity(new Intent(this, LoginActivity.class));
				finish();
				return true;
		}
		return false;
	}	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result;
		
		// The Menu key opens the overflow item miMore unless an action mode is active, and it is
		// always consumed, even when there is no menu yet.
		if(keyCode == KeyEvent.KEYCODE_MENU) {
			if(actionMode == null && menu != null)
				menu.performIdentifierAction(R.id.miMore, 0);
			result = true;
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		
		return result;
	}
	
	@Override
	public void onBackPressed() {
		if(menu != null)
			menu.findItem(R.id.miFind).collapseActionView();
		super.onBackPressed();
	}
	
	@Override
	public boolean onSearchRequested() {
		// The search key only expands the search view outside action mode, but it is reported as
		// handled in both cases.
		if(actionMode == null)
			menu.findItem(R.id.miFind).expandActionView();
		return true;
	}	
	
	private SearchView getSearchView() {
		MenuItem searchItem = menu.findItem(R.id.miFind);
		return (SearchView) searchItem.getActionView();
	}
	
	private void setupSearchView() {
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = getSearchView();
		
	    searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
	    searchView.setIconifiedByDefault(true);
	    searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
	    toggleSearchSuggestions(true);
	    
	    // SearchMenuListener reacts to the search item expanding and collapsing.
	    menu.findItem(R.id.miFind).setOnActionExpandListener(new SearchMenuListener(this));
	}

	/**
	 * With false, the current suggestions adapter is parked in the view's tag and removed; with
	 * true, a parked adapter is put back, and nothing happens if none was parked.
	 */
	private void toggleSearchSuggestions(boolean replace) {
		SearchView view = getSearchView();
		
		if(replace) {
			Object adapter = view.getTag();
			if(adapter != null)
				view.setSuggestionsAdapter((CursorAdapter) adapter);
		} else {
            view.setTag(view.getSuggestionsAdapter());
			view.setSuggestionsAdapter(null);
		}		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode) {
			case requestNewEntry:
				if(resultCode == RESULT_OK)
					loadEntries();			
				break;
			case requestEditEntry:
				// A successful edit ends the action mode, which clears the selection, before the
				// list reloads.
				if(resultCode == RESULT_OK) {
					if(actionMode != null)
						actionMode.finish();
					loadEntries();
				}
				break;
			case requestViewEntry:
				// Re-enables entry clicks whatever the viewer's result was.
				entryClickable = true;						
				break;
			case requestUnlock:
				// Opens the recovery email editor only if a password is set, no recovery address
				// is stored and the hint has not been learned yet.
				if(!AppSettings.isSecurityEmailLearned() && !DiaryStore.hasNoPassword() 
						&& TextUtils.isEmpty(DiaryStore.getRecoveryEmailAddress()))
					new EditSecurityEmailAction(this, true).openSecurityEmailEditor();
				break;
			case requestShare:
				if(resultCode == RESULT_OK && actionMode != null)
					actionMode.finish();
				break;
		}	
	}
	
	private void updateLockItem() {
		if(menu != null) {
			MenuItem lockItem = menu.findItem(R.id.miLock);
			// Hidden only when hasNoPassword is true and isStartupScreen is false.
			if(lockItem != null)
				lockItem.setVisible(!DiaryStore.hasNoPassword() 
						|| AppSettings.isStartupScreen());
		}
	}
	
	/**
	 * Entry ids in list order, passed to the viewer so it can page through the same list; entries
	 * must already be loaded.
	 */
	private long[] getEntryIds() {
		long[] result = new long[entries.size()];
		for(int i = 0; i < result.length; i++)
			result[i] = entries.get(i).getId();
		return result;
	}
	
	public void onEntryClick(View view) {
		if(actionMode == null) {	
			if(entryClickable) {
				entryClickable = false;
				// Each entry row stores its entry id as the tag of its flSelector child.
				long id = (Long) (view.findViewById(R.id.flSelector)).getTag();
				Intent intent = new Intent(this, ViewEntryActivity.class);
				intent.putExtra("EntryId", id);
				intent.putExtra("EntryIds", getEntryIds());
				startActivityForResult(intent, requestViewEntry);
			}
		} else {
			// In action mode a tap toggles the row's selection instead of opening the entry.
			toggleSelection(view);
		}
	}
	
	public void onEntryListOptionsClick(View view) {
		entryListPopup = new GroupSortPopup(this, view);
		entryListPopup.setOnDismissListener(new PopupDismissListener(this));
		entryListPopup.setOnItemClickListener(new GroupSortItemListener(this));
		entryListPopup.show();
	}

	protected void changeViewPeriod(ViewPeriod period, boolean expanded) {
		// Choosing the current grouping again does nothing; any other grouping opens a new list
		// screen with a fade and finishes this one.
		if(AppSettings.getGroupBy() != period) {
			app.openEntries(this, period, expanded);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			finish();
		}
	}
	
	void changeSortBy(EntryTimestamp type) {
		// The new sort order is saved before the reload so that the load uses it.
		if(AppSettings.getSortBy() != type) {
			AppSettings.setSortBy(type);
			loadEntries();
		}
	}
	
	protected TextView getEntryCountView() {
		return (TextView) getSherlock().getActionBar().getCustomView().findViewById(R.id.tvEntryCount);
	}
	
	final void updateEntryCount() {
		// Shows the count in parentheses, for example "(12)" for twelve entries.
		getEntryCountView().setText("(" + entries.size() + ")");
	}
		
	protected void loadEntries() {
		// Starts a new background load on each call; needsReload is cleared as soon as the load
		// starts, not when it finishes.
		loadTask = new EntryLoadTask(this);
		loadTask.execute();
		needsReload = false;
	}

	protected void cancelLoading() {
		// cancel(false) lets a running background step finish without interrupting it, but
		// AsyncTask then skips onPostExecute.
		if(loadTask != null)
			loadTask.cancel(false);
	}

	/**
	 * Returns every entry the repository gives; subclasses can override it to load a narrower
	 * list.
	 */
	protected List<DiaryEntry> fetchEntries() {
		return repository.getEntries();
	}
	
	protected abstract void showEntries(List<DiaryEntry> entries, boolean[] monthsWithEntries);
	
	// multiple selection support	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Only rows that have a flSelector view are selectable; the long press is consumed either
		// way.
		if(view.findViewById(R.id.flSelector) != null) {
			// The first long press starts the mode and selects the row; later ones act like taps
			// and toggle the selection.
			if(actionMode == null) {
				actionMode = startActionMode(this);
				toggleSelection(view);
			} else {
				onEntryClick(view);
			}	
		}
		return true;
	}
	
	private void toggleSelection(View view) {
		long entryId = (Long) (view.findViewById(R.id.flSelector)).getTag();
		
		if(!selectedIds.contains(entryId))
			selectedIds.add(entryId);
		else
			selectedIds.remove(entryId);
		
		// Redraws the visible rows so their selected state matches the set.
		getListView().invalidateViews();
		updateActionMode();
	}
	
	protected HashSet<Long> getSelectedIds() {
		return selectedIds;
	}
	
	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		applyActionBarStyle(false);
		editItem = menu.add(R.string.edit);
		editItem.setIcon(R.drawable.ic_action_edit);
		editItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		shareItem = menu.add(R.string.share);
		shareItem.setIcon(R.drawable.ic_action_share);
		shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		infoItem = menu.add(R.string.information_plural);
		infoItem.setIcon(R.drawable.ic_action_info);
		infoItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		deleteItem = menu.add(R.string.delete);
		deleteItem.setIcon(R.drawable.ic_action_delete);
		deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	
	private void updateActionMode() {
		// For example, three selected items give the selected_count title, disable edit and info,
		// and set their icon alpha to (int)(255 * 0.3) = 76; one item gives full alpha 255.
		int selected = selectedIds.size();		
		boolean multipleSelected = selected > 1;
		
		if(actionMode != null) {
			// Deselecting the last item ends the mode, and onDestroyActionMode then clears the
			// state.
			if(selected == 0)
				actionMode.finish();
			else
				actionMode.setTitle(String.format(
						getResources().getString(R.string.selected_count), selected));
		}
		
		int alpha = (int) (multipleSelected ? 255 * 0.3 : 255);
		editItem.setEnabled(!multipleSelected);
		infoItem.setEnabled(!multipleSelected);
		// mutate() keeps the alpha change on this icon only, not on other drawables that share its
		// state.
		editItem.getIcon().mutate().setAlpha(alpha);
		infoItem.getIcon().mutate().setAlpha(alpha);
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// Edit and info read only ids[0]; updateActionMode enables them only when exactly one
		// entry is selected.
		long[] ids = LongArrays.toLongArray(selectedIds);
		
		// The items are matched by reference against the ones created in onCreateActionMode.
		if(item == editItem) {
			Intent intent = new Intent(this, EditEntryActivity.class);
			intent.putExtra("EntryId", ids[0]);
			startActivityForResult(intent, requestEditEntry);
		} else if (item == deleteItem) {
			// Delete waits for the dialog to confirm; the deletion itself happens in onConfirm.
			ConfirmDialogFragment.newInstanceWithMessageId(R.string.delete, 
					selectedIds.size() == 1 ? R.string.delete_entry_confirm : R.string.delete_entries_confirm)
				.show(getSupportFragmentManager(), "delete");
		} else if (item == shareItem) {
			new ShareEntryAction(this, ids, requestShare).shareEntries();            	
		} else if (item == infoItem) {
			new ShowEntryInfoAction(this, ids[0]).showEntryInfo();
		} else {
			mode.finish();
		}
		
		return true;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		applyActionBarStyle(true);
		selectedIds.clear();
		getListView().invalidateViews();
		// With actionMode null again, taps open entries instead of toggling selection.
		actionMode = null;
	}
	
	protected ListView getListView() {
		return ((ListView) findViewById(android.R.id.list));
	}

	@Override
	public void onConfirm(ConfirmDialogFragment dialog) {
		boolean deleted = new DeleteEntryAction(this, LongArrays.toLongArray(selectedIds)).delete();
		// If the deletion fails, the action mode and the selection stay as they are.
		if(deleted) {
			actionMode.finish();
			loadEntries();
			// Tells other listeners through the dispatcher, with event code 2, that entries were
			// deleted.
			app.getEventDispatcher().notifyListeners(this, 2);
		}
	}

	@Override
	public void onEvent(Object sender, int event, Bundle arguments) {
		// Each of the codes 0 to 5 marks the list for reloading on the next resume, and any other
		// code is ignored.
		switch(event) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				needsReload = true;
				break;
		}
	}
	
	BillingHelper billingHelper = null;

	private void queryInventory() {
		// Billing is queried only when ads are supported and still enabled.
		if(!AdBannerHelper.isAdSupported() || !AdsBilling.isAdsEnabled())
			return;
		
		Logger.logDebug("Querying inventory.");
		// Ads are switched off before the asynchronous setup starts; InventoryListener handles the
		// result.
		AdsBilling.setAdsEnabled(false);
		billingHelper = new BillingHelper(this, AdsBilling.getLicenseKey());
		billingHelper.enableDebugLogging(false);
		billingHelper.startSetup(new InventoryListener(this));
	}
	
	private void disposeBilling() {
		// Any exception thrown by dispose is ignored, and the reference is dropped in every case.
		try {
			if(billingHelper != null) 
				billingHelper.dispose();
		} catch(Exception ex) {}
		billingHelper = null;
	}
	
	/**
	 * Created together with the activity and passed the activity itself.
	 */
	BillingListener billingListener = new PurchaseFinishedListener(this);
	
}
