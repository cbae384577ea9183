/*
 * Shows asset image paths in a grid and turns a tapped cell into a sticker on a shared layout.
 * getView inflates or recycles a row, stores the current position as a tag on its ImageView, and
 * loads the asset through Glide. The click listener reads that tag back to pick the path and hands
 * it, with the root layout given to the constructor, to a new StickerUtils. updateImageList swaps
 * the list contents in place and tells the grid to redraw.
 */
package com.ixlefen.maker.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ixlefen.maker.R;
import com.ixlefen.maker.utils.StickerUtils;
import com.ixlefen.maker.view.BubbleTextView;
import com.ixlefen.maker.view.StickerView;

import java.io.IOException;
import java.util.ArrayList;

public class GridViewMainAdapter extends BaseAdapter {
    private Context context;
    private int layoutResourceId;
    ArrayList<String> listStrImage;
    RelativeLayout mContentRootView;
    StickerUtils stickerUtils;
    private StickerView mCurrentView;
    private BubbleTextView mCurrentEditTextView;
    private ArrayList<View> mViews;

    /**
     * The list is kept by reference, so updateImageList also changes the caller's list. context
     * must be an Activity, because getView casts it to get the inflater.
     */
    public GridViewMainAdapter(Context context, int layoutResourceId, ArrayList<String> listStrImage, RelativeLayout mContentRootView) {
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.listStrImage = listStrImage;
        this.mContentRootView = mContentRootView;
    }

    @Override
    public int getCount() {
        return listStrImage.size();
    }

    @Override
    public Object getItem(int position) {
        return listStrImage.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        // The listener is attached only once per inflated row, so it cannot capture position. It
        // reads the tag instead, which the else branch refreshes each time the row is reused for
        // another cell.
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) row.findViewById(R.id.imgItem);
            holder.image.setTag(R.id.imgItem, position);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, a row reused for position 5 carries tag 5, so tapping it adds
                    // the sticker for listStrImage.get(5).
                    String item = listStrImage.get(Integer.parseInt(v.getTag(R.id.imgItem).toString()));
                    stickerUtils = new StickerUtils();
                    stickerUtils.addStickerView(context,item,mContentRootView);
                }
            });
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
            holder.image.setTag(R.id.imgItem, position);
        }
        Log.d("thunt", "path: " + listStrImage.get(position));
        try {

            // only loads the image if the asset exists
            context.getAssets().open(listStrImage.get(position)).close();
            Log.d("thunt", "" + Uri.parse("file:///android_asset/" + listStrImage.get(position)));
            Glide.with(context).load(Uri.parse("file:///android_asset/" + listStrImage.get(position))).into(holder.image);
        } catch (IOException e) {
        }
        return row;
    }

    public void updateImageList(ArrayList<String> newlist) {
        // Clearing and then adding keeps the same list object that getCount and the click listener
        // read.
        listStrImage.clear();
        listStrImage.addAll(newlist);
        notifyDataSetChanged();
    }

    static class ViewHolder {
        ImageView image;
    }
}
