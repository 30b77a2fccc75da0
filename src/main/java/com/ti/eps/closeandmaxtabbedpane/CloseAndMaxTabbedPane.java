/*
 * A tabbed pane for the main window whose tabs from index FIRST_SCRIPT_TAB on get a
 * title-plus-close-button component, while the lower tabs keep plain titles. The last pane
 * constructed is kept in a static field, so static methods can walk its tabs and reset every
 * nested split pane to its preferred sizes. As an ISizeProjection it keeps a minimum size that is
 * never below MIN_WIDTH by MIN_HEIGHT. Its parent offsets are zero, so parent and child sizes are
 * equal, and every requested size is raised to that minimum before setSize.
 */
package com.ti.eps.closeandmaxtabbedpane;

import com.ti.eps.emu84.app.ApplicationMainForm;
import com.ti.eps.emu84.app.ResourceManagement;
import com.ti.eps.emu84.app.scripts.ISizeProjection;
import com.ti.eps.emu84.util.TIDimension;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * Tabbed pane of the main window: tab 0 the large screen, tab 1 the key press history, tabs 2.. the
 * open scripts, each of these with a button that closes it.
 */
public class CloseAndMaxTabbedPane extends JTabbedPane implements ISizeProjection {

    private static final long serialVersionUID = 1L;
    public static final int FIRST_SCRIPT_TAB = 2;
    public static final int MIN_WIDTH = 280;
    public static final int MIN_HEIGHT = 420;

    /**
     * Each constructor overwrites this, so it holds the most recently built pane; the static reset
     * methods do nothing while it is null.
     */
    private static CloseAndMaxTabbedPane s_instance = null;
    private TIDimension m_minSize = new TIDimension(MIN_WIDTH, MIN_HEIGHT);
    /**
     * Only stored by setSizeStatus and returned by getSizeStatus here; it starts at 1.
     */
    private int m_sizeStatus = 1;

    public CloseAndMaxTabbedPane() {
        s_instance = this;
        setMinimumSize(m_minSize);
    }

    @Override
    public void insertTab(String title, Icon icon, Component component, String tip, int index) {
        super.insertTab(title, icon, component, tip, index);
        // addTab inserts at the current tab count, so the first two tabs added get no close button
        // and every later tab does.
        if (index >= FIRST_SCRIPT_TAB) {
            setTabComponentAt(index, new CloseTabComponent());
        }
    }

    /** Resets the dividers inside the large screen tab. */
    public static void resetLargeDividers() {
        // The range [0, 1) covers only tab 0.
        resetDividers(0, 1);
    }

    /** Resets the dividers inside the key history and script tabs. */
    public static void resetScriptDividers() {
        // Integer.MAX_VALUE is an open upper end; the loop also stops at the tab count.
        resetDividers(1, Integer.MAX_VALUE);
    }

    private static void resetDividers(int from, int to) {
        if (null == s_instance) {
            return;
        }
        for (int i = from; i < to && i < s_instance.getTabCount(); i++) {
            resetSplitPanes(s_instance.getComponentAt(i));
        }
    }

    private static void resetSplitPanes(Component comp) {
        // A JSplitPane is also a Container, so after its own reset the recursion below still
        // reaches split panes nested inside it.
        if (comp instanceof JSplitPane) {
            ((JSplitPane) comp).resetToPreferredSizes();
        }
        if (comp instanceof Container) {
            for (Component child : ((Container) comp).getComponents()) {
                resetSplitPanes(child);
            }
            // Revalidation comes after the children are reset, so the new divider positions are
            // laid out.
            comp.revalidate();
        }
    }

    /** Title of a script tab with its close button. */
    private class CloseTabComponent extends JPanel {
        private static final long serialVersionUID = 1L;

        CloseTabComponent() {
            super(new FlowLayout(FlowLayout.LEFT, 0, 0));
            setOpaque(false);
            add(new JLabel() {
                private static final long serialVersionUID = 1L;

                @Override
                public String getText() {
                    // The title is looked up on every paint, so setTitleAt on the pane shows here
                    // without touching the label; it gives "" while this component is in no tab,
                    // and the trailing space keeps the title off the button.
                    int index = indexOfTabComponent(CloseTabComponent.this);
                    return index >= 0 ? getTitleAt(index) + " " : "";
                }
            });
            JButton close = new JButton("x");
            close.setToolTipText(ResourceManagement.getResources().getString("Tab.Close", "###"));
            close.setMargin(new Insets(0, 2, 0, 2));
            close.setBorderPainted(false);
            close.setContentAreaFilled(false);
            close.setFocusable(false);
            close.addActionListener(e -> {
                // The index is found at click time because closing an earlier tab shifts the later
                // ones down.
                int index = indexOfTabComponent(CloseTabComponent.this);
                if (index >= FIRST_SCRIPT_TAB) {
                    // The tab is selected first because closeSelectedScript acts on the selected
                    // index, not on the index it is given.
                    setSelectedIndex(index);
                    ApplicationMainForm.getInstance().closeSelectedScript(index);
                }
            });
            add(close);
        }
    }

    @Override
    public TIDimension getCurrentMinimum() {
        return m_minSize;
    }

    @Override
    public void setCurrentMinimum(TIDimension newMinVal) {
        m_minSize = calcCurrentMinimumFromParent(newMinVal);
        setMinimumSize(m_minSize);
    }

    @Override
    public TIDimension calcCurrentMinimumFromParent(TIDimension parentMinSize) {
        // The parent differences are zero, so for a parent minimum of 300x400 the child size is
        // 300x400 and the result is 300x420.
        TIDimension childSize = getChildSizeFromParent(parentMinSize);
        return new TIDimension(Math.max(MIN_WIDTH, childSize.width), Math.max(MIN_HEIGHT, childSize.height));
    }

    @Override
    public TIDimension calcCurrentMinimum() {
        return new TIDimension(MIN_WIDTH, MIN_HEIGHT);
    }

    @Override
    public boolean isValidSize(TIDimension pnewSize) {
        return !pnewSize.hasNegative() && !m_minSize.widerThan(pnewSize) && pnewSize.tallerThanInc(m_minSize);
    }

    @Override
    public TIDimension projectionEnsureMin(TIDimension pcurrentSize, TIDimension pminimumSize) throws NullPointerException {
        // Each axis is taken separately: a current size of 250x500 with a minimum of 280x420 gives
        // 280x500.
        return new TIDimension(Math.max(pcurrentSize.width, pminimumSize.width),
                Math.max(pcurrentSize.height, pminimumSize.height));
    }

    @Override
    public TIDimension projectionSize(TIDimension pnewSize) throws NullPointerException {
        return projectionEnsureMin(pnewSize, getCurrentMinimum());
    }

    @Override
    public int getParentHeightDifference() {
        // Both differences are zero, so getChildSizeFromParent and getParentSizeFromChild return
        // sizes equal to their input.
        return 0;
    }

    @Override
    public int getParentWidthDifference() {
        return 0;
    }

    @Override
    public TIDimension getChildSizeFromParent(TIDimension parentSize) throws NullPointerException {
        return parentSize.substract(new TIDimension(getParentWidthDifference(), getParentHeightDifference()));
    }

    @Override
    public TIDimension getParentSizeFromChild(TIDimension childSize) throws NullPointerException {
        return new TIDimension(getParentWidthDifference(), getParentHeightDifference()).plus(childSize);
    }

    @Override
    public int getSizeStatus() {
        return m_sizeStatus;
    }

    @Override
    public void setSizeStatus(int newStatus) {
        m_sizeStatus = newStatus;
    }

    @Override
    public void executeSetSize(TIDimension pnewSize) {
        // The request is first raised to the current minimum, so setSize never gets a size below
        // m_minSize.
        setSize(projectionSize(pnewSize));
    }
}
