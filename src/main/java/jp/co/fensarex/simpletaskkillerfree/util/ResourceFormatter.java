/*
 * Fills numbered placeholders in a string resource: "#0" gets the first argument and "#1" the
 * second, so "#0 of #1" with "3" and "5" gives "3 of 5".
 */
package jp.co.fensarex.simpletaskkillerfree.util;

import android.content.Context;

public class ResourceFormatter {

	public static String formatResource(final Context context, final int resId, final String... replacees) {
		String str = context.getString(resId);
		int i = 0;
		for (final String replacee : replacees) {
			// The replacee is taken literally; "#1" also matches inside "#10".
			str = str.replace("#" + String.valueOf(i), replacee);
			i++;
		}
		return str;
	}
}
