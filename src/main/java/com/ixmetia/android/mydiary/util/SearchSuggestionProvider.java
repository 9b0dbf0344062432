/*
 * Keeps recent search queries for the search UI through the platform's recent-suggestions
 * provider.
 */
package com.ixmetia.android.mydiary.util;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {

	public SearchSuggestionProvider() {
		// The authority must match the one the provider is declared under. DATABASE_MODE_QUERIES
		// stores each query as a single suggestion line.
		setupSuggestions("com.example.android.mydiary.SearchSuggestionProvider", DATABASE_MODE_QUERIES);
	}
}
