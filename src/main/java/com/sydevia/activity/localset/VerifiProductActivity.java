/*
 * Hosts product-authenticity web pages in the inherited WebView, starting on the verification
 * page. loadPage loads one of three known pages and switches the pull-to-refresh listener to
 * match, so a pull-down reloads the page last chosen. When a page navigates to the scan address,
 * the WebViewClient starts the barcode scanner with request code 1. onActivityResult then pulls
 * the code out of the scan text, validates it and loads the verification page for that code. The
 * title-bar back button returns to the verification page or closes the screen, while the hardware
 * back key walks WebView history.
 */
package com.sydevia.activity.localset;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.WebActivity;

import app.util.AppUtils;

import com.app.fxw.R;
import com.dtr.zxing.activity.CaptureActivity;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.ui.controls.XTitleBar;

public class VerifiProductActivity extends WebActivity {

    public XTitleBar titleBar;

    /**
     * These are the three pages loadPage recognizes; it compares by exact string equality, so a
     * trailing slash or a query string makes a URL unknown.
     */
    public String homeUrl = "http://www.vendor.example/index.php";
    public String verifyTypeUrl = "http://m.vendor.example/user/act/get_verific_type.html";
    public String verifyUrl = "http://m.vendor.example/user/act/verific_authentic.html";

    /**
     * Each refresh listener reloads one fixed page, and whichever one loadPage set last decides
     * what a pull-down reloads.
     */
    public SwipeRefreshLayout.OnRefreshListener authRefreshListener = new SwipeRefreshLayout.OnRefreshListener()
    {
        @Override
        public void onRefresh()
        {
            webView.loadUrl(verifyUrl);
        }
    };
    public SwipeRefreshLayout.OnRefreshListener homeRefreshListener = new SwipeRefreshLayout.OnRefreshListener()
    {
        @Override
        public void onRefresh()
        {
            webView.loadUrl(homeUrl);
        }
    };
    public SwipeRefreshLayout.OnRefreshListener typeRefreshListener = new SwipeRefreshLayout.OnRefreshListener()
    {
        @Override
        public void onRefresh()
        {
            webView.loadUrl(verifyTypeUrl);
        }
    };

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onViewClick(int id) {

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initLayout(Bundle bundle) {
        setContentView(R.layout.verifi_sequ);
        super.initLayout(bundle);
        titleBar = (XTitleBar) findViewById(R.id.verification_title);
        // With history behind it and a page other than verification showing, left click returns to
        // the verification page rather than going back one step; otherwise the activity finishes.
        // Any URL containing the verification path, such as the page for one scanned code, counts
        // as the verification page.
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener()
        {

            @Override
            public void onLeftClick() {
                if(webView.canGoBack() && !verifyUrl.equals(webView.getUrl())
                        && !webView.getUrl().contains("m.vendor.example/user/act/verific_authentic"))
                {
                    loadPage(verifyUrl);
                }
                else
                {
                    finish();
                }
            }
        });

        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
        // Refresh starts paired with the verification page because that is the first page loaded.
        refreshLayout.setOnRefreshListener(authRefreshListener);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(verifyUrl);
        webView.setWebViewClient(new VerifyWebViewClient());
        // Only a back key-down with WebView history is consumed; returning false otherwise lets
        // the key reach the activity.
        webView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if(webView.canGoBack())
                        {
                            webView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadPage(String url)
    {
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light);

        webView.getSettings().setJavaScriptEnabled(true);
        // Any URL other than the three known pages is neither loaded here nor changes the refresh
        // listener, so the earlier listener stays active.
        if(homeUrl.equals(url))
        {
            webView.loadUrl(homeUrl);
            refreshLayout.setOnRefreshListener(homeRefreshListener);
        }
        else if(verifyTypeUrl.equals(url))
        {
            webView.loadUrl(verifyTypeUrl);
            refreshLayout.setOnRefreshListener(typeRefreshListener);
        }
        else if(verifyUrl.equals(url)){
            webView.loadUrl(verifyUrl);
            refreshLayout.setOnRefreshListener(authRefreshListener);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(data != null)
        {
            // Request code 1 matches the scanner started by VerifyWebViewClient; other results
            // only reach the superclass.
            if(requestCode == 1 && resultCode == 0)
            {
                String scanRet = data.getStringExtra("core_result");
                if(scanRet != null)
                {
                    // The code sits between the first '=' and the next ';' when both are found
                    // after index 0: for "k=ABC;" start is 1 and end is 5, giving "ABC". Without
                    // them the whole scan text is validated unchanged.
                    int start = scanRet.indexOf("=");
                    int end = scanRet.indexOf(";", start);
                    if(start > 0 && end > 0)
                    {
                        scanRet = scanRet.substring(start + 1, end);
                    }

                    if(AppUtils.isVerifyCode(scanRet))
                    {
                        String url = "http://m.vendor.example/user/act/verific_authentic/code/"+scanRet+".html";
                        webView.loadUrl(url);
                    }
                    else
                    {
                        Toast.makeText(this, FunSDK.TS("code_verifition"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        // The superclass always gets the result, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Forwarded to the WebView so its page is paused while the activity is not in the
        // foreground, and resumed with it.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Intercepts the scan address to open the scanner instead of loading it, and drives the
     * loading indicator from page start and finish.
     */
    public class VerifyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url != null && url.contains("http://m.vendor.example/user/act/scanCode.html"))
            {
                //打开扫描界面扫描条形码或二维码
                Intent openCameraIntent = new Intent(VerifiProductActivity.this, CaptureActivity.class);
                openCameraIntent.putExtra("QRcode", "Verfition");
                startActivityForResult(openCameraIntent, 1);
                // Returning true stops the WebView from loading the scan address itself.
                return true;
            }
            if(url != null)
            {
                // For other URLs loadPage loads the known pages and swaps the refresh listener;
                // the default result of false then lets the WebView handle the navigation as well.
                loadPage(url);
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            hideLoading();
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoading();
        }
    }
}
