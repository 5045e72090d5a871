// Stand-in for the analytics ("buried point") SDK com.android.buriedpoint, which no registry serves:
// numbers the page-level events.
package com.android.buriedpoint.api.no;

public class NoUtil {

	private static int no;

	/** The next event number as a plain string ("1", "2", ...), for home and other pages alike. */
	public static synchronized String getDetailNo(boolean home) {
		return String.valueOf(++no);
	}
}
