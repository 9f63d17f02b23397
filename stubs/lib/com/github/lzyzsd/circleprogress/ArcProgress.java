// Stand-in for the CircleProgress library (com.github.lzyzsd.circleprogress): an arc that draws progress out of max.
package com.github.lzyzsd.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArcProgress extends View {
    private static final float START = 144f, SWEEP = 252f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private int max = 100;

    public ArcProgress(Context context) {
        this(context, null);
    }

    /**
     * The attribute set goes only to View, so this stub keeps fixed colours and max 100, while the
     * library reads its arc_ attributes (colours, max, progress, angle) from it.
     */
    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            setProgress(progress);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight()), stroke = size / 12f;
        oval.set(stroke, stroke, size - stroke, size - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, START, SWEEP, false, paint);
        paint.setColor(Color.rgb(4, 30, 60));
        canvas.drawArc(oval, START, SWEEP * progress / max, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size / 5f);
        canvas.drawText(progress * 100 / max + "%", size / 2f, size / 2f + size / 15f, paint);
    }
}
