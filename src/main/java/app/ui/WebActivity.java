/*
 * Hosts a WebView page inside a BaseActivity screen, with an optional pull-to-refresh wrapper, a
 * progress bar and a floating share button. Page-load progress from the WebChromeClient flows into
 * updateProgress, which hides the loading indicators once the load reaches 100. onDestroy detaches
 * and destroys the WebView before the base class cleans up.
 */
package app.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.app.fxw.R;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.widget.EnlargeDistanceSwipeRefreshLayout;
import com.sydevia.widget.MoveRelativeLayout;

/**
 * 使用 WebView 加载h5 页面
 */
public class WebActivity extends BaseActivity {

    public EnlargeDistanceSwipeRefreshLayout refreshLayout;
 
    public WebView webView;
    public ViewGroup layoutRoot;
    public ProgressBar progressBar;
    public MoveRelativeLayout shareLayout;


    @Override
    public void onDestroy() {
        // The views are detached from layoutRoot first, so the WebView is no longer in the
        // hierarchy when destroy() is called.
        if(layoutRoot != null) {
            layoutRoot.removeAllViews();
        }
        if(webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onViewClick(int id) {

    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        layoutRoot = findViewById(R.id.layoutRoot);

        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.pb);


        if(layoutRoot != null) {
            refreshLayout = layoutRoot.findViewById(R.id.swip);
        }
        // Appends a marker to the default user agent instead of replacing it, so pages can still
        // read the standard browser details.
        String userAgent = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(userAgent + ";xm-android-m");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                updateProgress(newProgress);
            }
        });
        shareLayout = findViewById(R.id.activity_web_share);
        if (shareLayout != null) {
            // The activity itself is the default click target, and setShareClickListener can
            // replace it later.
            shareLayout.setOnClickListener(this);
            shareLayout.setPosition(screenWidth, screenHeight / 2, 0);
        }

    }


    /**
     * 刷新布局
     */
    public void hideLoading() {
        if(refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        if(progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
    public void showLoading(){
        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null listener is ignored, so the current click handler stays in place.
     */
    public void setShareClickListener(View.OnClickListener listener){
        if(shareLayout !=null &&listener !=null){
            shareLayout.setOnClickListener(listener);
        }
    }

    /**
     * Progress runs from 0 to 100, and only exactly 100 triggers hideLoading, which also ends any
     * pull-to-refresh spinner.
     */
    public void updateProgress(int progress) {
        if(progressBar != null) {
            progressBar.setProgress(progress);
        }
        if(progress == 100){
            hideLoading();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
