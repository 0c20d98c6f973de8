package sybase.isql;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

/**
 * Split pane that applies a proportional divider location before its first paint.
 */
class MyJSplitPane extends JSplitPane {
    /**
     * True until the first paint finishes; while true, setDividerLocation resizes both children
     * itself instead of leaving that to the split pane alone.
     */
    boolean _firstPaint = true;
    /**
     * Last requested divider proportion; -1 means none has been set, so the first paint skips
     * applying one.
     */
    double _proportionalLocation = -1;

    MyJSplitPane(int orientation, Component leftComponent, Component rightComponent) {
        super(orientation, leftComponent, rightComponent);
    }

    /**
     * Expects both children to be JComponents, since the casts below throw otherwise. Only heights
     * are used, so the direct resizing fits a top and bottom split. Before layout a child's height
     * is 0, so nothing is resized and the stored value is applied again at first paint.
     */
    public void setDividerLocation(double proportionalLocation) {
        _proportionalLocation = proportionalLocation;
        if (_firstPaint) {
            // resize both components directly until the pane has been painted
            JComponent topPanel = (JComponent) getTopComponent();
            Dimension topPanelDim = topPanel.getSize();
            JComponent bottomPanel = (JComponent) getBottomComponent();
            Dimension bottomPanelDim = bottomPanel.getSize();

            if (topPanelDim.height != 0 && bottomPanelDim.height != 0) {
                // split according to proportionalLocation variable
                int newTopHeight = (int) (proportionalLocation * ((topPanelDim.height + bottomPanelDim.height)));
                int newBottomHeight = topPanelDim.height + bottomPanelDim.height - newTopHeight;

                topPanelDim.height = newTopHeight;
                bottomPanelDim.height = newBottomHeight;
                topPanel.setSize(topPanelDim);
                bottomPanel.setSize(bottomPanelDim);

            }
        }
        super.setDividerLocation(proportionalLocation);
    }

    public void paint(Graphics g) {
        // Re-applies the stored proportion once, when the children have real sizes. The flag is
        // cleared only after that call, so it still takes the direct-resize path; later calls go
        // straight to the split pane.
        if (_firstPaint) {
            if (_proportionalLocation != -1)
                setDividerLocation(_proportionalLocation);

            _firstPaint = false;
        }

        super.paint(g);
    }

}
