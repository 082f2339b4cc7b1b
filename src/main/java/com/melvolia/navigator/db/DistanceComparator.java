/*
 * Orders search results by ascending distance, nearest first.
 */
package com.melvolia.navigator.db;

import java.util.Comparator;

final class DistanceComparator implements Comparator<SearchResult> {

	@Override
	public final int compare(SearchResult object1, SearchResult object2) {
		return object1.distance < object2.distance ? -1 : object1.distance > object2.distance ? 1 : 0;
	}
}
