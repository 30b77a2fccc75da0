package com.ti.eps.recentFiles;

import com.ti.eps.emu84.util.FileListParser;
import com.ti.eps.fileUtilities.Filename;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * <p>This class provides a "recently used" files list.  It accepts a
 *    string representation of the list which is used when setting the
 *    list of files and provides a corresponding method for getting the
 *    list of files in string format.  This methodology allows this class
 *    to be easily persisted.</p>
 * <p>A maximum length for the list and the individual items can by
 *    specified when instantiating an object.  This makes sure that
 *    the list remains sized appropriately for the display.</p>
 **/
public class RecentFilesList implements List {
	/**
	 * Entry pairing a display name with its full path. Equality and hash use only the full path,
	 * so two entries for the same path with different display names are equal; contains and
	 * removeItem rely on this.
	 */
	public class RecentFile {
		String m_truncName;
		String m_longName;

		public RecentFile(String truncName, String longName) {
			m_truncName = truncName;
			m_longName = longName;
		}

		public String getTruncName() {
			return m_truncName;
		}

		public String getLongName() {
			return m_longName;
		}
		
		public File getFile() {
			return new File(m_longName);
		}
		
		public boolean equals(Object f) {
			return (f instanceof RecentFile) && (((RecentFile) f).getLongName().equals(getLongName()));
		}
		
		public int hashCode() {
			return m_longName.hashCode();
		}
	}
	
	/**
	 * Listeners are weak keys, so a listener with no other strong reference can vanish without
	 * being removed. The map values are never read.
	 */
	private Map m_listeners = new WeakHashMap();
	/**
	 * Only -1 disables the cap; any other value trims the list to that size on every add, so 0
	 * keeps it empty.
	 */
	private int m_maxNbrOfFiles = -1;
	/**
	 * Any value of 0 or below disables truncation of display names.
	 */
	private int m_maxLengthOfName = -1;
	private List m_recentFiles = new ArrayList();

	/**
	 * Constructor
	 * @param nbrOfFiles Maximum number of recently used files.  Set to -1 if no limit.
	 * @param maxLength Maximum length of displayed files.  Set to -1 if no limit.
	 */
	public RecentFilesList(int nbrOfFiles, int maxLength) {
		m_maxNbrOfFiles = nbrOfFiles;
		m_maxLengthOfName = maxLength;
	}

	/**
	 * @see RecentFilesList
	 * @param stringRepresentation String representation of recent files list
	 */
	public void fromStringRepresentation(String stringRepresentation) {
		// watch out for a null
		if (stringRepresentation == null) {
			setList(new ArrayList());
			return;
		}

		// if the string representation matches our current list, then don't
		// bother reparsing
		if (stringRepresentation.equals(toStringRepresentation())) {
			// Skips the clear-and-rebuild, and the change event it would fire, when nothing
			// differs.
			return;
		}
		
		// build a list of recently used files from the string and set it
		FileListParser parser = new FileListParser();
		// setList inserts each name at the top, so the last name parsed ends up first.
		setList(parser.toList(stringRepresentation));
	}

	/**
	 * @see RecentFilesList
	 * @return string representation of recent files list
	 */
	public String toStringRepresentation() {
		// build up a list of filenames from our recent files list
		FileListParser parser = new FileListParser();
		List filenameList = new ArrayList();
		Iterator i = m_recentFiles.iterator();
		while (i.hasNext()) {
			RecentFile f = (RecentFile) i.next();
			filenameList.add(f.getLongName());
		}
		return parser.toStringReverse(filenameList);
	}

	/**
	 * Sets the list to be the list of files specified by listofFilenameStrings
	 * @param listofFilenameStrings list of filename strings to use for list
	 */
	public void setList(List listofFilenameStrings) {
		// The lock is held for the whole rebuild so other threads never see a half-built list.
		// addItem takes the same lock again, which Java monitors allow.
		synchronized (m_recentFiles) {
			m_recentFiles.clear();
			// each file is added to the top, so the last one ends up first
			Iterator iter = listofFilenameStrings.iterator();
			while (iter.hasNext()) {
				String file = (String) iter.next();
				String truncatedFile = file;
				if (m_maxLengthOfName > 0) {
					truncatedFile = Filename.truncatePathname(file, m_maxLengthOfName);
				}
				// No event per item; one event is fired after the rebuild. Because each add goes
				// to the top and the cap trims the bottom, with a cap of 3 the input [a, b, c, d]
				// leaves [d, c, b]. A duplicate name keeps only its later position.
				addItem(truncatedFile, file, false);
			}
		}
		
		// notify listeners we've changed
		fireRecentFilesChanged(this, null);
	}
	
	// interface to accessing the recent files
	
	/**
	 * Adds an item to the recent files list.
	 * @param key
	 * @param file
	 */
	public void addItem(String key, String file) {
		addItem(key, file, true);
	}
	/**
	 * Removing any earlier entry first keeps each path in the list at most once.
	 */
	public void addItem(String truncatedFile, String file, boolean sendNotifications) {
		// remove the entry if it's already there
		removeItem(file, false);
		
		// now add the file to the top of the list
		synchronized (m_recentFiles) {
			m_recentFiles.add(0, new RecentFile(truncatedFile, file));
			
			// limit the number of files in the recent used list
			while ((-1 != m_maxNbrOfFiles) && (m_recentFiles.size() > m_maxNbrOfFiles)) {
				// Trims from the bottom, which drops the oldest entries.
				m_recentFiles.remove(m_recentFiles.size()-1);
			}
			
			// notify listeners we've changed
			if (sendNotifications) {
				// Listeners run while the lock on m_recentFiles is held.
				fireRecentFilesChanged(this, null);
			}
		}
	}
	// adds a file, truncating its display name if needed; returns the display name
	public String addItem(String file) {
		// remove the file if it's already in the list as it will get added to the top again
		removeItem(file);
		
		// removeItem above fires its own event, so re-adding a file already in the list notifies
		// listeners twice.
		String key = file;
		if (m_maxLengthOfName > 0) {
			key = Filename.truncatePathname(file, m_maxLengthOfName);
		}
		addItem(key, file);
		return key;
	}
	public String addItem(File f) {
		// Entries are keyed by absolute path. A relative String passed to addItem(String) is
		// stored as given and will not match this form.
		return addItem(f.getAbsolutePath());
	}

	/**
	 * Removes a particular item from the recent files list.
	 * @param f
	 * @return success
	 */
	public boolean removeItem(File f) {
		// find the file
		String name = f.getAbsolutePath();
		return removeItem(name);
	}
	public boolean removeItem(String name) {
		return removeItem(name, true);
	}
	/**
	 * Matches the full path exactly and skips null entries. The return value tells whether an
	 * entry was removed.
	 */
	public boolean removeItem(String name, boolean sendNotifications) {
		// find the filename in the list
		RecentFile found = null;
		synchronized (m_recentFiles) {
			Iterator i = m_recentFiles.iterator();
			while (i.hasNext()) {
				RecentFile r = (RecentFile) i.next();
				if ((null != r) && (r.getLongName().equals(name))) {
					found = r;
					break;
				}
			}
			if (found != null) {
				m_recentFiles.remove(found);
				
				// notify listeners we've changed
				if (sendNotifications) {
					fireRecentFilesChanged(this, null);
				}
			}
		}
		return (null != found);
	}

	/**
	 * Adds a RecentFilesListener to be notified when the list changes
	 * @param listener RecentFilesListener to be added
	 */
	public void addRecentFilesListener(RecentFilesListener listener) {
		// The map is used only as a weak set of listeners.
		m_listeners.put(listener, RecentFilesListener.class);
		
	}

	/**
	 * Removes a RecentFilesListener from the notification list
	 * @param listener RecentFilesListener to be removed
	 */
	public void removeRecentFilesListener(RecentFilesListener listener) {
		m_listeners.remove(listener);
		
	}

	/**
	 * Notifies all listeners that the recent files list has changed
	 * @param source source of the change
	 * @param data data passed along with the change event
	 */
	protected synchronized void fireRecentFilesChanged(Object source, Object data) {
		// Works on a snapshot, so a listener can add or remove listeners while being called.
		// WeakHashMap keeps no registration order, so call order is unspecified.
		Object[] listeners = m_listeners.keySet().toArray();
        RecentFilesChangeEvent event = new RecentFilesChangeEvent(source, data);

		// Iterate listeners, in reverse order.
        for (int i = listeners.length - 1; i >= 0; i--) {
            RecentFilesListener listener = (RecentFilesListener) listeners[i];
            listener.recentFilesChanged(event);
        }
	}
	
	

	/* (non-Javadoc)
	 * @see java.util.List#hashCode()
	 */
	public int hashCode() {
		// Delegates to the inner list, consistent with equals below; both compare RecentFile
		// elements.
		return m_recentFiles.hashCode();
	}

	/* (non-Javadoc)
	 * @see java.util.List#size()
	 */
	public int size() {
		return m_recentFiles.size();
	}

	/* (non-Javadoc)
	 * @see java.util.List#clear()
	 */
	public void clear() {
		// Goes through setList so listeners are notified.
		setList(new ArrayList());
	}

	/* (non-Javadoc)
	 * @see java.util.List#isEmpty()
	 */
	public boolean isEmpty() {
		return m_recentFiles.isEmpty();
	}

	/* (non-Javadoc)
	 * @see java.util.List#toArray()
	 */
	public Object[] toArray() {
		return m_recentFiles.toArray();
	}

	/* (non-Javadoc)
	 * @see java.util.List#add(java.lang.Object)
	 */
	public boolean add(Object object) {
		// Only String and File are accepted. Any other type is ignored and false is returned.
		if (object instanceof String) {
			addItem((String) object);
			return true;
		}
		else if (object instanceof File) {
			addItem((File) object);
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see java.util.List#contains(java.lang.Object)
	 */
	public boolean contains(Object object) {
		if (object instanceof File) {
			object = ((File) object).getAbsolutePath();
		}
		if (object instanceof String) {
			// The display name is irrelevant here because RecentFile equality uses only the full
			// path.
			object = new RecentFile((String) object, (String) object);
		}
		return m_recentFiles.contains(object);
	}

	/* (non-Javadoc)
	 * @see java.util.List#equals(java.lang.Object)
	 */
	public boolean equals(Object object) {
		return m_recentFiles.equals(object);
	}

	/* (non-Javadoc)
	 * @see java.util.List#remove(java.lang.Object)
	 */
	public boolean remove(Object object) {
		if (object instanceof String) {
			return removeItem((String) object);
		}
		else if (object instanceof File) {
			return removeItem((File) object);
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see java.util.List#addAll(java.util.Collection)
	 */
	public boolean addAll(Collection collection) {
		throw new RuntimeException("Not implemented");
	}

	/* (non-Javadoc)
	 * @see java.util.List#containsAll(java.util.Collection)
	 */
	public boolean containsAll(Collection collection) {
		throw new RuntimeException("Not implemented");
	}

	/* (non-Javadoc)
	 * @see java.util.List#removeAll(java.util.Collection)
	 */
	public boolean removeAll(Collection collection) {
		throw new RuntimeException("Not implemented");
	}

	/* (non-Javadoc)
	 * @see java.util.List#retainAll(java.util.Collection)
	 */
	public boolean retainAll(Collection collection) {
		throw new RuntimeException("Not implemented");
	}

	/* (non-Javadoc)
	 * @see java.util.List#iterator()
	 */
	public Iterator iterator() {
		// Elements are RecentFile instances, not path strings.
		return m_recentFiles.iterator();
	}

	/* (non-Javadoc)
	 * @see java.util.List#toArray(java.lang.Object[])
	 */
	public Object[] toArray(Object[] array) {
		return m_recentFiles.toArray(array);
	}

	/* (non-Javadoc)
	 * @see java.util.List#get(int)
	 */
	public Object get(int index) {
		return m_recentFiles.get(index);
	}

	/* (non-Javadoc)
	 * @see java.util.List#remove(int)
	 */
	public Object remove(int index) {
		throw new RuntimeException("Not implemented");
	}

	/* (non-Javadoc)
	 * @see java.util.List#add(int, java.lang.Object)
	 */
	public void add(int index, Object object) {
		throw new RuntimeException("Not implemented");
	}

	/* (non-Javadoc)
	 * @see java.util.List#indexOf(java.lang.Object)
	 */
	public int indexOf(Object object) {
		// No String or File conversion is done here, unlike contains; a RecentFile must be passed.
		return m_recentFiles.indexOf(object);
	}

	/* (non-Javadoc)
	 * @see java.util.List#lastIndexOf(java.lang.Object)
	 */
	public int lastIndexOf(Object object) {
		return m_recentFiles.lastIndexOf(object);
	}

	/* (non-Javadoc)
	 * @see java.util.List#addAll(int, java.util.Collection)
	 */
	public boolean addAll(int index, Collection collection) {
		throw new RuntimeException("Not implemented");
	}

	/* (non-Javadoc)
	 * @see java.util.List#subList(int, int)
	 */
	public List subList(int fromIndex, int toIndex) {
		throw new RuntimeException("Not implemented");
	}

	/* (non-Javadoc)
	 * @see java.util.List#listIterator()
	 */
	public ListIterator listIterator() {
		return m_recentFiles.listIterator();
	}

	/* (non-Javadoc)
	 * @see java.util.List#listIterator(int)
	 */
	public ListIterator listIterator(int index) {
		return m_recentFiles.listIterator(index);
	}

	/* (non-Javadoc)
	 * @see java.util.List#set(int, java.lang.Object)
	 */
	public Object set(int index, Object object) {
		throw new RuntimeException("Not implemented");
	}
}
