package com.ti.eps.emu84.util;

import com.ti.eps.emu.TIEmulator84VirtualKey;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads and writes the XML files of disabled TI-84 keys:
 * &lt;DisableKeys&gt;&lt;Key name="Graph"/&gt;...&lt;/DisableKeys&gt;
 */
public class DisableKeyXMLParser {
	private static final String ROOT = "DisableKeys";
	private static final String KEY = "Key";
	private static final String NAME = "name";

	/** Writes the keys (TIEmulator84VirtualKey) of the vector to the file at path. */
	public static void keyVectorToXML(Vector keys, String path) throws IOException {
		// UTF-8 matches the declaration written next. A key that isn't a TIEmulator84VirtualKey
		// throws ClassCastException part-way, and try-with-resources still closes the file.
		try (Writer out = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8)) {
			out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + ROOT + ">\n");
			for (Object key : keys)
				out.write("  <" + KEY + " " + NAME + "=\"" + ((TIEmulator84VirtualKey) key).getName() + "\"/>\n");
			out.write("</" + ROOT + ">\n");
		}
	}

	/**
	 * @return the keys (TIEmulator84VirtualKey) the file at path disables
	 * @throws java.io.FileNotFoundException if there is no such file
	 * @throws SAXException if the file is not such an XML file or names a key the TI-84 lacks
	 */
	public static Vector xmlToDisableKeyVector(String path) throws SAXException, IOException {
		Element root;
		try (InputStream in = new FileInputStream(path)) {
			// The stream is closed once parsed; the DOM is walked afterwards without the file.
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		}
		catch (ParserConfigurationException e) {
			// Configuration failures are reported as SAXException, so callers handle one kind of
			// parse error.
			throw new SAXException(e);
		}
		if (!ROOT.equals(root.getTagName()))
			throw new SAXException("Not a disabled keys file: its root is <" + root.getTagName() + ">");
		Vector keys = new Vector();
		// Finds Key elements at any depth, in document order; a root with none gives an empty
		// vector.
		NodeList nodes = root.getElementsByTagName(KEY);
		for (int i = 0; i < nodes.getLength(); i++) {
			String name = ((Element) nodes.item(i)).getAttribute(NAME);
			TIEmulator84VirtualKey key = TIEmulator84VirtualKey.findKey(name);
			// One unknown name fails the whole file; no partial list is returned.
			if (key == null)
				throw new SAXException("Unknown TI-84 key: " + name);
			keys.add(key);
		}
		return keys;
	}

	/** @return the keys the file at path disables */
	public static TIEmulator84VirtualKey[] xmlToDisableKeyArray(String path) throws SAXException, IOException {
		Vector keys = xmlToDisableKeyVector(path);
		// The array is sized to keys.size(), so toArray fills it instead of making another.
		return (TIEmulator84VirtualKey[]) keys.toArray(new TIEmulator84VirtualKey[keys.size()]);
	}
}
