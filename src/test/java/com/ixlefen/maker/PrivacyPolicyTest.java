/*
 * Builds the policy activity and checks three things. It loads the policy page with a loading
 * dialog up, its WebViewClient loads followed links in the same WebView, and the dialog closes
 * when a page finishes.
 */
package com.ixlefen.maker;

import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The privacy policy loads in a WebView behind a loading dialog. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {

    @Test
    public void loadsThePolicyAndClosesTheDialogWhenThePageFinishes() {
        Privacy_Policy_activity activity = Robolectric.buildActivity(Privacy_Policy_activity.class).setup().get();
        WebView webview = (WebView) activity.findViewById(R.id.webview);
        String url = "http://www.privacy-page.example/privacy.html";
        assertEquals(url, shadowOf(webview).getLastLoadedUrl());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        WebViewClient client = shadowOf(webview).getWebViewClient();
        // A return of true means the client handled the link itself, here by loading it in the
        // WebView.
        assertTrue(client.shouldOverrideUrlLoading(webview, "http://www.privacy-page.example/terms.html"));
        assertEquals("http://www.privacy-page.example/terms.html", shadowOf(webview).getLastLoadedUrl());
        // Called directly, since the shadow WebView loads nothing and never reports a finished
        // page.
        client.onPageFinished(webview, url);
        assertFalse(dialog.isShowing());
    }
}
