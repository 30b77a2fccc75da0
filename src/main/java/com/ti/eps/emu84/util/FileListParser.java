package com.ti.eps.emu84.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a list of file paths into one string (one path a line) and back.
 */
public class FileListParser {
	private static final String SEPARATOR = "\n";

	public List toList(String paths) {
		List list = new ArrayList();
		// Empty lines, such as one left by a trailing newline, are skipped, so a text with no
		// paths gives an empty list.
		for (String path : paths.split(SEPARATOR)) {
			if (path.length() > 0)
				list.add(path);
		}
		return list;
	}

	/** @return the paths, last one first, as one string */
	public String toStringReverse(List paths) {
		StringBuilder sb = new StringBuilder();
		// No separator follows the last path written, so toList(toStringReverse(l)) gives l in
		// reverse.
		for (int i = paths.size() - 1; i >= 0; i--) {
			sb.append(paths.get(i));
			if (i > 0)
				sb.append(SEPARATOR);
		}
		return sb.toString();
	}
}
