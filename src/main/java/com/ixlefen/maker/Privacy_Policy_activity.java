/*
 * Shows a privacy policy web page in a full-screen WebView with no title bar and JavaScript
 * enabled. A blocking progress dialog opens before loading starts and closes when a page finishes
 * loading. Links the user taps load inside the same WebView instead of leaving the screen.
 */
package com.ixlefen.maker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Privacy_Policy_activity extends Activity {
    private static final String TAG = "Main";
    private ProgressDialog progressBar;

    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.privacy_policy);

        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        progressBar = ProgressDialog.show(Privacy_Policy_activity.this, "Please Wait...", "Loading...");

        // Loading the tapped URL here and returning true keeps navigation inside this WebView.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(TAG, "Processing webview url click...");
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i(TAG, "Finished loading URL: " + url);
                // The check avoids dismissing twice, because onPageFinished can run again for
                // every later page or link load.
                if (progressBar.isShowing()) {
                    progressBar.dismiss();
                }
            }
        });
        webview.loadUrl("http://www.privacy-page.example/privacy.html");
    }

    @Override
    protected void onDestroy() {
        // A page that never finished loading leaves the dialog up; it closes with the screen.
        if (progressBar.isShowing()) {
            progressBar.dismiss();
        }
        super.onDestroy();
    }
}
