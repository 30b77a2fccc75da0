/*
 * Turns null into "", arrays into braced, comma-separated lists of their converted elements, and
 * whole floating values into plain digits. Everything else uses toString.
 */
package com.ti.util;

import java.lang.reflect.Array;

/**
 * Writes calculator values (numbers, lists and matrices as arrays, strings) as text.
 */
public class StringConverter {
	public static String toString(Object value) {
		if (value == null)
			return "";
		if (value.getClass().isArray()) {
			StringBuilder sb = new StringBuilder("{");
			for (int i = 0; i < Array.getLength(value); i++) {
				if (i > 0)
					sb.append(", ");
				sb.append(toString(Array.get(value, i)));
			}
			return sb.append('}').toString();
		}
		if (value instanceof Double || value instanceof Float) {
			double d = ((Number) value).doubleValue();
			// For example, 30.0 gives "30". The values 2.5 and NaN fail this check, and magnitudes
			// of 1e15 and above keep Double.toString form.
			if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15)
				return Long.toString((long) d);
		}
		return value.toString();
	}
}
