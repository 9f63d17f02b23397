// Stand-in for the AndroidScratchCard library (in.myinnos.androidscratchcard): a grey cover the finger scratches away.
package in.myinnos.androidscratchcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The cover is a grid of cells; a touch clears the cells within a finger's radius and reports
 * the cleared share (0 to 1) to the listener.
 */
public class ScratchCard extends View {
    private static final int CELLS = 20;
    private final boolean[] cleared = new boolean[CELLS * CELLS];
    private final Paint paint = new Paint();
    private int clearedCount;
    private OnScratchListener listener;

    public interface OnScratchListener {
        void onScratch(ScratchCard scratchCard, float visiblePercent);
    }

    public ScratchCard(Context context) {
        this(context, null);
    }

    /**
     * attrs only reach View here, so the cover is always plain grey cells. A scratch drawable or
     * scratch width set in the layout has no effect, unlike the real ScratchCard.
     */
    public ScratchCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    public void setOnScratchListener(OnScratchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) CELLS, h = getHeight() / (float) CELLS;
        for (int i = 0; i < cleared.length; i++) {
            if (!cleared[i]) {
                int col = i % CELLS, row = i / CELLS;
                canvas.drawRect(col * w, row * h, (col + 1) * w, (row + 1) * h, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return true;
        }
        float w = getWidth() / (float) CELLS, h = getHeight() / (float) CELLS;
        // The clearing radius is fixed here at one eighth of the longer side, whatever scratch
        // width is asked for.
        float radius = Math.max(getWidth(), getHeight()) / 8f;
        boolean changed = false;
        for (int i = 0; i < cleared.length; i++) {
            float cx = (i % CELLS + 0.5f) * w - event.getX(), cy = (i / CELLS + 0.5f) * h - event.getY();
            if (!cleared[i] && cx * cx + cy * cy <= radius * radius) {
                cleared[i] = true;
                clearedCount++;
                changed = true;
            }
        }
        if (changed) {
            invalidate();
            if (listener != null) {
                listener.onScratch(this, clearedCount / (float) cleared.length);
            }
        }
        return true;
    }
}
