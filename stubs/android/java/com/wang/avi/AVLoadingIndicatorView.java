// Stand-in for com.wang.avi.AVLoadingIndicatorView (the "AVLoadingIndicatorView" loading-animation
// library), which no registry reachable here serves in any version. Only the
// members the app calls: the layout constructors, show() and hide(). It draws a plain spinning arc.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The app's purple, readable on the white and light grey screens it sits on.
        paint.setColor(0xFF5B2C83);
    }

    /** Shows the indicator. */
    public void show() {
        setVisibility(VISIBLE);
    }

    /** Hides the indicator and frees its place in the layout. */
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // wrap_content gives a 48dp square, like the library's default size.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float d = Math.min(w, h);
        if (d <= 0) {
            return;
        }
        float stroke = d / 8f;
        paint.setStrokeWidth(stroke);
        float left = getPaddingLeft() + (w - d) / 2f + stroke / 2f;
        float top = getPaddingTop() + (h - d) / 2f + stroke / 2f;
        oval.set(left, top, left + d - stroke, top + d - stroke);
        // One turn a second.
        float start = (SystemClock.uptimeMillis() % 1000L) * 360f / 1000f;
        canvas.drawArc(oval, start, 270f, false, paint);
        postInvalidateOnAnimation();
    }
}
