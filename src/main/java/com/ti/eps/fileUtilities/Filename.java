package com.ti.eps.fileUtilities;

import java.io.File;

/**
 * Shortens file names for display and checks their length.
 */
public class Filename {
	private static final String ELLIPSIS = "...";
	/** longest file name most file systems take */
	private static final int MAX_NAME_LENGTH = 255;

	/** @return the name, cut to maxLength characters ending in "..." if it is longer */
	public static String truncate(String name, int maxLength) {
		if (name.length() <= maxLength)
			return name;
		// "abcdefghij" with maxLength 6 gives "abc...". A maxLength under 3 still returns "...",
		// which is longer than asked.
		return name.substring(0, Math.max(0, maxLength - ELLIPSIS.length())) + ELLIPSIS;
	}

	/** @return the path, its folders shortened with "..." so that it fits in maxLength, keeping the file name */
	public static String truncatePathname(String path, int maxLength) {
		if (path.length() <= maxLength)
			return path;
		String name = path.substring(path.lastIndexOf(File.separatorChar) + 1);
		String tail = File.separator + name;
		// The room left for the start of the path once "..." and the separator plus the name are
		// kept. For example, "/a/bbbb/name.txt" with maxLength 14 keeps 2 and gives
		// "/a.../name.txt".
		int keep = maxLength - ELLIPSIS.length() - tail.length();
		if (keep <= 0)
			return ELLIPSIS + File.separator + truncate(name, maxLength - ELLIPSIS.length() - 1);
		return path.substring(0, keep) + ELLIPSIS + tail;
	}

	public static boolean isValidFilenameLength(File f) {
		// Counts characters, not bytes.
		return f.getName().length() <= MAX_NAME_LENGTH;
	}
}
