package com.ti.eps.emu84.app.svg;

import com.ti.eps.closeandmaxtabbedpane.CloseAndMaxTabbedPane;
import com.ti.eps.emu84.app.EmuPane;
import com.ti.eps.emu84.app.scripts.ISizeProjection;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Lays out the calculator face (left), the tri-mode panel (medium) and the tabbed pane (right)
 * side by side with dividers, leaving out the hidden ones.
 */
public class SVGSplitPane extends JPanel {

    private static final long serialVersionUID = 1L;

    private EmuPane m_left;
    private JPanel m_medium;
    private CloseAndMaxTabbedPane m_right;
    private JSplitPane m_outerSplit = null;
    private JSplitPane m_innerSplit = null;

    public SVGSplitPane(EmuPane left, JPanel medium, CloseAndMaxTabbedPane right) {
        super(new BorderLayout());
        m_left = left;
        m_medium = medium;
        m_right = right;
        // The tri-mode panel's minimum is worked out once, before any layout, so resetDivider can
        // use it.
        if (m_medium instanceof ISizeProjection) {
            ISizeProjection view3 = (ISizeProjection) m_medium;
            view3.setCurrentMinimum(view3.calcCurrentMinimum());
        }
        checkStructure();
    }

    public void setMediumVisibility(boolean isVisible) {
        // m_medium may be null when there is no tri-mode panel, but m_right must not be.
        if (null != m_medium) {
            m_medium.setVisible(isVisible);
        }
        checkStructure();
    }

    public void setRightVisibility(boolean isVisible) {
        m_right.setVisible(isVisible);
        checkStructure();
    }

    /** @return the width the tri-mode panel takes with its divider, 0 when it is hidden. */
    public int getMediumWidth() {
        // The outer split always exists while the panel is shown. A 300 wide panel with a 10 pixel
        // divider gives 310.
        return null != m_medium && m_medium.isVisible() ? m_medium.getWidth() + m_outerSplit.getDividerSize() : 0;
    }

    /** Puts the dividers back at the face's width and the tri-mode panel's minimum width. */
    public void resetDivider() {
        if (null != m_outerSplit) {
            m_outerSplit.setDividerLocation(m_left.getPreferredSize().width);
        }
        if (null != m_innerSplit && m_medium instanceof ISizeProjection) {
            // The inner divider is measured within the inner split, so it sits at the panel's
            // minimum width.
            m_innerSplit.setDividerLocation(((ISizeProjection) m_medium).getCurrentMinimum().width);
        }
    }

    /**
     * Rebuilds the split panes so that only the visible components take part. New split panes
     * keep the divider locations given until they are first painted, whatever sizes they go through.
     */
    public void checkStructure() {
        boolean mediumShown = null != m_medium && m_medium.isVisible();
        boolean rightShown = m_right.isVisible();
        // The splits are rebuilt on every call, so divider positions the user dragged go back to
        // their defaults.
        removeAll();
        m_outerSplit = null;
        m_innerSplit = null;
        // Both shown gives left | (medium | right). Medium only gives left | medium, right only
        // gives left | right, and neither gives the face alone with no divider.
        Component rest = rightShown ? m_right : null;
        if (mediumShown) {
            rest = rightShown ? (m_innerSplit = newSplit(m_medium, m_right)) : m_medium;
        }
        if (null == rest) {
            add(m_left, BorderLayout.CENTER);
        } else {
            m_outerSplit = newSplit(m_left, rest);
            add(m_outerSplit, BorderLayout.CENTER);
            resetDivider();
        }
        // After removeAll and add, revalidate makes the layout run again.
        revalidate();
        repaint();
    }

    private static JSplitPane newSplit(Component left, Component right) {
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
        // The null border keeps the splits from drawing an extra frame around the components.
        split.setBorder(null);
        return split;
    }
}
