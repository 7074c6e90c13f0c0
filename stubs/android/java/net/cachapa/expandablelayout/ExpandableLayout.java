// Stand-in for net.cachapa.expandablelayout.ExpandableLayout (the "expandable-layout" library),
// which no registry reachable here serves in any version. Only the members
// the app calls: expand(), collapse(), isExpanded(), and the layout constructors. It starts
// collapsed, as the library does by default; collapsed it measures 0 high and draws nothing,
// expanded it is a plain FrameLayout. There is no animation.
package net.cachapa.expandablelayout;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    private boolean expanded = false;

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        requestLayout();
        invalidate();
    }

    public void collapse() {
        expanded = false;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!expanded) {
            setMeasuredDimension(getMeasuredWidth(), 0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (expanded) {
            super.dispatchDraw(canvas);
        }
    }
}
