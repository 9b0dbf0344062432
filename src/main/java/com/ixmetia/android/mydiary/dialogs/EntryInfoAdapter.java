/*
 * Adapter that turns each EntryInfoItem into a row of the entry_info_item layout, showing the
 * item's name followed by a colon, then its value.
 */
package com.ixmetia.android.mydiary.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixmetia.android.mydiary.R;

import java.util.List;

class EntryInfoAdapter extends ArrayAdapter<EntryInfoItem> {
  final EntryInfoDialogFragment owner;
  
  private LayoutInflater inflater;
  
  public EntryInfoAdapter(EntryInfoDialogFragment entryinfodialogfragment, Context context, List list) {
    super(context, R.layout.entry_info_item, list);
    owner = entryinfodialogfragment;
    inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }
  
  public View getView(int i, View view, ViewGroup viewgroup) {
    // Inflates a fresh row on every call; the recycled view passed in is not reused.
    view = inflater.inflate(R.layout.entry_info_item, viewgroup, false);
    EntryInfoItem entryinfoitem = getItem(i);
    TextView textview = (TextView)view.findViewById(R.id.tvName);
    TextView valueview = (TextView)view.findViewById(R.id.tvValue);
    // String.valueOf makes a null name show as "null:"; a name "Words" shows as "Words:".
    textview.setText((new StringBuilder(String.valueOf(entryinfoitem.getName()))).append(":").toString());
    valueview.setText(entryinfoitem.getValue());
    return view;
  }
}
