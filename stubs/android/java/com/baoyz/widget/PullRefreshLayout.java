// Stand-in for com.baoyz.widget.PullRefreshLayout (the "PullRefreshLayout" library), which no
// registry reachable here serves in any version. Only the members the app
// calls: the layout constructors, setRefreshing(boolean), setOnRefreshListener(OnRefreshListener)
// and OnRefreshListener.onRefresh(). It holds one child (the list): a downward drag while that
// child cannot scroll up pulls the child down; released past 64dp it starts refreshing and calls
// the listener. A plain purple dot in the gap above the child stands for the indicator.
package com.baoyz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PullRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing = false;
    private boolean dragging = false;
    private float downY;
    private final int touchSlop;
    /** Distance the child must be pulled down to start a refresh; also the gap kept while refreshing. */
    private final int triggerDistance;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (64 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF5B2C83);
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Shows or hides the refreshing state; it does not call the listener. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        setOffset(refreshing ? triggerDistance : 0);
    }

    private View target() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void setOffset(float offset) {
        View target = target();
        if (target != null) {
            target.setTranslationY(offset);
        }
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View target = target();
        if (!isEnabled() || refreshing || target == null || target.canScrollVertically(-1)) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the touch.
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Half the finger's travel, at most twice the trigger distance.
                float pulled = Math.max(0, Math.min((ev.getY() - downY) / 2f, 2f * triggerDistance));
                setOffset(pulled);
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                View target = target();
                if (target != null && target.getTranslationY() >= triggerDistance) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    setOffset(0);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                setOffset(0);
                return true;
        }
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View target = target();
        if (target == null || target.getTranslationY() <= 0) {
            return;
        }
        // The dot grows with the pull and is full size once a release would refresh.
        float gap = target.getTranslationY();
        float progress = Math.min(1f, gap / triggerDistance);
        float radius = triggerDistance / 4f * progress;
        canvas.drawCircle(getWidth() / 2f, Math.min(gap, triggerDistance) / 2f, radius, paint);
    }
}
