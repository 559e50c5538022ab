package com.cyvelor.appslocker;

import android.util.Pair;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders pairs by label with the default locale's collation. A null label compares equal to
 * anything.
 */
class AppLabelComparator implements Comparator {
	final AppListAdapter adapter;
	
	AppLabelComparator(AppListAdapter a) {
		adapter = a;
	}
	
	public int comparePairs( Pair a, Pair b ) {
		if ( a.first == null || b.first == null )
			return 0;
		else
		{
			Collator c;
			// The fallback orders labels by raw UTF-16 code units.
			if ( ( c = Collator.getInstance( Locale.getDefault( ) ) ) != null )
				return c.compare( (String)a.first, (String)b.first );
			else
				return ( (String)a.first ).compareTo( (String)b.first );
		}
	}

	@Override
	public int compare( Object o1, Object o2 ) {
		return comparePairs( (Pair)o1, (Pair)o2 );
	}
}
