/*
 * Edits one diary entry: either an existing one loaded by the EntryId extra, or a new one that may
 * be prefilled from Title and Text extras or arrive through a share (ACTION_SEND) intent. The
 * title and content fields hold the text, and the calendar field holds a date or time picked in
 * the picker dialogs until the next save. saveEntry creates the entry through SaveEntryAction or
 * updates it through UpdateEntryAction, and a success sets resultCode, which finish() hands back
 * to the caller. On a configuration change the state travels in an EditEntryState, and pressing
 * back with unsaved changes asks before discarding.
 */
package com.ixmetia.android.mydiary.controller;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.commands.SaveEntryAction;
import com.ixmetia.android.mydiary.commands.UpdateEntryAction;
import com.ixmetia.android.mydiary.dialogs.ConfirmDialogFragment;
import com.ixmetia.android.mydiary.dialogs.ConfirmListener;
import com.ixmetia.android.mydiary.dialogs.DatePickerDialogFragment;
import com.ixmetia.android.mydiary.dialogs.TimePickerFragment;
import com.ixmetia.android.mydiary.entries.DiaryEntry;
import com.ixmetia.android.mydiary.util.AppSettings;

import java.lang.reflect.Field;
import java.util.Calendar;

public class EditEntryActivity extends BaseSherlockActivity implements 
		DatePickerDialog.OnDateSetListener,
		TimePickerDialog.OnTimeSetListener,
		ConfirmListener {
	

	/**
	 * Set in onCreateOptionsMenu; onKeyUp uses it to open the overflow item when the menu key is
	 * pressed.
	 */
	Menu menu;
	/**
	 * The stored entry being edited, or null for a new entry until its first successful save. This
	 * choice decides whether saveEntry creates or updates.
	 */
	DiaryEntry entry;
	/**
	 * Date and time picked since the last save; null means there is no pending change. A
	 * successful non-empty save resets it to null.
	 */
	Calendar calendar;
	
	/**
	 * Reported by finish(); it becomes RESULT_OK once a create or update reports success.
	 */
	int resultCode = Activity.RESULT_CANCELED;
	
	/**
	 * True once the user asks for a title or the intent supplies one; otherwise an empty title
	 * field is hidden.
	 */
	boolean titleShown;
	
    /**
     * Share launches call app.markUnlocked() in both onStart and onResume.
     */
    private boolean isSendIntent() {
        String action = getIntent().getAction();
        return action != null && Intent.ACTION_SEND.equals(action);
    }
	
	final EditText getTitleField() {
		return (EditText) findViewById(R.id.edTitle);
	}
	
	private EditText getContentField() {
		return (EditText) findViewById(R.id.edContent);
	}
	
    /**
     * Hides the title only while it is empty and not requested; any title text keeps it visible.
     */
    private void updateTitleVisibility() {
        if (!titleShown && TextUtils.isEmpty(getTitleField().getText().toString())) {
            getTitleField().setVisibility(View.GONE);
        }
        else {
            getTitleField().setVisibility(View.VISIBLE);
        }
    }
	
	// Lets the content field fill the page until its text needs more room than is left.
	final void resizeContentField() {
		EditText content = getContentField();
		
		int pageHeight = findViewById(R.id.svAll).getHeight();
		// Height the text needs is its line count times line height, plus top and bottom padding.
		// For example, 10 lines of 40 px with 8 px padding on each side gives 416 px.
		int textHeight = content.getLineCount() * content.getLineHeight() + content.getPaddingTop() + 
				content.getPaddingBottom();
		
		int topHeight = findViewById(R.id.vTop).getHeight();
		int titleHeight = getTitleField().getHeight();
		
		// Space left in the scroll view below the top view and the title. For example, 900 - 100 -
		// 60 = 740 px, so the 416 px text above makes the field fill the page.
		int availableHeight = pageHeight - topHeight - titleHeight;
		
		if (textHeight > availableHeight) {
			// The layout params are replaced only when the height mode differs, so repeated calls
			// with the same outcome change nothing.
			if (content.getLayoutParams() == null || content.getLayoutParams().height != LayoutParams.WRAP_CONTENT) {
				content.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			}
		}
		else {
			if (content.getLayoutParams() == null || content.getLayoutParams().height != LayoutParams.FILL_PARENT) {
				content.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			}
		}
	}
		
	
	/**
	 * Called from onCreate after setContentView, so the content field already exists.
	 */
	private void bindTextListeners() {
        
        getContentField().addTextChangedListener(new EditTextWatcher(this));
        getContentField().getViewTreeObserver().addOnGlobalLayoutListener(new LayoutChangeListener(this));
	}
	
	
	
	/**
	 * Without extras both fields stay empty. An EntryId whose entry is not found leaves entry null
	 * and the fields empty, so the first save creates a new entry. Without an id, the Title and
	 * Text extras prefill the fields, and a non-empty title keeps the title field visible.
	 */
	private void loadFromIntent() {
		if (getIntent().getExtras() != null) {
			long entryId = getIntent().getExtras().getLong("EntryId", -1);
			if (entryId != -1) {
				entry = repository.getEntry(entryId);
				if (entry != null) {
					showEntry(entry);
				}
			}
			else {
				String title = getIntent().getExtras().getString("Title");
				String content = getIntent().getExtras().getString("Text");
                if (!TextUtils.isEmpty(title)) {
                    titleShown = true;
                }

                getTitleField().setText(title);
				getContentField().setText(content);
			}
		}
	}
	
	/**
	 * The title field shows getTitle() and the content field shows getText(). saveEntry and
	 * hasUnsavedChanges use the same pairing, so change all three together.
	 */
	private void showEntry(DiaryEntry entry) {
		getTitleField().setText(entry.getTitle());
		getContentField().setText(entry.getText());
	}
	
	private void saveEntry() {
        String title = getTitleField().getText().toString();
        String text = getContentField().getText().toString();

        // Uses the pending picked date first, then the stored entry's date, then the current time.
        Calendar date = calendar != null ? calendar : (entry != null ? entry.getDate() : Calendar.getInstance());

        // Both fields must be blank after trimming to count as empty. For example, a title of
        // three spaces with no text only shows a toast and keeps the pending date.
        if (TextUtils.isEmpty(title.trim()) && TextUtils.isEmpty(text.trim())) {
            Toast.makeText(this, R.string.empty_entry, Toast.LENGTH_SHORT).show();
        }
        else {

        	
            // A created entry is kept in entry, so later saves from Save and continue update it
            // instead of creating duplicates.
            if (entry == null) {
                SaveEntryAction action = new SaveEntryAction(this, date, title, text);
                if (action.save()) {
                    entry = action.getEntry();
                    resultCode = RESULT_OK;
                }
            }
            else {

                // An update happens only when the text or the pending date differs from the stored
                // entry.
                if (hasUnsavedChanges()) {
                    entry.setTitle(title);
                    entry.setText(text);
                    entry.setDate(date);

                    UpdateEntryAction action = new UpdateEntryAction(this, entry);
                    if (action.updateEntry()) {
                        resultCode = RESULT_OK;
                    }
                }
            }

            // Runs whenever the entry was not empty, even if the action reported failure, so the
            // picked date is dropped either way.
            calendar = null;
            
        }
    }
	
	
	/**
	 * For an existing entry, title and text are compared exactly with the stored values, without
	 * trimming. For a new entry, any non-empty field counts as a change, and a pending date counts
	 * as a change in both cases. For example, a new entry titled " " counts as unsaved here,
	 * although saveEntry would reject it as empty.
	 */
	final boolean hasUnsavedChanges() {
        String title = getTitleField().getText().toString();
        String text = getContentField().getText().toString();

        boolean result;
        if (entry != null) {
            result = !(entry.getTitle().equals(title) &&
                      (entry.getText().equals(text)));

            result = result || calendar != null;
        }
        else {
            result = !(TextUtils.isEmpty(title) && TextUtils.isEmpty(text));
            result = result || calendar != null;
        }
        return result;
    }
	
	
	
	@Override
	protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Pairs with app.savePassword in onSaveInstanceState.
        app.restorePassword(savedState);
        setContentView(R.layout.activity_edit_entry);
        
        AppSettings.applyEntryFontSize(this, getTitleField(), getContentField());
        
        if (AppSettings.isNightMode()) {
            getWindow().getDecorView().setBackgroundColor(getResources().getColor(android.R.color.black));
            getTitleField().setTextColor(getResources().getColor(R.color.night_mode_text_color));
            getTitleField().setHintTextColor(getResources().getColor(R.color.night_mode_hint_text_color));
            // This flag keeps editing inside the recoloured fields instead of the full-screen
            // extract editor.
            getTitleField().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            getContentField().setTextColor(getResources().getColor(R.color.night_mode_text_color));
            getContentField().setHintTextColor(getResources().getColor(R.color.night_mode_hint_text_color));
            getContentField().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                // Swap the text cursor for one that is visible on the dark background.
                try {
                    // Writes the private cursor-resource field of TextView; if the lookup or the
                    // write throws, the exception is ignored and the default cursor stays.
                    Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                    f.setAccessible(true);
                    f.set(getTitleField(), R.drawable.cursor_night_mode);
                    f.set(getContentField(), R.drawable.cursor_night_mode);
                }
                catch (Exception e) {
                }
            }
        }
        
        bindTextListeners();
        
        // Only the custom action-bar layout is shown, without the title or the home icon.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar_edit_entry);
        
        // A retained EditEntryState exists only after a configuration change; restoreTo applies
        // it, and a non-null entry is then redrawn. On a normal launch the intent decides what is
        // loaded.
        EditEntryState state = (EditEntryState)getLastCustomNonConfigurationInstance();
        if (state != null) {
            state.restoreTo(this);
            if (entry != null) {
                showEntry(entry);
            }
        }
        else {
            loadFromIntent();
        }
	}
	
	
	/**
	 * Both onStart and onResume mark the app unlocked for share launches, each before calling
	 * super.
	 */
	@Override
	protected void onStart() {
        if (isSendIntent()) {
            app.markUnlocked();
        }
        
        super.onStart();
    }
	
	@Override
    protected void onResume() {
        // Visibility is settled before resizing, because resizeContentField subtracts the title
        // field's height.
        updateTitleVisibility();

        resizeContentField();

        if (isSendIntent()) {
            app.markUnlocked();
        }
        
        super.onResume();
	}
   
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Read back through getLastCustomNonConfigurationInstance in onCreate.
        return new EditEntryState(this, this);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept for the menu-key handler in onKeyUp.
        this.menu = menu;
        

        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.edit_entry, menu);
        

        
        menu.findItem(R.id.miMore).setOnMenuItemClickListener(new MenuItemClickListener(this));
        
        return true;
    }
    
	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        app.savePassword(outState);
    }
    
    @Override
    public void finish() {
    	// Save, cancel and discard all leave through here, so the caller receives resultCode.
    	setResult(resultCode);
    	super.finish();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// The pickers open on the same date that saveEntry would use: the pending date, then the
    	// entry's date, then now.
    	Calendar date = calendar != null 
    			? calendar 
    			: (entry != null ? entry.getDate() : Calendar.getInstance());
    	
    	boolean handled = false;
    	switch(item.getItemId()){
	    	// Saves but keeps the editor open; resultCode is held until the later finish.
	    	case R.id.miSaveAndContinue:
	    		saveEntry();
	    		handled = true;
	    		break;
	    	case R.id.miAddTitle:
	    		titleShown = true;
	    		updateTitleVisibility();
	            getTitleField().requestFocus();
	            handled = true;
	            break;
	    	case R.id.miDate:
	    		DatePickerDialogFragment.newInstance(date).show(getSupportFragmentManager(), "datePicker");
	    		handled = true;
	    		break;
	    	case R.id.miTime:
	    		TimePickerFragment.newInstance(date).show(getSupportFragmentManager(), "timePicker");
	    		handled = true;
	    		break;
    	}
    	return handled;
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent e) {
        boolean handled = false;

        switch (keyCode) {
            // Back with unsaved changes asks whether to discard, with a different message for a
            // new or an edited entry. onConfirm then finishes without saving.
            case KeyEvent.KEYCODE_BACK:
                if (hasUnsavedChanges()) {
                    ConfirmDialogFragment.newInstanceWithMessageId(R.string.discard_prompt,
                            entry == null ? R.string.new_entry_discard_confirm : R.string.edit_entry_discard_confirm)
                            .show(getSupportFragmentManager(), "discard");
                    handled = true;
                }
                else {
                    handled = super.onKeyUp(keyCode, e);
                }
                break;

            case KeyEvent.KEYCODE_MENU:
                // Requires onCreateOptionsMenu to have run, since menu is set there.
                menu.performIdentifierAction(R.id.miMore, 0);
                handled = true;
                break;

            default:
                handled = super.onKeyUp(keyCode, e);
                break;
        }

        return handled;
    }
    
    /**
     * Finishes even when the entry was empty or saving failed; in that case resultCode stays
     * RESULT_CANCELED.
     */
    public void onSaveClick(View view) {
        saveEntry();
        finish();
    }

    public void onCancelClick(View view) {
        finish();
    }
    
    @Override
    public void onConfirm(ConfirmDialogFragment dialog) {
        Toast.makeText(this, R.string.discarded, Toast.LENGTH_LONG).show();
        finish();
    }

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
        // The first pick starts from a clone of the entry's date, so the stored entry is untouched
        // until saving; a new entry starts from the current time.
        if (calendar == null) {
            calendar = entry != null ? (Calendar)entry.getDate().clone() : Calendar.getInstance();
        }

        // The month is zero-based as the picker reports it, matching Calendar.MONTH.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Only hour and minute change; the date and seconds come from the clone or the current
        // time.
        if (calendar == null) {
            calendar = entry != null ? (Calendar)entry.getDate().clone() : Calendar.getInstance();
        }

        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
	}
}
