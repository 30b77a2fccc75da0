/*
 * Lays out the emulator window: a white BorderLayout panel whose centre is an SVGSplitPane holding
 * the emulator pane, a middle panel and a tabbed pane, and which sizes them through the
 * ISizeProjection contract. Sizing flows top-down. A target size for this panel loses the
 * platform's fixed frame margins, the emulator takes its projected share first, and the middle
 * panel and tabbed pane are fitted from the width left over. A static status value guarded by a
 * shared lock gates the resize listener, which only redistributes sizes while the status is 2. The
 * most recently constructed instance is kept statically for global lookup.
 */
package com.ti.eps.emu84.app;

import com.ti.eps.closeandmaxtabbedpane.CloseAndMaxTabbedPane;
import com.ti.eps.emu84.app.scripts.ISizeProjection;
import com.ti.eps.emu84.app.svg.FixFrame;
import com.ti.eps.emu84.app.svg.SVGSplitPane;
import com.ti.eps.emu84.util.PlatformManagement;
import com.ti.eps.emu84.util.TIDimension;
import com.ti.util.Logger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Acts both as a Swing container and as the root of the size-projection chain: each sizing method
 * splits a size among its children in emulator, middle panel, tabbed pane order.
 */
public class ContentPane extends JPanel implements ISizeProjection {
    
    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getInstance(ContentPane.class);
    public static final int TOOLBAR_HEIGHT=39;
    
    /**
     * Set by the last constructor call that passes the null checks; it stays null before that, so
     * getInstance can return null early in startup.
     */
    protected static ContentPane instance = null;
    SVGSplitPane splitWrapper = null;
    JFrame m_mainFrame = null;
    
    EmuPane_84SVG m_EmuPane = null;
    
    JPanel m_panelView3 = null;
    CloseAndMaxTabbedPane m_tabbedPane = null;
    LargeScreenPanel m_largeScreenPanel = null;
    
    /**
     * panelView3 is the one argument outside the null check, but most sizing methods call it
     * directly, so it must be a real panel. emuPane must be an EmuPane_84SVG, or the cast below
     * throws ClassCastException.
     */
    public ContentPane(JFrame mainFrame, EmuPane emuPane, JPanel panelView3, CloseAndMaxTabbedPane tabbedPane, LargeScreenPanel largeScreen) {
        super(new BorderLayout());
        if ( null != mainFrame &&
             null != emuPane && 
             null != tabbedPane &&
             null != largeScreen )
        {
            instance = this;
            m_mainFrame = mainFrame;
            m_EmuPane = (EmuPane_84SVG)emuPane;
            m_tabbedPane = tabbedPane;
            m_largeScreenPanel = largeScreen;
            m_panelView3 = panelView3;
            this.setOpaque(true);
            this.setBackground(Color.white);
            splitWrapper = new SVGSplitPane(emuPane, panelView3, tabbedPane);
            // The middle panel starts visible or hidden according to the application's tri-mode
            // flag.
            splitWrapper.setMediumVisibility(ApplicationMainForm.isF_show_trimode());
            this.add(splitWrapper, BorderLayout.CENTER); 
            
            this.addComponentListener(new ComponentAdapter(){
                
                @Override
                public void componentResized(ComponentEvent e) {
                    // Holding FixFrame's resize lock makes the status check, the size application
                    // and the status reset one step for any other code using that lock.
                    synchronized (FixFrame.resizingObj) 
                    {
                        ContentPane contentPane = (ContentPane) e.getSource();
                        // Status 2 marks a pending resize. With any other status, the event
                        // changes nothing.
                        if ( 2 == contentPane.getSizeStatus() ) {
                            contentPane.setCurrentMinimum(contentPane.calcCurrentMinimum());
                            TIDimension setContentSize = new TIDimension(contentPane.getSize());
                            // A negative width or height skips the update and leaves the status at
                            // 2, so the next resize event tries again.
                            if ( !setContentSize.hasNegative() )
                            {
                                // The emulator pane's own static status is marked pending before
                                // executeSetSize resets its size.
                                EmuPane_84SVG.setStaticSizeStatus(2);
                                executeSetSize(setContentSize);
                                // Dropping back to 1 makes later resize events do nothing until
                                // some caller sets the status to 2 again.
                                contentPane.setSizeStatus(1);
                                CloseAndMaxTabbedPane.resetLargeDividers();
                                CloseAndMaxTabbedPane.resetScriptDividers();
                            }
                        }
                    }
                }
            });
            
        }
        else
        {
            throw new IllegalArgumentException("Content Pane elements are null.");
        }
    }
    
    public static ContentPane getInstance()
    {
        return instance;
    }
    
    public void resetDividerPosition()
    {
        splitWrapper.resetDivider();
    }
    
    public void setView3Visibility( boolean isVisible ) {
        splitWrapper.setMediumVisibility(isVisible);
    }
    
    public void setTabbedPaneVisibility( boolean isVisible ) {
        splitWrapper.setRightVisibility(isVisible);
    }
    
    public SVGSplitPane getSplitWrapper() {
        return splitWrapper;
    }
    
    /**
     * Sizes the frame to its content pane's preferred width, and to the menu bar's preferred
     * height plus the content pane's preferred height. The frame is expected to have a menu bar
     * installed.
     */
    public void resetMainFrameSize()
    {
        double width = 0.0;
        double height = 0.0;
        width = m_mainFrame.getContentPane().getPreferredSize().getWidth();
        height = m_mainFrame.getJMenuBar().getPreferredSize().getHeight() + m_mainFrame.getContentPane().getPreferredSize().getHeight();
        // Warns only when both values are zero; a single zero dimension passes silently.
        if ( 0.0 == width && 0.0 == height )
        {
            LOG.warning("MainFrame size is 0,0. It may exist a problem.");
        }
        m_mainFrame.setSize((int)width,(int)height);
    }

    /**
     * Width is the emulator's height times its SVG factor, plus the middle panel's minimum width
     * and the larger of the tabbed pane's current and minimum widths, each added only if visible.
     * For example, factor 0.5, height 800, middle minimum 310, tab size 200 and tab minimum 280
     * give 400+310+280=990. Height is the larger of this panel's and the emulator's heights, plus
     * the menu bar, then raised to at least the frame height.
     */
    @Override
    public Dimension getPreferredSize() 
    {
        double width = 0.0;
        double height = 0.0;
        try
        {
            double svgFactor = m_EmuPane.getSVGFactor();
            width = svgFactor*m_EmuPane.getSize().getHeight();
            height = (this.getSize().getHeight() > m_EmuPane.getSize().getHeight())? this.getSize().getHeight() : m_EmuPane.getSize().getHeight();
            if ( null != m_mainFrame )
            {
                if ( null != m_mainFrame.getJMenuBar() )
                {
                    height += m_mainFrame.getJMenuBar().getPreferredSize().getHeight();
                }
                height = (height > m_mainFrame.getSize().getHeight())? height : m_mainFrame.getSize().getHeight();
            }
            
            if ( m_panelView3.isVisible() )
            {
                width += m_panelView3.getMinimumSize().getWidth();
            }
            if ( m_tabbedPane.isVisible() )
            {
                width += (m_tabbedPane.getSize().getWidth() < m_tabbedPane.getMinimumSize().getWidth())? m_tabbedPane.getMinimumSize().getWidth() : m_tabbedPane.getSize().getWidth();
            }
        }
        catch ( Exception e )
        {
            // After an exception, whatever was accumulated so far is returned, which may be 0x0.
            LOG.warning("Issue when getting preferred size. ",e);
        }
        if ( 0.0 == width || 0.0 == height )
        {
            LOG.warning("Preferred Size for Content pane is zero. It might exist a problem.");
        }
        return new Dimension((int)width,(int)height);
    }
    
    /**
     * Same computation as getPreferredSize without the emulator's own width term, so the width
     * covers only the visible side panels. Unlike getPreferredSize, it does not warn on zero.
     */
    public Dimension getExtraSize() 
    {
        double width = 0.0;
        double height = 0.0;
        try
        {
            height = (this.getSize().getHeight() > m_EmuPane.getSize().getHeight())? this.getSize().getHeight() : m_EmuPane.getSize().getHeight();
            if ( null != m_mainFrame )
            {
                if ( null != m_mainFrame.getJMenuBar() )
                {
                    height += m_mainFrame.getJMenuBar().getPreferredSize().getHeight();
                }
                height = (height > m_mainFrame.getSize().getHeight())? height : m_mainFrame.getSize().getHeight();
            }
            
            if ( m_panelView3.isVisible() )
            {
                width += m_panelView3.getMinimumSize().getWidth();
            }
            if ( m_tabbedPane.isVisible() )
            {
                width += (m_tabbedPane.getSize().getWidth() < m_tabbedPane.getMinimumSize().getWidth())? m_tabbedPane.getMinimumSize().getWidth() : m_tabbedPane.getSize().getWidth();
            }
        }
        catch ( Exception e )
        {
            LOG.warning("Issue when getting preferred size. ",e);
            
        }
        return new Dimension((int)width,(int)height);
    }
    
    /**
     * Example with both side panels visible, emulator minimum 0, emulator width 300 and tab
     * minimum 0: 280, raised to 300, plus 310 gives 610, plus 280 gives 890, with height 600.
     */
    @Override
    public Dimension getMinimumSize()
    {
        double width = 0.0;
        double height = 0.0;
        double tempWidth = 0.0;
        
        try
        {
            tempWidth = m_EmuPane.getMinimumSize().getWidth();
            // 280 stands in whenever the emulator reports a non-positive minimum width.
            width = (0.0 < tempWidth)? tempWidth : 280.0;
            if ( !m_panelView3.isVisible() && !m_tabbedPane.isVisible() )
            {
                // With the emulator alone, its own minimum is used as is: without the 280 fallback
                // and without being raised to its current width.
                width = m_EmuPane.getMinimumSize().getWidth();
            }
            else
            {
                // While a side panel is shown, the emulator's current width becomes the floor, so
                // the minimum never lets it shrink below its present width.
                width = (width < m_EmuPane.getSize().getWidth())? m_EmuPane.getSize().getWidth() : width;
            }
            // The minimum height is fixed, whatever the children report.
            height = 600.0;
            
            if ( m_panelView3.isVisible() )
            {
                width += 310.0;
            }
            if ( m_tabbedPane.isVisible() )
            {
                tempWidth = m_tabbedPane.getMinimumSize().getWidth();
                // A non-positive tabbed-pane minimum falls back to 280, as the emulator does
                // above.
                width += (0.0 < tempWidth)? tempWidth : 280.0;
            }
        }
        catch ( Exception e )
        {
            LOG.warning("Issue when getting window minimum size. ",e);
        }
        return new Dimension((int)width,(int)(height));
    }

    public JFrame getMainFrame() {
        return m_mainFrame;
    }
    
    public void checkStructure()
    {
        splitWrapper.checkStructure();
    }

    /**
     * Differs from projectionEnsureMin only by its capital P. It throws for every input and never
     * returns a size.
     */
    public TIDimension ProjectionEnsureMin(TIDimension pcurrentSize,
            TIDimension pminimumSize) throws NullPointerException {
        throw new NullPointerException("Can't obtain new minimun size.");
    }

    @Override
    public TIDimension getCurrentMinimum() {
        return calcCurrentMinimum();
    }

    /**
     * Splits a minimum size across the children. The emulator takes its share of newMinVal first,
     * and each visible side panel then computes its minimum from the width still unclaimed. For
     * example, 900 wide with an emulator share of 400 leaves 500 for the middle panel; if that
     * takes 310, 190 is left for the tabbed pane.
     */
    @Override
    public void setCurrentMinimum(TIDimension newMinVal) {
        // Set minimums for child components.
        try
        {
            TIDimension widthCounter = new TIDimension(newMinVal);
            TIDimension emuSize = m_EmuPane.calcCurrentMinimumFromParent(newMinVal);
            m_EmuPane.setCurrentMinimum(emuSize);
            widthCounter.width -= emuSize.width;
            
            TIDimension view3Size = null;
            if ( m_panelView3 instanceof ISizeProjection && m_panelView3.isVisible() )
            {
                ISizeProjection view3Panel = (ISizeProjection)m_panelView3;
                view3Size = view3Panel.calcCurrentMinimumFromParent(widthCounter);
                view3Panel.setCurrentMinimum(view3Size);
                widthCounter.width -= view3Size.width;
            }
    
            TIDimension tabSize = null;
            // The tabbed pane is the last consumer, so the remaining width is not reduced again.
            if ( m_tabbedPane.isVisible() )
            {
                tabSize = m_tabbedPane.calcCurrentMinimumFromParent(widthCounter);
                m_tabbedPane.setCurrentMinimum(tabSize);
            }
        }
        catch ( Exception e )
        {
            // Children updated before the exception keep their new minimums; later ones keep their
            // old ones.
            LOG.error("Issue when setting child minimum sizes.",e);
        }
    }

    @Override
    public TIDimension calcCurrentMinimumFromParent(TIDimension parentMinSize) {
        return getChildSizeFromParent(parentMinSize);
    }

    @Override
    public TIDimension calcCurrentMinimum() {
        // The frame's resolution-based minimum, less this panel's frame margins via
        // getChildSizeFromParent.
        TIDimension frameMinSize = FixFrame.getMinSizeVSResolution();
        return calcCurrentMinimumFromParent(frameMinSize);
    }

    @Override
    public boolean isValidSize(TIDimension pnewSize) { return false; }

    @Override
    public TIDimension projectionEnsureMin(TIDimension pcurrentSize, TIDimension pminimumSize) throws NullPointerException{
        // Returns null for every input, as does projectionNewMinSize below.
        return null;
    }

    public TIDimension projectionNewMinSize(TIDimension pcurrentSize, TIDimension pminimumSize) throws NullPointerException{
        return null;
    }

    /**
     * Projects a requested size onto the children without applying it. Each child converts its
     * share to its own child size and projects it; the projected widths are summed, and the
     * emulator's margins and any unclaimed width are added back. A failure anywhere leaves
     * returnSize null and surfaces as a NullPointerException.
     */
    @Override
    public TIDimension projectionSize(TIDimension pnewSize) throws NullPointerException
    {
        TIDimension returnSize = null;
        TIDimension newContSize = new TIDimension(pnewSize);
        try
        {
            TIDimension emuSize = m_EmuPane.getChildSizeFromParent(newContSize);
            emuSize = m_EmuPane.projectionSize(emuSize);
            newContSize.width -= emuSize.width;
            
            TIDimension view3Size = null;
            if ( m_panelView3 instanceof ISizeProjection && m_panelView3.isVisible() )
            {
                view3Size = ((ISizeProjection)m_panelView3).getChildSizeFromParent(newContSize);
                view3Size = ((ISizeProjection)m_panelView3).projectionSize(view3Size);
                newContSize.width -= view3Size.width;
                // Zeroing the side panels' heights keeps only the emulator's height in the merged
                // total, because the panels sit side by side.
                view3Size.height = 0;
            }
            
            TIDimension tabSize = null;
            if ( m_tabbedPane.isVisible() )
            {
                tabSize = m_tabbedPane.getChildSizeFromParent(newContSize);
                tabSize = m_tabbedPane.projectionSize(tabSize);
                tabSize.height = 0;
            }

            TIDimension mergeSizes = new TIDimension(0,0);
            mergeSizes.plus(emuSize);
            if ( null != view3Size )
            {
                mergeSizes.plus(view3Size);
            }
            if ( null != tabSize )
            {
                mergeSizes.plus(tabSize);
            }
            
            TIDimension diffSize = null;
            // The base margins come from the emulator pane's parent differences, not from this
            // panel's.
            diffSize = new TIDimension(m_EmuPane.getParentWidthDifference(),m_EmuPane.getParentHeightDifference());
            // Width that the children did not claim is kept. For example, a request 1000 wide with
            // children summing to 900 adds 100, so the result is 1000 plus the emulator's width
            // margin.
            if ( pnewSize.widerThan(mergeSizes) )
            {
                diffSize.width += pnewSize.width - mergeSizes.width;
            }
            
            if ( null != diffSize )
            {
                mergeSizes.plus(diffSize);
            }

            returnSize = mergeSizes;
        }
        catch ( Exception e )
        {
            
        }
        if ( null == returnSize )
        {
            throw new NullPointerException("Can't obtain new size for child.");
        }
        return returnSize;
    }

    
    /**
     * The checks run in order and a later match wins. 10.6 uses the 10.5 margin, 10.4 has its own,
     * and every other platform gets the default.
     */
    @Override
    public int getParentHeightDifference() 
    {
        int returnDiff = FixFrame.HEIGHT_DIFF;
        if ( PlatformManagement.isMac10_6() ) {
            returnDiff = FixFrame.HEIGHT_DIFF_MAC10_5;
        }
        if ( PlatformManagement.isMac10_5() ) {
            returnDiff = FixFrame.HEIGHT_DIFF_MAC10_5;
        }
        if ( PlatformManagement.isMac10_4() ) {
            returnDiff = FixFrame.HEIGHT_DIFF_MAC10_4;
        }
        return returnDiff;
    }

    /**
     * Unlike the height margin, 10.4 has no width case and uses the default.
     */
    @Override
    public int getParentWidthDifference() 
    {
        int returnDiff = FixFrame.WIDTH_DIFF;
        if ( PlatformManagement.isMac10_6() ) {
            returnDiff = FixFrame.WIDTH_DIFF_MAC10_5;
        }
        if ( PlatformManagement.isMac10_5() ) {
            returnDiff = FixFrame.WIDTH_DIFF_MAC10_5;
        }
        return returnDiff;
    }
    
    /**
     * Subtracts this panel's platform margins from a parent size. With margins of 16 and 40, for
     * example, 1000x700 becomes 984x660. Any failure, such as a null parentSize, is logged and
     * rethrown as a NullPointerException.
     */
    @Override
    public TIDimension getChildSizeFromParent(TIDimension parentSize) throws NullPointerException
    {
        TIDimension childSize = null;
        TIDimension diffSize = new TIDimension(getParentWidthDifference(),getParentHeightDifference());
        try
        {
            childSize = parentSize.substract(diffSize);
        }
        catch ( Exception ex )
        {
            LOG.error("Issue when calculating child size.",ex);
        }
        if ( null == childSize )
        {
            throw new NullPointerException("Can't obtain new size for child.");
        }
        return childSize;
    }
    
    /**
     * Inverse of getChildSizeFromParent: the child size plus the same margins.
     */
    @Override
    public TIDimension getParentSizeFromChild(TIDimension childSize) throws NullPointerException
    {
        TIDimension parentSize = null;
        TIDimension diffSize = new TIDimension(getParentWidthDifference(),getParentHeightDifference());
        try
        {
            diffSize.plus(childSize);
            parentSize = diffSize;
        }
        catch ( Exception ex )
        {
            LOG.error("Issue when calculating parent size.",ex);
        }
        if ( null == parentSize )
        {
            throw new NullPointerException("Can't obtain new size for parent.");
        }
        return parentSize;
    }
    
    /**
     * Shared resize status, starting at 1; the setter replaces it by autoboxing rather than
     * mutating it.
     */
    public static Integer resizingSynch = new Integer(1);
    /**
     * Lock guarding every read and write of resizingSynch.
     */
    public static Object resizingObj = new Object(); 
    
    /**
     * Static, so all ContentPane instances share one status, which the resize listener reads
     * through getSizeStatus.
     */
    public static void setStaticSizeStatus(int newStatus) {
        synchronized (resizingObj) {
            // Only statuses 1 and 2 are accepted.
            if ( 1 != newStatus && 2 != newStatus )
            {
                return;
            }
            resizingSynch = newStatus;
        }
    }
    
    /**
     * The read happens under the same lock as the write, so callers see the latest accepted
     * status.
     */
    public static int getStaticSizeStatus() {
        int returnVal = 0;
        synchronized (resizingObj) {
            returnVal = resizingSynch;
        }
        return returnVal;
    }
    
    /**
     * The instance accessors delegate to the shared static status.
     */
    @Override
    public int getSizeStatus() { return getStaticSizeStatus(); }

    @Override
    public void setSizeStatus(int newStatus) { setStaticSizeStatus(newStatus); }

    /**
     * Applies the same split as projectionSize, but each child is resized along the way. The
     * emulator goes first, then the middle panel and tabbed pane, each taking its share from the
     * width left by the previous step. An exception is logged, and children already resized keep
     * their new sizes.
     */
    @Override
    public void executeSetSize(TIDimension pnewSize) 
    {
        TIDimension newContSize = new TIDimension(pnewSize);
        try
        {
            TIDimension emuSize = m_EmuPane.getChildSizeFromParent(newContSize);
            emuSize = m_EmuPane.projectionSize(emuSize);
            m_EmuPane.resetSize(emuSize);
            // The split divider is reset right after the emulator changes size, before the side
            // panels are sized.
            this.resetDividerPosition(); 
            newContSize.width -= emuSize.width;
            
            TIDimension view3Size = null;
            if ( m_panelView3 instanceof ISizeProjection && m_panelView3.isVisible() )
            {
                view3Size = ((ISizeProjection)m_panelView3).getChildSizeFromParent(newContSize);
                view3Size = ((ISizeProjection)m_panelView3).projectionSize(view3Size);
                System.out.println("execute Size - View3 Size - "+emuSize);
                m_panelView3.setSize(view3Size);
                newContSize.width -= view3Size.width;
                view3Size.height = 0;
            }
            
            TIDimension tabSize = null;
            if ( m_tabbedPane.isVisible() )
            {
                tabSize = m_tabbedPane.getChildSizeFromParent(newContSize);
                tabSize = m_tabbedPane.projectionSize(tabSize);
                m_tabbedPane.setSize(tabSize);
                tabSize.height = 0;
            }
        }
        catch ( Exception e )
        {
            LOG.error("Issue when setting child sizes.",e);
        }
    }
    
    /**
     * Every branch yields 10, so the result is 10 for any platform and any visibility of the side
     * panels.
     */
    public int getExtraWidth()
    {
        int returnVal = 0;
        if ( null != m_tabbedPane && 
             !m_tabbedPane.isVisible() && 
              null != m_panelView3 &&
             !m_panelView3.isVisible() )
        {
            if ( PlatformManagement.isMac() )
            {
                returnVal = 10;
                
            }
            else
            {
                returnVal = 10;
            }
        }
        else
        {
            returnVal = 10;
        }
        
        return returnVal;
    } 
    
}
