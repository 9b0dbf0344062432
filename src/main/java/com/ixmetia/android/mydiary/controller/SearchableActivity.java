/*
 * Shows search results for the query carried by an ACTION_SEARCH intent, using the loading cycle
 * of BaseEntryListActivity. fetchEntries asks the repository with the stored query, and
 * showEntries refills a single adapter. Each query is also saved to recent search suggestions and
 * shown as the action bar title. A new search arriving while the screen is open cancels the
 * running load, replaces the intent and loads again.
 */
package com.ixmetia.android.mydiary.controller;

import android.app.SearchManager;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;

import com.actionbarsherlock.view.MenuItem;
import com.ixmetia.android.mydiary.R;
import com.ixmetia.android.mydiary.entries.DiaryEntry;

import java.util.ArrayList;
import java.util.List;

public class SearchableActivity extends BaseEntryListActivity
{
    /**
     * Created once in onCreate and refilled in place by showEntries.
     */
    private EntryArrayAdapter resultsAdapter;
    /**
     * Set only by applySearchQuery and read by fetchEntries, so it must be set before a load
     * starts.
     */
    private String query;

    @Override
    protected List<DiaryEntry> fetchEntries()
    {
        return repository.searchEntries(query);
    }

    private void applySearchQuery()
    {
        // Trimmed so that surrounding spaces do not produce a different search, title or
        // suggestion.
        query = getIntent().getStringExtra(SearchManager.QUERY).trim();

        // The authority and mode must match the ones the suggestion provider declares.
        // SettingsActivity uses the same pair to clear this history.
        SearchRecentSuggestions suggestions = new SearchRecentSuggestions(this,
                "com.example.android.mydiary.SearchSuggestionProvider", SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
        suggestions.saveRecentQuery(query, null);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(query);
    }

    private void handleSearchIntent(Intent intent)
    {
        if (Intent.ACTION_SEARCH.equals(intent.getAction()))
            applySearchQuery();
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        menuResId = R.menu.searchable;
        getSherlock().getActionBar().setCustomView(R.layout.entry_count);
        setContentView(R.layout.activity_searchable);

        getListView().setEmptyView(findViewById(R.id.empty));
        resultsAdapter = new EntryArrayAdapter(this, new ArrayList<DiaryEntry>(), getSelectedIds());
        getListView().setAdapter(resultsAdapter);

        handleSearchIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Cancels the old query's load before the query changes and blanks the count until the new
        // results arrive. setIntent is needed because applySearchQuery reads getIntent.
        cancelLoading();
        getEntryCountView().setText("");
        setIntent(intent);
        handleSearchIntent(intent);
        loadEntries();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Up just finishes this screen; every other item is reported as not consumed.
        boolean consumedItemSelection = true;
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
            default:
                consumedItemSelection = false;
                break;
        }
        return consumedItemSelection;
    }

    @Override
    protected void showEntries(List<DiaryEntry> entries, boolean[] monthsWithEntries)
    {
        // Cleared first so results of an earlier query do not remain. notifyDataSetChanged comes
        // last so the month flags are in place when the list redraws.
        resultsAdapter.clear();

        for (int i = 0; i < entries.size(); i++)
            resultsAdapter.add(entries.get(i));

        resultsAdapter.setMonthsWithEntries(monthsWithEntries);
        resultsAdapter.notifyDataSetChanged();
    }
}
