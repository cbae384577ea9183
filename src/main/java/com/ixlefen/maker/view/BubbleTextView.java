package com.ixlefen.maker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A text bubble on the sticker area. Only its edit state is used: in edit, a frame is drawn
 * around it, as StickerView draws one around its bitmap.
 */
public class BubbleTextView extends View {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isInEdit;

    public BubbleTextView(Context context) {
        super(context);
        framePaint.setColor(Color.GRAY);
        framePaint.setStyle(Paint.Style.STROKE);
        // Two density-independent pixels: on a density of 2 the frame is 4 px wide.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        // Redraws so the frame appears or disappears at once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEdit) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), framePaint);
        }
    }
}
