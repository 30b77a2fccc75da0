package com.ti.eps.fileUtilities;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies files.
 */
public class FileCopy {
	/** Copies source over destination (replacing it). */
	public static void copy(File source, File destination) throws IOException {
		// Without REPLACE_EXISTING, Files.copy throws FileAlreadyExistsException when the
		// destination exists.
		Files.copy(source.toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
