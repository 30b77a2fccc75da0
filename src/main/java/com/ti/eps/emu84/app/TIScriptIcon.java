package com.ti.eps.emu84.app;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * The icon of a script element in a script: a key cap with the key name,
 * followed by the repeat count when the key was pressed several times in a row.
 */
public class TIScriptIcon extends ImageIcon {
	private static final long serialVersionUID = 1L;
	private static final Font FONT = new Font(Font.SANS_SERIF, Font.BOLD, 11);

	private final IEmuScriptElement m_element;
	private final int m_repeatCount;
	private final String m_duration;

	/**
	 * @param element the script element
	 * @param repeatCount how many times in a row the element repeats
	 * @param duration the press duration name, or null for a plain press
	 */
	public TIScriptIcon(IEmuScriptElement element, int repeatCount, String duration) {
		// The key name is also the ImageIcon description.
		super(drawKey(element.getName(), repeatCount), element.getName());
		m_element = element;
		m_repeatCount = repeatCount;
		m_duration = duration;
	}

	private static BufferedImage drawKey(String name, int repeatCount) {
		// A single press shows no count. Three presses show "x3".
		String count = (repeatCount > 1) ? "x" + repeatCount : "";
		// This 1x1 image only supplies font metrics before the real width is known.
		BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		FontMetrics fm = probe.getGraphics().getFontMetrics(FONT);
		int keyWidth = fm.stringWidth(name) + 10;
		// The key cap is the text plus 5 px on each side. A count adds its width plus 5 px, and no
		// count adds 2 px.
		int width = keyWidth + (count.isEmpty() ? 2 : fm.stringWidth(count) + 5);
		BufferedImage img = new BufferedImage(width, 20, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setFont(FONT);
		g.setColor(new Color(60, 60, 70));
		// The cap is 18 px high, starting at y 1 in the 20 px image.
		g.fillRoundRect(0, 1, keyWidth, 18, 7, 7);
		g.setColor(Color.white);
		g.drawString(name, 5, 14);
		g.setColor(Color.black);
		g.drawString(count, keyWidth + 3, 14);
		g.dispose();
		return img;
	}

	public IEmuScriptElement getScriptElement() {
		return m_element;
	}

	public boolean isIcon() {
		return null != getImage();
	}

	/** Only key presses are collapsed into one icon with a repeat count. */
	public boolean allowsRepeat() {
		return m_element instanceof EmuScriptElementKey;
	}

	public int getRepeatCount() {
		return m_repeatCount;
	}

	public String getDuration() {
		return m_duration;
	}

	public String getDurationSufix() {
		// A duration "hold" gives "_hold", and no duration gives "".
		return (null == m_duration) ? "" : "_" + m_duration;
	}
}
