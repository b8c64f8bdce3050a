package com.galdario.radio.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.galdario.radio.R;

/**
 * Shows a page in a WebView with a blocking loading dialog, and closes itself if loading fails.
 */
public class FacebookLikeActivity extends AppCompatActivity {

    private WebView webView;
    private ProgressDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facebook_like);

        // Set toolbar.
        setToolbar();

        // Obtain views references.
        webView = (WebView) findViewById(R.id.facebookLike);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The dialog is shown before loading starts. It is dismissed on page finish, on error
        // just before the activity closes, or when the activity is destroyed.
        loadingDialog = ProgressDialog.show(this, "", getString(R.string.loading), true);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // An error of the page itself ends the activity, so the user goes back to the
                // screen that launched it. A failed image or script leaves the page up.
                if (request.isForMainFrame()) {
                    Toast.makeText(view.getContext(), getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                    finish();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingDialog.dismiss();
            }
        });
        webView.loadUrl("https://www.facebook.com/exampleradioapps");
    }

    @Override
    protected void onDestroy() {
        loadingDialog.dismiss();
        super.onDestroy();
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.facebook_like);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes this activity instead of navigating to a parent; other items go to the
        // superclass.
        boolean wasHandled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                wasHandled = super.onOptionsItemSelected(item);
                break;
        }
        return wasHandled;
    }
}
