/*
 * Saves the sticker area through the Save button and checks the result end to end. The checks
 * cover the PNG's size and pixels, the progress dialog, the thread the area is drawn on and the
 * intent that opens the share screen. The same check runs with ads on and off, and a last test
 * drives the share screen on its own.
 */
package com.ixlefen.maker;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.ixlefen.maker.view.StickerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sticker area is saved as a PNG under /sdcard/Emoji_Create, shown and shared. */
public class SaveShareTest extends EditorCase {
    /**
     * Deleted after each test so one run's PNG does not meet the next.
     */
    private File saved;

    @After
    public void deleteSavedImage() {
        if (saved != null) {
            saved.delete();
        }
    }

    /**
     * Adds a second part, saves, and checks the PNG, the dialog and the start of the share screen,
     * and that the area is drawn into the PNG on the main thread, where the UI also draws it.
     */
    private void saveAndCheck() throws Exception {
        startEditor();
        selectTab(2);
        tapPart("Eyes/2.png");
        List<Thread> drawnOn = new CopyOnWriteArrayList<>();
        // Records the thread of every draw of this child of the area. It has no bitmap, so it adds
        // nothing to the PNG.
        StickerView probe = new StickerView(activity) {
            @Override
            public void draw(Canvas canvas) {
                drawnOn.add(Thread.currentThread());
                super.draw(canvas);
            }
        };
        probe.setPathImg("Probe/1.png");
        area.addView(probe);
        idle();
        // Draws caused by adding the probe are dropped, so only those after the Save click count.
        drawnOn.clear();
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // AsyncTasks run on this real thread, away from the main looper, so their background work
        // is off the main thread.
        ShadowPausedAsyncTask.overrideExecutor(worker);
        activity.findViewById(R.id.ll_save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The executor has one thread, so this empty task runs only after the save's background
        // work; get() waits until that work has ended.
        worker.submit(() -> { }).get();
        worker.shutdown();
        // Runs the results posted back to the main looper before the checks below.
        idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Share_activity.class.getName(), started.getComponent().getClassName());
        String name = started.getStringExtra("name");
        // Eight digits, an underscore, six digits, then .png.
        assertTrue(name.matches("\\d{8}_\\d{6}\\.png"));
        saved = new File("/sdcard/Emoji_Create/", name);
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(area.getWidth(), png.getWidth());
        assertEquals(area.getHeight(), png.getHeight());
        assertEquals(EYES_COLOR, png.getPixel((int) centreX(), (int) centreY()));
        // A point 44 px above the centre lies inside the shape's 48 px half side and shows the
        // shape rather than the eyes.
        assertEquals(SHAPE_COLOR, png.getPixel((int) centreX(), (int) (centreY() - 44)));
        // No pure red appears, so the sticker in edit was saved without its controls.
        assertFalse(showsEditControls(png));
        assertFalse(dialog.isShowing());
        assertFalse(drawnOn.isEmpty());
        // Every recorded draw ran on the main looper's thread.
        for (Thread thread : drawnOn) {
            assertEquals(Looper.getMainLooper().getThread(), thread);
        }
    }

    @Test
    public void saveGoesThroughTheClosedInterstitial() throws Exception {
        // Runs with isActive_adMob left true by the shared setup.
        saveAndCheck();
    }

    @Test
    public void saveWithAdsOffStartsAtOnce() throws Exception {
        // The same check with ads switched off.
        ConnectingConstData.isActive_adMob = false;
        saveAndCheck();
    }

    @Test
    public void shareScreenShowsTheImageAndSendsItAsPng() throws Exception {
        // A 30x20 PNG is written where the share screen looks, under a name that fits the
        // saved-file pattern.
        saved = new File("/sdcard/Emoji_Create/", "20261212_080000.png");
        saved.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Share_activity share = Robolectric.buildActivity(Share_activity.class,
                new Intent().putExtra("name", saved.getName())).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.img_share)).getDrawable()).getBitmap();
        // The screen shows the decoded file at its own size.
        assertEquals(30, shown.getWidth());
        assertEquals(20, shown.getHeight());

        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The stream is a file Uri for the same path the screen read.
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
