package com.ti.eps.emu84.app.scripts;

import com.ti.eps.emu84.util.TIDimension;

/**
 * A component whose size is projected from its parent's size, honouring a minimum size.
 * Size status: 1 = size set, 2 = resize pending.
 */
public interface ISizeProjection {

    /**
     * SVGSplitPane puts its inner divider at this minimum's width.
     */
    TIDimension getCurrentMinimum();

    void setCurrentMinimum(TIDimension newMinVal);

    TIDimension calcCurrentMinimumFromParent(TIDimension parentMinSize);

    TIDimension calcCurrentMinimum();

    boolean isValidSize(TIDimension pnewSize);

    /**
     * NullPointerException is declared, so callers pass non-null sizes.
     */
    TIDimension projectionEnsureMin(TIDimension pcurrentSize, TIDimension pminimumSize) throws NullPointerException;

    TIDimension projectionSize(TIDimension pnewSize) throws NullPointerException;

    int getParentHeightDifference();

    int getParentWidthDifference();

    TIDimension getChildSizeFromParent(TIDimension parentSize) throws NullPointerException;

    TIDimension getParentSizeFromChild(TIDimension childSize) throws NullPointerException;

    /**
     * The status is 1 when the size is set and 2 when a resize is pending.
     */
    int getSizeStatus();

    void setSizeStatus(int newStatus);

    void executeSetSize(TIDimension pnewSize);
}
