/*
 * Drives stickers by touch in the running editor and reads the outcome from child order, asset
 * paths and drawn pixels. Pure red marks a sticker in edit, and colours at chosen points show
 * where a sticker lies.
 */
package com.ixlefen.maker;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.ixlefen.maker.view.StickerView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Parts become stickers, and a sticker is selected, moved, scaled, rotated and deleted by touch. */
public class StickerTest extends EditorCase {

    @Test
    public void aGridTapAddsAPartInEditAndTheSameKindReplacesIt() {
        startEditor();
        selectTab(2);
        // A part of a new kind goes on top as child 1, in edit, and the default shape leaves edit.
        tapPart("Eyes/1.png");
        assertEquals(2, area.getChildCount());
        assertEquals("Eyes/1.png", sticker(1).getPathImg());
        assertTrue(inEdit(sticker(1)));
        assertFalse(inEdit(sticker(0)));

        // Another Eyes part replaces child 1 rather than adding a third child.
        tapPart("Eyes/2.png");
        assertEquals(2, area.getChildCount());
        assertEquals("Eyes/2.png", sticker(1).getPathImg());
        assertTrue(inEdit(sticker(1)));
    }

    @Test
    public void aPartReplacesItsPairInPlace() {
        startEditor();
        selectTab(2);
        tapPart("Eyes/1.png");
        selectTab(3);
        // EyesBig replaces the Eyes sticker at child 1, and MoreShape then replaces the shape at
        // child 0, keeping the order. Only the last replaced sticker is in edit.
        tapPart("EyesBig/1.png");
        selectTab(1);
        tapPart("MoreShape/1.png");
        assertEquals(2, area.getChildCount());
        assertEquals("MoreShape/1.png", sticker(0).getPathImg());
        assertEquals("EyesBig/1.png", sticker(1).getPathImg());
        assertTrue(inEdit(sticker(0)));
        assertFalse(inEdit(sticker(1)));
    }

    @Test
    public void aTouchOnEmptyAreaEndsEditingAndATouchOnAStickerSelectsIt() {
        startEditor();
        // (5, 5) is far outside the 96 px sticker centred in the area, so the touch lands on the
        // area itself.
        touch(MotionEvent.ACTION_DOWN, 5, 5);
        touch(MotionEvent.ACTION_UP, 5, 5);
        assertFalse(inEdit(sticker(0)));

        touch(MotionEvent.ACTION_DOWN, centreX(), centreY());
        touch(MotionEvent.ACTION_UP, centreX(), centreY());
        assertTrue(inEdit(sticker(0)));
    }

    @Test
    public void aPartLargerThanTheAreaIsScaledDownToFitAndCentred() {
        startEditor();
        // Worked case: 400x200 in a 100x100 view is scaled by 0.25 to 100x50 and centred at y 25
        // to 75. So rows 26 and 73 are filled and rows 23 and 77 are empty.
        Bitmap part = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        part.eraseColor(EYES_COLOR);
        StickerView sticker = new StickerView(activity);
        sticker.setBitmap(part);
        sticker.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        sticker.layout(0, 0, 100, 100);
        Bitmap drawn = snapshot(sticker);
        assertEquals(EYES_COLOR, drawn.getPixel(0, 26));
        assertEquals(EYES_COLOR, drawn.getPixel(99, 73));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(50, 23));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(50, 77));
    }

    @Test
    public void aDragMovesTheSticker() {
        startEditor();
        // 60 px right of the centre is beyond the 48 px half width, so that point stays empty
        // until the drag moves the sticker 60 px right.
        float x = centreX() + 60;
        assertEquals(Color.TRANSPARENT, snapshot(sticker(0)).getPixel((int) x, (int) centreY()));
        drag(centreX(), centreY(), x, centreY());
        assertEquals(SHAPE_COLOR, snapshot(sticker(0)).getPixel((int) x, (int) centreY()));
    }

    @Test
    public void theCornerControlScalesAndRotatesAboutTheCentre() {
        startEditor();
        // Turn the bottom right corner a quarter turn clockwise, 1.25 times as far from the centre.
        drag(centreX() + HALF, centreY() + HALF, centreX() - 60, centreY() + 60);
        // Over the two moves the corner goes from 67.9 to 84.9 px from the centre and from 45° to
        // 135°. So the matrix is scaled by 1.25 and turned 90°, and half a side becomes 60 px.
        Bitmap after = snapshot(sticker(0));
        // The delete control, once at the top left corner, is now at the top right, as far out.
        assertEquals(Color.RED, after.getPixel((int) (centreX() + 60), (int) (centreY() - 60)));
        // 56 px right of the centre lies inside the new 60 px half side.
        assertEquals(SHAPE_COLOR, after.getPixel((int) (centreX() + 56), (int) centreY()));
    }

    @Test
    public void theDeleteControlRemovesTheSticker() {
        startEditor();
        selectTab(2);
        tapPart("Eyes/1.png");
        // The Eyes sticker is on top and in edit, with its delete control at its top left corner,
        // HALF up and left of the area centre. The touch removes it and leaves the shape.
        touch(MotionEvent.ACTION_DOWN, centreX() - HALF, centreY() - HALF);
        assertEquals(1, area.getChildCount());
        assertEquals("Shape/1.png", sticker(0).getPathImg());
    }
}
