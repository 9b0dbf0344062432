/*
 * Shows an entry's creation and last-modified times as a two-row list. onAttach loads the entry
 * from the app repository by the entryId argument, so it is ready before onCreateDialog builds the
 * view and populateInfo fills the list through an EntryInfoAdapter. The dialog has only an OK
 * button and uses a MenuKeyBlocker as its key listener.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.ixmetia.android.common.DateFormats;
import com.ixmetia.android.mydiary.MyDiaryApp;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.entries.DiaryEntry;

import java.util.ArrayList;

public class EntryInfoDialogFragment extends DialogFragment {
	private DiaryEntry entry;

	/**
	 * Builds the rows in a fixed order, created then updated, each pairing a label string with
	 * DateFormats.formatDateTime of the entry's date or modified time.
	 */
	private void populateInfo(View view) {
		ListView lvInfo = (ListView) view.findViewById(R.id.lvInfo);
		String dateCreated = DateFormats.formatDateTime(entry.getDate());
		String dateUpdated = DateFormats.formatDateTime(entry.getModified());
		ArrayList<EntryInfoItem> infoItems = new ArrayList<EntryInfoItem>();
		infoItems.add(new EntryInfoItem(this, getActivity().getString(R.string.date_created), dateCreated));
		infoItems.add(new EntryInfoItem(this, getActivity().getString(R.string.date_updated), dateUpdated));

		EntryInfoAdapter adapter = new EntryInfoAdapter(this, getActivity(), infoItems);
		lvInfo.setAdapter(adapter);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		MyDiaryApp app = (MyDiaryApp)activity.getApplication();
		// Runs on every attach, including after re-creation, so the entry is read from the
		// repository again rather than from saved state.
		entry = app.getRepository().getEntry(getArguments().getLong("entryId"));
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.entry_info, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.information_plural);
		builder.setView(view);
		builder.setPositiveButton(android.R.string.ok, null);
		populateInfo(view);

		Dialog dialog = builder.create();		
		dialog.setOnKeyListener(new MenuKeyBlocker(this));

		return dialog;
	}

	public static EntryInfoDialogFragment newInstance(long entryId) {
		EntryInfoDialogFragment instance = new EntryInfoDialogFragment();
		Bundle args = new Bundle();
		args.putLong("entryId", entryId);
		instance.setArguments(args);
		return instance;
	}
}
