// Stand-in for the circleprogress library's ArcProgress: a 270-degree gauge with the value in the middle and a caption below.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArcProgress extends View {
    private static final int MAX = 100;
    private static final float SWEEP = 270f;

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int progress;
    private String bottomText = "";

    public ArcProgress(Context context) {
        this(context, null);
    }

    /**
     * Attributes only reach View, so colours, stroke width and maximum are fixed here rather than
     * read from XML as the library does.
     */
    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 10 * getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStrokeWidth(stroke);
        backgroundPaint.setColor(Color.LTGRAY);
        progressPaint.set(backgroundPaint);
        progressPaint.setColor(Color.rgb(33, 66, 145));
        textPaint.setColor(Color.rgb(33, 66, 145));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        // Clamps into 0..100, so 130 draws as 100 and -5 as 0, while the library lets the maximum
        // be set.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText == null ? "" : bottomText;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = backgroundPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 2 * half) {
            return;
        }
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        arcRect.set(left + half, top + half, left + size - half, top + size - half);
        float start = 90f + (360f - SWEEP) / 2;
        canvas.drawArc(arcRect, start, SWEEP, false, backgroundPaint);
        canvas.drawArc(arcRect, start, SWEEP * progress / MAX, false, progressPaint);

        float cx = arcRect.centerX();
        textPaint.setTextSize(size / 4);
        canvas.drawText(String.valueOf(progress), cx,
                arcRect.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        textPaint.setTextSize(size / 10);
        canvas.drawText(bottomText, cx, arcRect.bottom - textPaint.descent(), textPaint);
    }
}
