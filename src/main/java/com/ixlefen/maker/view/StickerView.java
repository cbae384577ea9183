/*
 * Draws one bitmap through a single Matrix and edits that matrix by touch: a drag on the bitmap
 * moves it, a drag on the bottom right control scales and turns it about its centre, and a touch
 * on the top left control asks the listener to delete it. Placement waits until the view has a
 * size. Drawing and touch handling both call placeBitmap first, so they work from the same matrix.
 * lastX and lastY carry the previous touch point between events, so each move applies only the
 * change since the last one.
 */
package com.ixlefen.maker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * One part placed on the sticker area: its bitmap is drawn through a matrix that a drag moves and
 * the corner control scales and rotates about the bitmap's centre. In edit, a frame, a delete
 * control (top left) and a scale-and-rotate control (bottom right) are drawn around it.
 */
public class StickerView extends View {
    /**
     * Touch modes are chosen on ACTION_DOWN and kept until the finger lifts or the gesture is
     * cancelled.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_MOVE = 1;
    private static final int MODE_SCALE_ROTATE = 2;

    private Bitmap mBitmap;
    private String pathImg;
    private final Matrix matrix = new Matrix();
    /**
     * False until placeBitmap has set the matrix. setBitmap clears it so a new bitmap is placed
     * afresh, which also drops any earlier move, scale and turn.
     */
    private boolean placed;
    private boolean isInEdit;
    private OperationListener operationListener;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius of both controls, 12 dp. The same radius is used to draw them and to hit-test them.
     */
    private final float controlRadius;
    private int mode = MODE_NONE;
    private float lastX;
    private float lastY;

    public StickerView(Context context) {
        super(context);
        controlRadius = 12 * getResources().getDisplayMetrics().density;
        framePaint.setColor(Color.GRAY);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        deletePaint.setColor(Color.RED);
        scalePaint.setColor(Color.GREEN);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        placed = false;
        invalidate();
    }

    public void setPathImg(String pathImg) {
        this.pathImg = pathImg;
    }

    public String getPathImg() {
        return pathImg;
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /** Centres the bitmap in the view, scaled down to fit when it is larger, once the view has a size. */
    private void placeBitmap() {
        // A zero width or height means layout has not happened yet. Returning leaves placed false,
        // so a later draw or touch tries again. Callers must make sure mBitmap is not null.
        if (placed || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 400x200 bitmap in a 100x100 view gives min(1, min(0.25, 0.5)) = 0.25, so it
        // is drawn at 100x50. The cap at 1 keeps smaller bitmaps at full size.
        float scale = Math.min(1f, Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight()));
        matrix.setScale(scale, scale);
        // Continuing the example, the offsets are ((100-100)/2, (100-50)/2) = (0, 25), so the
        // bitmap covers y 25 to 75.
        matrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
        placed = true;
    }

    /** The bitmap's corners in view coordinates: top left, top right, bottom right, bottom left. */
    private float[] corners() {
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        // Pairs of x, y in bitmap coordinates, mapped in place. Indices 0-1 are the delete corner
        // and 4-5 the scale corner.
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        placeBitmap();
        canvas.drawBitmap(mBitmap, matrix, null);
        if (isInEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // (i + 2) % 8 wraps the last edge from bottom left back to top left. Following the
                // mapped corners keeps the frame on the bitmap after it is turned.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            canvas.drawCircle(c[0], c[1], controlRadius, deletePaint);
            canvas.drawCircle(c[4], c[5], controlRadius, scalePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        // Placed here too, so a touch that arrives before the first draw is hit-tested against the
        // final position.
        placeBitmap();
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // The delete control is checked first, so where it overlaps the scale control or
                // the bitmap it wins. Returning here skips the lastX update and leaves mode
                // unchanged.
                if (isInEdit && Math.hypot(x - c[0], y - c[1]) <= controlRadius) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                if (isInEdit && Math.hypot(x - c[4], y - c[5]) <= controlRadius) {
                    mode = MODE_SCALE_ROTATE;
                } else if (isInBitmap(x, y)) {
                    mode = MODE_MOVE;
                    if (operationListener != null) {
                        operationListener.onEdit(this);
                        // These run only when the bitmap body is touched, not a control, and
                        // onEdit runs before onTop.
                        operationListener.onTop(this);
                    }
                } else {
                    // Returning false on ACTION_DOWN tells the parent this view does not take the
                    // gesture, so the touch can go to a view beneath.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_SCALE_ROTATE) {
                    scaleAndRotate(x, y);
                }
                // Redraws on every move, even in MODE_NONE.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                break;
        }
        // Stored after every handled event, so the next ACTION_MOVE works from this point.
        lastX = x;
        lastY = y;
        return true;
    }

    /** Turns and scales the bitmap about its centre so that the corner control follows the finger. */
    private void scaleAndRotate(float x, float y) {
        float[] centre = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
        matrix.mapPoints(centre);
        // Distances from the centre before and after the move. Their ratio is the scale step, and
        // the change in angle is the turn.
        double lastDistance = Math.hypot(lastX - centre[0], lastY - centre[1]);
        double distance = Math.hypot(x - centre[0], y - centre[1]);
        // A point on the centre gives no angle and would make the ratio zero or infinite, so that
        // step is skipped.
        if (lastDistance == 0 || distance == 0) {
            return;
        }
        // Example: moving from 48 px right of and below the centre (distance 67.9, 45°) to 60 px
        // left of and below it (84.9, 135°) gives 1.25 and 90°, summed over the moves.
        float scale = (float) (distance / lastDistance);
        float degrees = (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0])
                - Math.atan2(lastY - centre[1], lastX - centre[0]));
        // Both are about the same point, so the scale and the turn do not disturb each other and
        // the centre stays fixed.
        matrix.postScale(scale, scale, centre[0], centre[1]);
        matrix.postRotate(degrees, centre[0], centre[1]);
    }

    private boolean isInBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted counts as a miss.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        // The touch is mapped back into bitmap coordinates, so the check follows the turned and
        // scaled outline, edges included.
        return point[0] >= 0 && point[1] >= 0 && point[0] <= mBitmap.getWidth() && point[1] <= mBitmap.getHeight();
    }

    /**
     * Callbacks to the sticker's owner. onDeleteClick passes no sticker, so the owner must know
     * which sticker it registered with.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
