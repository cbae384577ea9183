/*
 * Runs a sticker-composing screen in which a row of sixteen category tabs picks an asset folder.
 * The folder's file paths go to a grid adapter, together with the content area. On start, and when
 * the clean button is pressed, the area is emptied, the first tab is highlighted and "Shape/1.png"
 * is added. Saving renders the area to a bitmap, writes it as a timestamped PNG on a worker
 * thread, then opens the share screen with the file name. When an interstitial ad is loaded, the
 * save waits until that ad is closed. The tab view list, the drawable pair list and
 * getTypeImgByIndex all share one index order, so they must change together.
 */
package com.ixlefen.maker;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlefen.maker.adapter.GridViewMainAdapter;
import com.ixlefen.maker.utils.StickerUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class MainActivity extends AppCompatActivity {
    private RelativeLayout mContentRootView;
    private Toolbar toolbar;
    private GridView grv_emoji;
    private LinearLayout lnlFunction;
    private ImageView imgSmiley;
    private ImageView imgEmoji;
    private ImageView imgEyes;
    private ImageView imgMoreEyes;
    private ImageView imgEyebrows;
    private ImageView imgHappyMouths;
    private ImageView imgSadMouths;
    private ImageView imgHands;
    private ImageView imgHats;
    private ImageView imgBeard;
    private ImageView imgGlasses;
    private ImageView imgNose;
    private ImageView imgStache;
    private ImageView imgHair;
    private ImageView imgMask;
    private ImageView imgMisc;
    private TextView tvTitle;
    private ImageView imgClean;
    /**
     * Tab views in on-screen order; entry i pairs with listObjectState entry i and with case i of
     * getTypeImgByIndex.
     */
    private ArrayList<ImageView> listImageViewMenu;
    private ArrayList<ObjectStateTab> listObjectState;
    /**
     * Asset paths listed for the current tab, such as "Eyes/1.png", which the grid adapter
     * receives.
     */
    private ArrayList<String> listStrImage;
    private GridViewMainAdapter gridAdapter;
    LinearLayout ll_back, ll_save;
    /**
     * Timestamp file name of the latest save, without extension; doInBackground writes it and
     * onPostExecute reads it to build the share extra.
     */
    String name;
    private InterstitialAd mInterstitialAd;
    /**
     * Set to "btn_save" by the save button so that onAdClosed knows a save is waiting behind the
     * ad.
     */
    String str_activity;
    /**
     * Save progress dialog, created and dismissed by LoadData.
     */
    Dialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // The ad object is created even with ads switched off, because the save click always calls
        // isLoaded on it; with nothing loaded, that returns false and the save runs at once.
        mInterstitialAd = new InterstitialAd(this);
        if (ConnectingConstData.isActive_adMob) {
            try {
                mInterstitialAd.setAdUnitId(ConnectingConstData.INTRESTITIAL_AD_ID);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // A save that was deferred behind the ad starts only after the ad is
                        // dismissed; the next ad is then requested so that a later save can show
                        // one.
                        if (str_activity.equalsIgnoreCase("btn_save")) {
                            LoadData task = new LoadData();
                            task.execute();
                        }
                        requestNewInterstitial();
                    }

                });
                // The first load starts here, so an ad may be ready by the time of the first save.
                requestNewInterstitial();
            } catch (Exception e) {

            }
        }
        // Order matters: findViews fills the view fields that addToList collects, and addToList
        // fills both lists that setImgDefault indexes.
        findViews();
        addToList();
        setImgDefault();
        executeDefault();

        // Returning true consumes every touch on the sticker area itself, after
        // StickerUtils.setInEdit has been called.
        mContentRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                StickerUtils.setInEdit();
                return true;
            }
        });

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ll_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Makes the same StickerUtils.setInEdit call as a touch on the empty area, before
                // the area is captured.
                StickerUtils.setInEdit();
                str_activity = "btn_save";
                // With a loaded ad, saving moves to onAdClosed; without one, LoadData runs
                // immediately.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();

                } else {
                    LoadData task = new LoadData();
                    task.execute();
                }
            }
        });

        imgClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets to the same state as first start: tab 0 is highlighted and the area is
                // rebuilt with only the default sticker.
                setImgDefault();
                executeDefault();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Renders the given layout into an ARGB_8888 bitmap. If the view has no measured height yet,
     * it is measured with UNSPECIFIED specs so that it takes its wanted size, laid out at the
     * origin and drawn. Otherwise its current width and height are used, and it is laid out again
     * at its current bounds before drawing. Only the view's own drawing lands in the bitmap, so
     * its position on screen does not shift the image.
     */
    private Bitmap loadBitmapFromView(RelativeLayout view) {
        Bitmap bitmap;
        if (view.getMeasuredHeight() <= 0) {
            int wrap = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(wrap, wrap);
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(c);
        } else {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
            view.draw(c);
        }
        return bitmap;
    }

    /**
     * Encodes the whole bitmap as PNG into memory first, then writes those bytes to "<name>.png"
     * in a fixed directory. It returns true when the write completes and false on any IOException.
     * The 100 quality argument has no effect for PNG, which is lossless.
     */
    public boolean saveImg(Bitmap bitmap, String name) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

        File saveDirectory = new File("/sdcard/Emoji_Create/");
        // have the object build the directory structure, if needed.
        saveDirectory.mkdirs();

        // For example, the name "yyyyMMdd_HHmmss"-formatted by LoadData becomes that string plus
        // ".png" inside saveDirectory.
        File f = new File(saveDirectory, name + ".png");
        FileOutputStream fo = null;
        try {
            // An IOException here is printed and returns false, so the share screen is not opened.
            f.createNewFile();
            fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            fo.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closes the stream again in every outcome; a failure during that close is ignored and
            // does not change the result.
            try {
                if (fo != null) {
                    fo.close();
                }
            } catch (IOException e) {
            }
        }
        return true;
    }

    /**
     * Builds and shows a non-cancelable dialog that uses the save_progressdialog layout. The
     * content view is set after show so that it replaces the layout the dialog installs when first
     * shown. A BadTokenException, thrown when the window can no longer host a dialog, is ignored.
     */
    public ProgressDialog createSaveDailog(Context mContext) {
        ProgressDialog dialog = new ProgressDialog(mContext);
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.save_progressdialog);
        // A transparent window background leaves only the custom layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setMessage("Please wait...");

        return dialog;
    }

    /**
     * Runs one save in three steps. First it captures the area on the UI thread. Next it writes
     * the file on a worker thread. Last, back on the UI thread, it opens the share screen or shows
     * a failure toast, and in both cases dismisses the dialog.
     */
    public class LoadData extends AsyncTask<Void, Void, Void> {
        ProgressDialog mProgress;
        Bitmap mBitmap;
        boolean saved;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The area is laid out and drawn here on the UI thread; only the PNG is written on the
            // worker thread.
            mBitmap = loadBitmapFromView(mContentRootView);
            pDialog = createSaveDailog(MainActivity.this);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Names have one-second resolution, so two saves within the same second get the same
            // name and the second overwrites the first file.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
            name = sdf.format(new Date());
            saved = saveImg(mBitmap, name);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (saved) {
                // The share screen receives only the file name with ".png", not the directory.
                // CLEAR_TOP reuses an existing share screen in the task and finishes any
                // activities above it.
                Intent i = new Intent(MainActivity.this, Share_activity.class);
                i.putExtra("name", name + ".png");
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } else {
                Toast.makeText(MainActivity.this, "Could not save the image", Toast.LENGTH_SHORT).show();
            }
            // Dismissed on both success and failure, so the dialog never outlives the task's
            // result.
            pDialog.dismiss();
        }
    }

    /**
     * Binds the layout's views to fields; mContentRootView is the rlt_addSticker area, which
     * receives stickers and is captured on save.
     */
    private void findViews() {
        ll_save = (LinearLayout) findViewById(R.id.ll_save);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        lnlFunction = (LinearLayout) findViewById(R.id.lnl_function);
        imgSmiley = (ImageView) findViewById(R.id.img_smiley);
        imgEmoji = (ImageView) findViewById(R.id.img_emoji);
        imgEyes = (ImageView) findViewById(R.id.img_eyes);
        imgMoreEyes = (ImageView) findViewById(R.id.img_more_eyes);
        imgEyebrows = (ImageView) findViewById(R.id.img_eyebrows);
        imgHappyMouths = (ImageView) findViewById(R.id.img_happy_mouths);
        imgSadMouths = (ImageView) findViewById(R.id.img_sad_mouths);
        imgHands = (ImageView) findViewById(R.id.img_hands);
        imgHats = (ImageView) findViewById(R.id.img_hats);
        imgBeard = (ImageView) findViewById(R.id.img_beard);
        imgGlasses = (ImageView) findViewById(R.id.img_glasses);
        imgHair = (ImageView) findViewById(R.id.img_hair);
        imgMask = (ImageView) findViewById(R.id.img_mask);
        imgMisc = (ImageView) findViewById(R.id.img_misc);
        imgNose = (ImageView) findViewById(R.id.img_nose);
        imgStache = (ImageView) findViewById(R.id.img_stache);
        grv_emoji = (GridView) findViewById(R.id.grv_emoji);
        mContentRootView = (RelativeLayout) findViewById(R.id.rlt_addSticker);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        imgClean = (ImageView) findViewById(R.id.img_clean);
    }

    /**
     * Highlights tab 0 with its selected drawable on a light grey background. All other tabs get
     * their normal drawable on white. It depends on addToList having filled both lists in matching
     * order.
     */
    public void setImgDefault() {
        for (int i = 0; i < listImageViewMenu.size(); i++) {
            ImageView imgView = listImageViewMenu.get(i);
            if (i == 0) {
                imgView.setImageResource(listObjectState.get(i).getmCLickState());
                imgView.setBackgroundColor(Color.parseColor("#EDEDED"));
            } else {
                imgView.setImageResource(listObjectState.get(i).getmNormalState());
                imgView.setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * Removes every sticker from the area, fills the grid with the "Shape" folder's paths, sets
     * the title to match, and adds "Shape/1.png" as the starting sticker.
     */
    private void executeDefault() {
        mContentRootView.removeAllViews();
        listStrImage = getAllNameImageByType(MainActivity.this, "Shape");
        gridAdapter = new GridViewMainAdapter(MainActivity.this, R.layout.grid_item_layout, listStrImage, mContentRootView);
        grv_emoji.setAdapter(gridAdapter);
        tvTitle.setText("Shape");
        new StickerUtils().addStickerView(MainActivity.this, "Shape/1.png", mContentRootView);
    }

    /**
     * Builds the sixteen tab views and their sixteen drawable pairs in the same order, then gives
     * each tab a click listener that remembers its own index.
     */
    public void addToList() {
        listImageViewMenu = new ArrayList<>();
        listImageViewMenu.add(imgSmiley);
        listImageViewMenu.add(imgEmoji);
        listImageViewMenu.add(imgEyes);
        listImageViewMenu.add(imgMoreEyes);
        listImageViewMenu.add(imgEyebrows);
        listImageViewMenu.add(imgHappyMouths);
        listImageViewMenu.add(imgSadMouths);
        listImageViewMenu.add(imgNose);
        listImageViewMenu.add(imgBeard);
        listImageViewMenu.add(imgStache);
        listImageViewMenu.add(imgGlasses);
        listImageViewMenu.add(imgHair);
        listImageViewMenu.add(imgMask);
        listImageViewMenu.add(imgMisc);
        listImageViewMenu.add(imgHats);
        listImageViewMenu.add(imgHands);

        listObjectState = new ArrayList<>();
        listObjectState.add(new ObjectStateTab(R.drawable.tab_normal_shape, R.drawable.tab_selected_shape));
        listObjectState.add(new ObjectStateTab(R.drawable.tab_normal_moreshape, R.drawable.tab_selected_moreshape));
        listObjectState.add(new ObjectStateTab(R.drawable.tab_normal_eyes, R.drawable.tab_selected_eyes));
        listObjectState.add(new ObjectStateTab(R.drawable.tab_normal_eyesbig, R.drawable.tab_selected_eyesbig));
        listObjectState.add(new ObjectStateTab(R.drawable.tab_normal_eyebrows, R.drawable.tab_selected_eyebrows));
        listObjectState.add(new ObjectStateTab(R.drawable.tab_normal_happymouth, R.drawable.tab_selected_happymouth));
        listObjectState.add(new ObjectStateTab(R.drawable.tab_normal_sadmouth, R.drawable.tab_selected_sadmouth));
        listObjectState.add(new ObjectStateTab(R.drawable.tab_normal_nose, R.drawable.tab_selected_nose));
        listObjectState.add(new ObjectStateTab(R.drawable.tab_normal_beard, R.drawable.tab_selected_beard));
        listObjectState.add(new ObjectStateTab(R.drawable.tab_normal_stache, R.drawable.tab_selected_stache));
        listObjectState.add(new ObjectStateTab(R.drawable.tab_normal_glasses, R.drawable.tab_selected_glasses));
        listObjectState.add(new ObjectStateTab(R.drawable.tab_normal_hair, R.drawable.tab_selected_hair));
        listObjectState.add(new ObjectStateTab(R.drawable.tab_normal_mask, R.drawable.tab_selected_mask));
        listObjectState.add(new ObjectStateTab(R.drawable.tab_normal_misc, R.drawable.tab_selected_misc));
        listObjectState.add(new ObjectStateTab(R.drawable.tab_normal_hats, R.drawable.tab_selected_hats));
        listObjectState.add(new ObjectStateTab(R.drawable.tab_normal_hands, R.drawable.tab_selected_hands));
        for (int i = 0; i < listImageViewMenu.size(); i++) {
            // A final copy of the loop index for the anonymous listener; the listener uses it both
            // to highlight the tab and to pick its folder.
            final int index = i;
            listImageViewMenu.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switching tabs only replaces the grid contents and the title; stickers
                    // already placed in the area stay.
                    changeState((ImageView) v, index);
                    String nameImg = getTypeImgByIndex(index);
                    listStrImage = getAllNameImageByType(MainActivity.this, nameImg);
                    gridAdapter = new GridViewMainAdapter(MainActivity.this, R.layout.grid_item_layout, listStrImage, mContentRootView);
                    grv_emoji.setAdapter(gridAdapter);
                    tvTitle.setText(nameImg);
                }
            });
        }
    }

    /**
     * Chooses the highlighted tab by comparing view ids, so this relies on each tab having a
     * distinct id. The matching tab gets its selected drawable on grey and all the others their
     * normal drawable on white.
     */
    public void changeState(ImageView pImageView, int i) {
        for (int j = 0; j < listImageViewMenu.size(); j++) {
            if (listImageViewMenu.get(j).getId() == pImageView.getId()) {
                listImageViewMenu.get(j).setBackgroundColor(Color.parseColor("#EDEDED"));
                listImageViewMenu.get(j).setImageResource(listObjectState.get(j).getmCLickState());
            } else {
                listImageViewMenu.get(j).setBackgroundColor(Color.WHITE);
                listImageViewMenu.get(j).setImageResource(listObjectState.get(j).getmNormalState());
            }
        }
    }

    /**
     * Lists one assets folder and prefixes each entry with the folder name. For example, type
     * "Eyes" with the file "1.png" gives "Eyes/1.png". If listing throws an IOException, the
     * result is an empty list, and an empty folder also gives an empty list.
     */
    private ArrayList<String> getAllNameImageByType(Context context, String type) {
        ArrayList<String> listStrImage = new ArrayList<>();
        String[] files = new String[0];
        try {
            files = context.getAssets().list(type);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < files.length; i++) {
            files[i] = type + "/" + files[i];
        }
        for (int i = 0; i < Arrays.asList(files).size(); i++) {
            listStrImage.add(Arrays.asList(files).get(i));
        }
        return listStrImage;
    }

    /**
     * Maps a tab index to its assets folder name, which is also shown as the title. Indices 0 to
     * 15 follow the tab order in addToList, and any other index falls back to "Shape".
     */
    private String getTypeImgByIndex(int index) {
        String type;
        switch (index) {
            case 0:
                type = "Shape";
                break;
            case 1:
                type = "MoreShape";
                break;
            case 2:
                type = "Eyes";
                break;
            case 3:
                type = "EyesBig";
                break;
            case 4:
                type = "Eyebrows";
                break;
            case 5:
                type = "HappyMouth";
                break;
            case 6:
                type = "SadMouth";
                break;
            case 7:
                type = "Nose";
                break;
            case 8:
                type = "Beard";
                break;
            case 9:
                type = "Stache";
                break;
            case 10:
                type = "Glasses";
                break;
            case 11:
                type = "Hair";
                break;
            case 12:
                type = "Mask";
                break;
            case 13:
                type = "Misc";
                break;
            case 14:
                type = "Hats";
                break;
            case 15:
                type = "Hands";
                break;
            default:
                type = "Shape";
        }
        return type;
    }

    /**
     * Builds a request marked for a test device and starts loading the interstitial ad. onAdClosed
     * calls this again after each ad is dismissed, so a fresh ad is loaded for the next save.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        mInterstitialAd.loadAd(adRequest);
    }
}
