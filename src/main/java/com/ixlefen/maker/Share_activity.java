package com.ixlefen.maker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Share screen: shows the image that the editor saved under /sdcard/Emoji_Create, named by the
 * extra "name", and sends it as a PNG through a chooser.
 */
public class Share_activity extends Activity {
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share);
        // The extra "name" must be set: a null child name makes this File constructor throw
        // NullPointerException.
        file = new File("/sdcard/Emoji_Create/", getIntent().getStringExtra("name"));

        ImageView imgShare = (ImageView) findViewById(R.id.img_share);
        // decodeFile gives null when the file is missing or not an image, which leaves the view
        // empty.
        imgShare.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/png");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(Intent.createChooser(share, "Share"));
            }
        });
    }
}
