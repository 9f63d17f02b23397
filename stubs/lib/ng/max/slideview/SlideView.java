// Stand-in for the MAXDeliveryNG slideview library (ng.max.slideview): a thumb slid to the end reports completion.
package ng.max.slideview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A track with a round thumb at its start. Dragging the thumb to the end (90% of the track) and
 * letting go calls the listener; the thumb then springs back.
 */
public class SlideView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX, offset;
    private OnSlideCompleteListener listener;

    public interface OnSlideCompleteListener {
        void onSlideComplete(SlideView slideView);
    }

    public SlideView(Context context) {
        this(context, null);
    }

    /**
     * attrs only reach View here. The real SlideView's colour, slide text and button icon
     * attributes are not applied, and this stub draws no text on the track.
     */
    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSlideCompleteListener(OnSlideCompleteListener listener) {
        this.listener = listener;
    }

    private float travel() {
        return Math.max(1, getWidth() - getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(r + offset, r, r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = Math.max(0, Math.min(travel(), event.getX() - downX));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                offset = Math.max(0, Math.min(travel(), event.getX() - downX));
                boolean complete = offset >= travel() * 0.9f;
                offset = 0;
                invalidate();
                if (complete && listener != null) {
                    listener.onSlideComplete(this);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                return true;
        }
        return false;
    }
}
