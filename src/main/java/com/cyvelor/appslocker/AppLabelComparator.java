/*
 * Sorts launcher entries by label, using the default locale's Collator so the order follows the
 * user's language; compare just hands both pairs to comparePairs.
 */
package com.cyvelor.appslocker;

import android.content.pm.ResolveInfo;
import android.util.Pair;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class AppLabelComparator implements Comparator<Pair<String, ResolveInfo>> {
	final AppListAdapter adapter;
	
	AppLabelComparator(AppListAdapter a) {
		adapter = a;
	}
	
	/**
	 * If either label is null, the result is 0, so that entry counts as equal to anything.
	 */
	public int comparePairs( Pair<String, ResolveInfo> a, Pair<String, ResolveInfo> b ) {
		if ( a.first == null || b.first == null )
			return 0;
		else
		{
			Collator c;
			if ( ( c = Collator.getInstance( Locale.getDefault( ) ) ) != null )
				return c.compare( a.first, b.first );
			else
				return a.first.compareTo( b.first );
		}
	}

	@Override
	public int compare( Pair<String, ResolveInfo> o1, Pair<String, ResolveInfo> o2 ) {
		return comparePairs( o1, o2 );
	}
}
