/*
 * Edits a key-press script as a styled text pane in which each character carries a TIScriptIcon
 * attribute. A document filter drops any inserted text that has no icon, and it opens an undo
 * group before a user deletion. appendKey, replaceIcons and collapseAfterDelete merge neighbouring
 * presses of the same key into one icon. They work with ScriptDocListener through setCollapseOp
 * and clearCollapsing, and with CollapseRepeated through fireUndoInit and fireUndoEnd, so that
 * each merge undoes as one step. exportToXML writes the icons as key elements under a script root,
 * and importFromXML rebuilds icons from such a file.
 */
package com.ti.eps.emu84.app;

import com.ti.eps.emu84.app.action.SavingMonitor;
import com.ti.eps.emu84.app.scripts.CollapseRepeated;
import com.ti.eps.emu84.app.scripts.MyUndoableEditListener;
import com.ti.eps.emu84.app.scripts.ScriptDocListener;
import com.ti.eps.fileUtilities.Filename;
import com.ti.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.undo.UndoManager;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A script: a text pane holding one TIScriptIcon per key press, a key pressed
 * several times in a row being collapsed into one icon with a repeat count.
 * Scripts are saved as XML.
 */
public class ScriptEditorPanel extends JTextPane {
	private static final long serialVersionUID = 1L;
	private static final Logger LOG = Logger.getInstance(ScriptEditorPanel.class);

	protected static final String XML_SCRIPT = "script";
	protected static final String XML_KEY = "key";

	/**
	 * Gets its edits from m_undoListener, which the constructor registers on the document.
	 */
	protected UndoManager m_undo = new UndoManager();
	protected MyUndoableEditListener m_undoListener = new MyUndoableEditListener(m_undo);
	protected ScriptDocListener m_docListener = new ScriptDocListener(this);
	/**
	 * Set to true by replaceIcons and to false by importFromXML.
	 */
	protected boolean m_dirty = false;

	public ScriptEditorPanel() {
		AbstractDocument doc = (AbstractDocument) getDocument();
		// Only icons belong to a script; typed text is dropped. A deletion by
		// the user and the collapse it leads to are undone as one step.
		doc.setDocumentFilter(new DocumentFilter() {
			@Override
			public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
				// Applies only to a real deletion that happens neither inside a collapse nor
				// inside an undo group that is already open. In that case a new CollapseRepeated
				// group is opened before the removal, so the merge that may follow joins the same
				// undo step.
				if (length > 0 && !m_docListener.isCollapsing() && !m_undoListener.isGrouping()) {
					new CollapseRepeated(ScriptEditorPanel.this).fireUndoInit();
				}
				fb.remove(offset, length);
			}

			@Override
			public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
				// Only inserts whose attributes hold an icon get through; typed or pasted plain
				// text is discarded without an error.
				if (null != attr && null != StyleConstants.getIcon(attr)) {
					fb.insertString(offset, text, attr);
				}
			}

			@Override
			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
				// Routing replace through this filter's own remove and insertString means typing
				// over a selection deletes the selection but inserts nothing unless the text
				// carries an icon.
				remove(fb, offset, length);
				if (null != text && !text.isEmpty()) {
					insertString(fb, offset, text, attrs);
				}
			}
		});
		doc.addUndoableEditListener(m_undoListener);
		doc.addDocumentListener(m_docListener);
	}

	public UndoManager getUndoManager() {
		return m_undo;
	}

	public MyUndoableEditListener getMyUndoListener() {
		return m_undoListener;
	}

	public boolean isDirty() {
		return m_dirty;
	}

	public void setDirty(boolean dirty) {
		m_dirty = dirty;
	}

	/** Returns the icon at the given offset, or null. */
	public TIScriptIcon getIconAt(int offset) {
		// An offset outside [0, length) returns null, so callers may probe offset -1 on an empty
		// document without an exception.
		if (offset < 0 || offset >= getDocument().getLength()) {
			return null;
		}
		// Each icon takes up one character, and that character's element attributes hold the icon.
		Icon icon = StyleConstants.getIcon(getStyledDocument().getCharacterElement(offset).getAttributes());
		return (icon instanceof TIScriptIcon) ? (TIScriptIcon) icon : null;
	}

	public TIScriptIcon[] getIcons(int start, int end) {
		List<TIScriptIcon> icons = new ArrayList<TIScriptIcon>();
		// Checks every offset in [start, end) in order and skips characters that hold no
		// TIScriptIcon.
		for (int i = start; i < end; i++) {
			TIScriptIcon icon = getIconAt(i);
			if (null != icon) {
				icons.add(icon);
			}
		}
		return icons.toArray(new TIScriptIcon[icons.size()]);
	}

	public TIScriptIcon[] getSelectedIcons() {
		return getIcons(getSelectionStart(), getSelectionEnd());
	}

	/**
	 * Appends a key press; a repeat of the last key raises that icon's repeat count.
	 */
	public void appendKey(IEmuScriptElement element) {
		int end = getDocument().getLength();
		// On an empty document end - 1 is -1, last is null, and the key is inserted as a new icon.
		TIScriptIcon last = getIconAt(end - 1);
		try {
			// Example: the last icon is ENTER x2 and ENTER is appended, so the icon at end-1 is
			// replaced by ENTER x3, which keeps the old icon's duration.
			if (null != last && last.allowsRepeat() && last.getScriptElement().getName().equals(element.getName())) {
				replaceIcons(end - 1, 1, new TIScriptIcon(element, last.getRepeatCount() + 1, last.getDuration()), null);
			} else {
				insertIcon(end, new TIScriptIcon(element, 1, null));
			}
			// Moves the caret to the new end, so the view follows the key just appended.
			setCaretPosition(getDocument().getLength());
		} catch (BadLocationException e) {
			LOG.error("Issue when appending a key to the script.", e);
		}
	}

	protected void insertIcon(int offset, TIScriptIcon icon) throws BadLocationException {
		SimpleAttributeSet attr = new SimpleAttributeSet();
		StyleConstants.setIcon(attr, icon);
		// A single space serves as the character that carries the icon; it passes the document
		// filter because its attributes hold an icon.
		getStyledDocument().insertString(offset, " ", attr);
	}

	/**
	 * Replaces count icons at offset by one icon. The edits join the given
	 * collapse operation, or one of their own, so one undo takes them back.
	 */
	protected void replaceIcons(int offset, int count, TIScriptIcon icon, CollapseRepeated collapse) throws BadLocationException {
		// With no collapse given, this method opens and closes its own group, so the remove and
		// the insert undo together; with one given, the caller opens and closes it.
		CollapseRepeated group = (null == collapse) ? new CollapseRepeated(this) : collapse;
		if (null == collapse) {
			group.fireUndoInit();
		}
		// Marks the listener as collapsing, so the filter's remove opens no second group; the
		// finally block clears the mark even when the removal throws.
		m_docListener.setCollapseOp(group);
		try {
			getStyledDocument().remove(offset, count);
			insertIcon(offset, icon);
		} finally {
			m_docListener.clearCollapsing();
		}
		setDirty(true);
		if (null == collapse) {
			group.fireUndoEnd();
		}
	}

	/**
	 * After a deletion at offset, joins the icons now side by side when they
	 * are repeats of the same key.
	 */
	public void collapseAfterDelete(int offset, CollapseRepeated collapse) throws BadLocationException {
		// Example: icons A x2, B, A x1; deleting B leaves A x2 at 0 and A x1 at 1, and
		// collapseAfterDelete(1, c) replaces both with A x3. The first icon's duration is kept and
		// the second's is dropped.
		TIScriptIcon before = getIconAt(offset - 1);
		TIScriptIcon after = getIconAt(offset);
		if (null != before && null != after && before.allowsRepeat()
				&& before.getScriptElement().getName().equals(after.getScriptElement().getName())) {
			replaceIcons(offset - 1, 2, new TIScriptIcon(before.getScriptElement(),
					before.getRepeatCount() + after.getRepeatCount(), before.getDuration()), collapse);
		}
	}

	/**
	 * Saves the script (or only its selected icons) as XML. On failure the
	 * monitor gets the state and message to show, and false is returned.
	 */
	public boolean exportToXML(String fileName, boolean selectionOnly, SavingMonitor monitor) {
		File file = new File(fileName);
		// These checks run before the file is opened, so a name that is too long or a read-only
		// target leaves any existing file as it was.
		if (!Filename.isValidFilenameLength(file)) {
			return exportFailed(monitor, SavingMonitor.SavingStates.EXPORT_NAME_TOO_LONG, "Error.FileNameTooLong");
		}
		if (file.exists() && !file.canWrite()) {
			return exportFailed(monitor, SavingMonitor.SavingStates.EXPORT_READ_ONLY, "Action.Save.ConfirmDialog.FileReadOnly.message");
		}
		// With selectionOnly and an empty selection, the file gets a script root with no key
		// elements.
		TIScriptIcon[] icons = selectionOnly ? getSelectedIcons() : getIcons(0, getDocument().getLength());
		try (OutputStream out = new FileOutputStream(file)) {
			Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = xml.createElement(XML_SCRIPT);
			xml.appendChild(root);
			for (TIScriptIcon icon : icons) {
				Element key = xml.createElement(XML_KEY);
				key.setAttribute("name", icon.getScriptElement().getName());
				// Only an EmuScriptElementKey gets a code attribute; the duration attribute is
				// left out when it is null.
				if (icon.getScriptElement() instanceof EmuScriptElementKey) {
					key.setAttribute("code", Integer.toString(((EmuScriptElementKey) icon.getScriptElement()).getKeyCode()));
				}
				key.setAttribute("repeat", Integer.toString(icon.getRepeatCount()));
				if (null != icon.getDuration()) {
					key.setAttribute("duration", icon.getDuration());
				}
				root.appendChild(key);
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(xml), new StreamResult(out));
		} catch (IOException e) {
			LOG.error("Issue when saving the script " + fileName, e);
			// An IOException from opening or writing the file is reported as a save-location
			// error; any other exception, such as a parser or transformer failure, falls to the
			// general error below.
			return exportFailed(monitor, SavingMonitor.SavingStates.EXPORT_CANT_SAVE_LOC, "Error.CantSaveToLocation");
		} catch (Exception e) {
			LOG.error("Issue when saving the script " + fileName, e);
			return exportFailed(monitor, SavingMonitor.SavingStates.EXPORT_GRAL_EXCEPTION, "UnknownError.text");
		}
		return true;
	}

	private boolean exportFailed(SavingMonitor monitor, SavingMonitor.SavingStates state, String msgKey) {
		// Loads the monitor with the failure state and a localized error dialog: the message, the
		// application name as title, and a default-option error type. It always returns false, so
		// callers can return its result directly.
		monitor.addStatus(state);
		monitor.setMessageComponent(ApplicationMainForm.m_mainFrame);
		monitor.setMessageMsg(ResourceManagement.getResources().getString(msgKey, "###"));
		monitor.setMessageTitle(ResourceManagement.getResources().getString("AppName", "###"));
		monitor.setMessageOpType(JOptionPane.DEFAULT_OPTION);
		monitor.setMessageMsgType(JOptionPane.ERROR_MESSAGE);
		return false;
	}

	/**
	 * Reads the script of the XML file into this (new) script; the undo
	 * history starts anew.
	 */
	public void importFromXML(File file) throws IOException, SAXException, ParserConfigurationException, BadLocationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Turning this feature on makes the parse reject any file that contains a DOCTYPE
		// declaration. If the parser does not support the feature, setFeature throws
		// ParserConfigurationException.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document xml = factory.newDocumentBuilder().parse(file);
		if (!XML_SCRIPT.equals(xml.getDocumentElement().getNodeName())) {
			throw new SAXException("Not a script: " + file.getName());
		}
		// getElementsByTagName finds key elements at any depth, in document order.
		NodeList keys = xml.getElementsByTagName(XML_KEY);
		for (int i = 0; i < keys.getLength(); i++) {
			Element key = (Element) keys.item(i);
			// DOM getAttribute returns "" for a missing attribute, so a missing code becomes 0, a
			// missing repeat becomes 1 and a missing duration becomes null. A value that is not
			// numeric throws NumberFormatException.
			String code = key.getAttribute("code");
			String repeat = key.getAttribute("repeat");
			String duration = key.getAttribute("duration");
			// Each icon is appended at the current end, so the icons keep the file's order.
			insertIcon(getDocument().getLength(), new TIScriptIcon(
					new EmuScriptElementKey(key.getAttribute("name"), code.isEmpty() ? 0 : Integer.parseInt(code)),
					repeat.isEmpty() ? 1 : Integer.parseInt(repeat), duration.isEmpty() ? null : duration));
		}
		// The inserts above were recorded as undoable edits; discarding them makes the loaded
		// script the point undo starts from, and clearing dirty marks the content as matching the
		// file.
		m_undo.discardAllEdits();
		setDirty(false);
	}
}
