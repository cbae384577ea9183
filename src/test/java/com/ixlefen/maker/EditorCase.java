package com.ixlefen.maker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ixlefen.maker.view.StickerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/** Starts the editor as Android does and drives it as a person would: taps, touches and pixels. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class EditorCase {
    /** Every part placeholder is 96 px square, so a sticker's corners lie 48 px from its centre. */
    static final float HALF = 48;
    /**
     * Colours at the centres of the shape and eyes placeholder images.
     */
    static final int SHAPE_COLOR = 0xFFFFCC00;
    static final int EYES_COLOR = 0xFF1E3CC8;

    MainActivity activity;
    RelativeLayout area;

    @Before
    public void resetGlide() throws Exception {
        // Glide 3 is a static singleton that would keep the previous test's context.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        // tearDown is private, hence the reflection.
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // Ads start on before each test; a test that wants them off sets this afterwards.
        ConnectingConstData.isActive_adMob = true;
    }

    void startEditor() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work queued during startup before the area is looked up.
        idle();
        area = (RelativeLayout) activity.findViewById(R.id.rlt_addSticker);
    }

    static void idle() {
        // Runs every task due on the main looper, so a click's posted work is done before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void selectTab(int index) {
        ((LinearLayout) activity.findViewById(R.id.lnl_function)).getChildAt(index).performClick();
        idle();
    }

    /** Taps the grid image of that asset path in the open category. */
    void tapPart(String path) {
        GridView grid = (GridView) activity.findViewById(R.id.grv_emoji);
        // Assumes the grid is scrolled to the top, so that child i is item i; an item not laid out
        // would be missed.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i).equals(path)) {
                grid.getChildAt(i).findViewById(R.id.imgItem).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no grid item " + path);
    }

    StickerView sticker(int index) {
        return (StickerView) area.getChildAt(index);
    }

    float centreX() {
        return area.getWidth() / 2f;
    }

    float centreY() {
        return area.getHeight() / 2f;
    }

    /** Sends one touch event to the sticker area, which hands it to its stickers, top first. */
    void touch(int action, float x, float y) {
        // Down time and event time are both 0, which the stickers ignore.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        // Dispatched through the area, not to a sticker, so the area's child order decides which
        // sticker gets it first.
        area.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        // A midpoint step: scale ratios multiply and turns add, so two steps end where one would.
        touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    static Bitmap snapshot(View view) {
        // ARGB_8888 keeps exact colours, and areas where nothing is drawn stay transparent.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A sticker in edit shows its controls: the delete one is the only pure red on the area. */
    static boolean showsEditControls(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int pixel : pixels) {
            // An exact match: the frame is gray and the scale control green, so only the delete
            // control is pure red.
            if (pixel == Color.RED) {
                return true;
            }
        }
        return false;
    }

    static boolean inEdit(StickerView sticker) {
        return showsEditControls(snapshot(sticker));
    }
}
