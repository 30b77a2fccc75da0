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
    private JSplitPane m_outerSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    private JSplitPane m_innerSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
    private boolean m_dividersPending = true;

    public SVGSplitPane(EmuPane left, JPanel medium, CloseAndMaxTabbedPane right) {
        super(new BorderLayout());
        m_left = left;
        m_medium = medium;
        m_right = right;
        m_outerSplit.setBorder(null);
        m_innerSplit.setBorder(null);
        m_outerSplit.setResizeWeight(0.0);
        m_innerSplit.setResizeWeight(0.0);
        if (m_medium instanceof ISizeProjection) {
            ISizeProjection view3 = (ISizeProjection) m_medium;
            view3.setCurrentMinimum(view3.calcCurrentMinimum());
        }
        checkStructure();
    }

    public void setMediumVisibility(boolean isVisible) {
        if (null != m_medium) {
            m_medium.setVisible(isVisible);
        }
        checkStructure();
    }

    public void setRightVisibility(boolean isVisible) {
        m_right.setVisible(isVisible);
        checkStructure();
    }

    /** Puts the dividers back at the face's width and the tri-mode panel's width. */
    public void resetDivider() {
        m_outerSplit.setDividerLocation(m_left.getPreferredSize().width);
        if (m_medium instanceof ISizeProjection) {
            m_innerSplit.setDividerLocation(((ISizeProjection) m_medium).getCurrentMinimum().width);
        }
    }

    /** Rebuilds the split panes so that only the visible components take part. */
    public void checkStructure() {
        boolean mediumShown = null != m_medium && m_medium.isVisible();
        boolean rightShown = m_right.isVisible();
        Component rest = null;
        if (mediumShown && rightShown) {
            m_innerSplit.setLeftComponent(m_medium);
            m_innerSplit.setRightComponent(m_right);
            rest = m_innerSplit;
        } else if (mediumShown) {
            rest = m_medium;
        } else if (rightShown) {
            rest = m_right;
        }
        removeAll();
        if (null == rest) {
            add(m_left, BorderLayout.CENTER);
        } else {
            m_outerSplit.setLeftComponent(m_left);
            m_outerSplit.setRightComponent(rest);
            add(m_outerSplit, BorderLayout.CENTER);
        }
        m_dividersPending = true;
        revalidate();
        repaint();
    }

    /** Places the dividers once the new structure has its size, before the split panes lay out. */
    @Override
    public void doLayout() {
        super.doLayout();
        if (m_dividersPending && getWidth() > 0 && getWidth() >= getMinimumSize().width) {
            m_dividersPending = false;
            resetDivider();
        }
    }
}
