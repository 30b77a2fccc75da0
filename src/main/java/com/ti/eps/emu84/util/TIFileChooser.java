package com.ti.eps.emu84.util;

import com.ti.util.TIFileFilter;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * The file chooser of the application's open and save dialogs, filtering by a TIFileFilter.
 */
public class TIFileChooser extends JFileChooser {
	private static final long serialVersionUID = 1L;

	/**
	 * @param dir folder shown first (null for the user's default folder)
	 * @param dialogType OPEN_DIALOG or SAVE_DIALOG
	 * @param isMac whether it runs on a Mac (the Swing chooser serves every platform)
	 * @param parent the owner of the dialog
	 */
	public TIFileChooser(String dir, int dialogType, boolean isMac, Component parent) {
		super(dir);
		setDialogType(dialogType);
	}

	/**
	 * Adds a filter of the files ending in ext.
	 * @param acceptAll whether the "All Files" filter stays offered
	 * @param select whether the new filter becomes the current one
	 */
	public void setCustomFilter(boolean acceptAll, String ext, String desc, boolean select) {
		// Passing false removes the All Files filter; a later call with true adds it back.
		setAcceptAllFileFilterUsed(acceptAll);
		TIFileFilter filter = new TIFileFilter(ext, desc);
		addChoosableFileFilter(filter);
		// Without select, the chooser keeps its current filter.
		if (select)
			setFileFilter(filter);
	}

	/** Shows the open or save dialog, as the dialog type says. */
	public int showDialog(Component parent) {
		if (getDialogType() == SAVE_DIALOG)
			return showSaveDialog(parent);
		return showOpenDialog(parent);
	}

	/** Shows the dialog with every choosable filter offered. */
	public int showManyFiltersDialog(Component parent) {
		return showDialog(parent);
	}

	/** @return whether f is a file the current filter accepts */
	public boolean acceptFile(File f) {
		FileFilter filter = getFileFilter();
		// Null and folders are never accepted; with no filter, any other file is.
		return f != null && !f.isDirectory() && (filter == null || filter.accept(f));
	}

	/** @return f, given the extension ext if its name has none */
	public File fixFileExtension(File f, String ext) {
		// A name ending in a dot has no extension, and the trailing dots are dropped first, so
		// "calc." with ext "84state" becomes "calc.84state", not "calc..84state".
		if (f == null || TIFileFilter.getExtension(f).length() > 0)
			return f;
		String path = f.getPath();
		while (path.endsWith("."))
			path = path.substring(0, path.length() - 1);
		return new File(path + "." + ext);
	}

	/** @return f with the characters file systems refuse in names replaced by '_' */
	public File fixFileNameSymbols(File f) {
		// Only the last name is changed; the parent path keeps its separators and any drive colon.
		return new File(f.getParentFile(), f.getName().replaceAll("[\\\\/:*?\"<>|]", "_"));
	}
}
