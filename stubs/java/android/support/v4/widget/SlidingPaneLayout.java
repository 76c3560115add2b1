// Stand-in for android.support.v4.widget.SlidingPaneLayout (Android support library), which no
// registry serves. A horizontal LinearLayout: the first child is the menu pane, the second the
// content. Closed (the start), the menu pane is GONE and the content has the whole width; open,
// the menu pane shows beside the content.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SlidingPaneLayout extends LinearLayout {

    private boolean open;

    public SlidingPaneLayout(Context context) {
        this(context, null);
    }

    public SlidingPaneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (indexOfChild(child) == 0) {
            child.setVisibility(open ? VISIBLE : GONE);
        }
    }

    public boolean openPane() {
        return setOpen(true);
    }

    public boolean closePane() {
        return setOpen(false);
    }

    /**
     * This is false until openPane is called; the support library's isOpen is also true when both
     * panes fit.
     */
    public boolean isOpen() {
        return open;
    }

    private boolean setOpen(boolean open) {
        this.open = open;
        if (getChildCount() == 0) {
            return false;
        }
        getChildAt(0).setVisibility(open ? VISIBLE : GONE);
        return true;
    }
}
