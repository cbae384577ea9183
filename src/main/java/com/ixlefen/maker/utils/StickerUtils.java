/*
 * Builds a sticker view from an asset image and places it on a root layout. It either replaces a
 * sticker of the same kind or adds the new one on top. addStickerView decodes the bitmap, wires
 * the delete, edit and bring-to-top callbacks, and then asks getIndexOfSameType whether a child
 * with a matching top folder already exists. The selected sticker is held in a static field shared
 * by every instance, so setCurrentEdit and the static setInEdit also act on stickers added through
 * other instances.
 */
package com.ixlefen.maker.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixlefen.maker.view.BubbleTextView;
import com.ixlefen.maker.view.StickerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class StickerUtils {

    RelativeLayout mContentRootView;
    private ArrayList<View> mViews;
    private BubbleTextView mCurrentEditTextView;
    public static StickerView mCurrentView;

    /**
     * The top folder of iconPath is taken as the sticker's kind. A path without a slash counts as
     * a kind in its own right.
     */
    public  void addStickerView(Context context, String iconPath, RelativeLayout contentRootView) {
        mContentRootView = contentRootView;
        final StickerView stickerView = new StickerView(context);
        // mViews is created anew on each call, so it only tracks the sticker added by this call.
        mViews = new ArrayList<>();
        try {
            InputStream in = context.getAssets().open(iconPath);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            stickerView.setBitmap(bitmap);
            stickerView.setPathImg(iconPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                mContentRootView.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }

                // setCurrentEdit assigns mCurrentView before this sticker is on screen, and the
                // static setInEdit only clears the flag without clearing the field, so the field
                // is set whenever an edit callback fires.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // The touched sticker is drawn last, above the others in the area.
                mContentRootView.bringChildToFront(stickerView);
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContentRootView.setGravity(6);

        // a sticker of the same kind is replaced in place
        int resultIndex= getIndexOfSameType(iconPath.split("/")[0]);
        if(resultIndex!=-1){
            // The new sticker takes the old one's child index, so drawing order is kept. It is not
            // added to the list, so the delete and bring-to-top lists do not hold it.
            mContentRootView.removeViewAt(resultIndex);
            mContentRootView.addView(stickerView,resultIndex,lp);
            setCurrentEdit(stickerView);
        }else {
            mViews.add(stickerView);
            mContentRootView.addView(stickerView, lp);
            setCurrentEdit(stickerView);
        }
    }

    /**
     * Every child of mContentRootView is cast to StickerView, so the layout must hold only
     * stickers. The method returns the child index of the first match, or -1 if there is none.
     * Besides equal folders, Shape/MoreShape, Eyes/EyesBig, HappyMouth/SadMouth and Beard/Stache
     * count as one kind. For example, adding "EyesBig/b.png" while child 2 came from "Eyes/a.png"
     * returns 2.
     */
    private int getIndexOfSameType(String pathImgCurrent){

        for (int i = 0; i < mContentRootView.getChildCount(); i++) {
            String pathImg=((StickerView)mContentRootView.getChildAt(i)).getPathImg().split("/")[0];
            if(pathImg.equals(pathImgCurrent) ||(pathImgCurrent.equals("Shape") && pathImg.equals("MoreShape")) ||
                    (pathImgCurrent.equals("MoreShape") && pathImg.equals("Shape"))||
                    (pathImgCurrent.equals("Eyes") && pathImg.equals("EyesBig"))||
                    (pathImgCurrent.equals("EyesBig") && pathImg.equals("Eyes"))||
                    (pathImgCurrent.equals("HappyMouth") && pathImg.equals("SadMouth"))||
                    (pathImgCurrent.equals("SadMouth") && pathImg.equals("HappyMouth"))||
                    (pathImgCurrent.equals("Beard") && pathImg.equals("Stache"))||
                    (pathImgCurrent.equals("Stache") && pathImg.equals("Beard"))
            ){
                return i;
            }
        }
        return -1;
    }

    /**
     * This keeps only one sticker in edit state at a time. The previous sticker and any text
     * bubble are switched off before the new sticker is switched on.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }

        mCurrentView = stickerView;
        mCurrentView.setInEdit(true);

    }
    /**
     * Lets other code drop the edit highlight without an instance. The reference is kept, so later
     * edit callbacks still find it.
     */
    public static void setInEdit() {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
    }
}
