/*
 * Starts the editor and checks, through its views, which category is open. It also checks that a
 * tab tap opens another category, that Clean leaves only the default shape and that Back finishes
 * the activity.
 */
package com.ixlefen.maker;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor opens, a tab switches category, Clean and Back. */
public class EditorTest extends EditorCase {

    /**
     * Checks the tab row, grid and title together. There must be 16 tabs: only the selected one
     * has a tab_selected_ image on #EDEDED, and the others show tab_normal_ on white. Grid items
     * must equal folder/file for each asset file, in listing order, and the title must equal the
     * folder name.
     */
    private void assertCategory(int selected, String folder) throws Exception {
        LinearLayout tabs = (LinearLayout) activity.findViewById(R.id.lnl_function);
        assertEquals(16, tabs.getChildCount());
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ImageView tab = (ImageView) tabs.getChildAt(i);
            String state = i == selected ? "tab_selected_" : "tab_normal_";
            // The shadow can report a resource id only for a drawable that was created from a
            // resource.
            assertTrue(activity.getResources().getResourceEntryName(shadowOf(tab.getDrawable()).getCreatedFromResId()).startsWith(state));
            int background = i == selected ? Color.parseColor("#EDEDED") : Color.WHITE;
            assertEquals(background, ((ColorDrawable) tab.getBackground()).getColor());
        }
        GridView grid = (GridView) activity.findViewById(R.id.grv_emoji);
        String[] files = activity.getAssets().list(folder);
        assertEquals(files.length, grid.getAdapter().getCount());
        for (int i = 0; i < files.length; i++) {
            assertEquals(folder + "/" + files[i], grid.getAdapter().getItem(i));
        }
        assertEquals(folder, ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void editorOpensOnShapesWithTheDefaultStickerInEdit() throws Exception {
        startEditor();
        assertCategory(0, "Shape");
        // Glide loads the grid images off the main thread and hands them back through the looper.
        ImageView firstPart = (ImageView) ((GridView) activity.findViewById(R.id.grv_emoji)).getChildAt(0).findViewById(R.id.imgItem);
        // Up to 100 waits of 50 ms, about 5 s in all, each followed by idle so the looper can
        // deliver the loaded image.
        for (int i = 0; i < 100 && firstPart.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        // The centre of the first grid image shows the shape colour.
        assertEquals(SHAPE_COLOR, snapshot(firstPart).getPixel(firstPart.getWidth() / 2, firstPart.getHeight() / 2));
        assertEquals(1, area.getChildCount());
        assertEquals("Shape/1.png", sticker(0).getPathImg());
        assertTrue(inEdit(sticker(0)));
        // The default sticker is centred in the area, so the area's centre shows the shape.
        assertEquals(SHAPE_COLOR, snapshot(area).getPixel((int) centreX(), (int) centreY()));
    }

    @Test
    public void aTabTapSwitchesTabGridAndTitle() throws Exception {
        startEditor();
        // Index 5 opens HappyMouth, and index 15, the last tab, opens Hands.
        selectTab(5);
        assertCategory(5, "HappyMouth");
        selectTab(15);
        assertCategory(15, "Hands");
    }

    @Test
    public void cleanBringsBackTheSingleDefaultShape() throws Exception {
        startEditor();
        selectTab(2);
        tapPart("Eyes/1.png");
        selectTab(1);
        tapPart("MoreShape/2.png");
        // Before Clean, the area holds a MoreShape part in place of the shape, plus an Eyes part.
        activity.findViewById(R.id.img_clean).performClick();
        idle();
        assertCategory(0, "Shape");
        assertEquals(1, area.getChildCount());
        assertEquals("Shape/1.png", sticker(0).getPathImg());
    }

    @Test
    public void backClosesTheEditor() {
        startEditor();
        assertFalse(activity.isFinishing());
        // No idle is needed: the click marks the activity as finishing at once.
        activity.findViewById(R.id.ll_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
