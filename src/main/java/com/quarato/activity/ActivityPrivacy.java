/*
 * Shows either the privacy policy or the terms page from bundled assets in a WebView, with two tab
 * buttons to switch between them. onCreate builds the title bar and tabs, lays them out from the
 * inherited screen size, reads an intent extra to pick the first page and loads it. Later, onClick
 * reloads the chosen page and the title bar's left side closes the activity. The layout is
 * recomputed on every configuration change, and the WebView is torn down in onDestroy.
 */
package com.quarato.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.quarato.bibicam.R;
import com.quarato.view.lxBtn;
import com.quarato.view.lxTopView;

import unnamed.AndroidUtils;
import unnamed.EventBus;
import unnamed.PrivacyWebViewClient;
import unnamed.ScrollTouchListener;
import unnamed.ShareUtils;
import unnamed.Side;
import unnamed.SideListener;

public class ActivityPrivacy extends ActivityBasic implements View.OnClickListener, SideListener {
    /**
     * Filled in onCreate from the boolean extra "IsTemsKey". It only picks the first page; tab
     * clicks call loadPage directly and leave it unchanged.
     */
    private boolean isTermsMode = false; // 默认隐私协议.
    private FrameLayout mainView = null;
    private lxTopView topView = null;
    private lxBtn privacyBtn = null;
    private lxBtn termsBtn = null;
    private WebView webView = null;

    /**
     * Static accessor that gives code outside the class the private WebView.
     */
    public static WebView getWebView(ActivityPrivacy privacy) {
        return privacy.webView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // layoutViews reads the inherited screenWidth and screenHeight fields, so the size refresh
        // has to come first.
        updateScreenSize();
        layoutViews();
        super.onConfigurationChanged(newConfig);
        Log.d("ActivityPrivacy", "onConfigurationChanged: " + (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the tag is already set while the base class runs its
        // own onCreate.
        this.tag = "ActivityPrivacy";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        AndroidUtils.setFullScreen(this, true);
        // initViews creates topView and both tab buttons, and layoutViews positions them, so it
        // must come first or layoutViews would get null views.
        initViews();
        layoutViews();
        // 获取传递过来的参数.
        Intent intent = getIntent();
        isTermsMode = intent.getBooleanExtra("IsTemsKey", false);

        // The title and tab texts are fetched again after applyLanguage, replacing the ones set in
        // initViews.
        applyLanguage();
        topView.setTitle(getString(R.string.PrivacyText));
        privacyBtn.setText(getString(R.string.ActPtf_privacy));
        termsBtn.setText(getString(R.string.ActPtf_condit));

        // false gives 0 (privacy) and true gives 1 (terms), matching loadPage's page numbers.
        int page = isTermsMode ? 1 : 0;
        loadPage(page);
    }

    /**
     * Builds the asset name from a prefix and the locale string resource PrivacyHttp. For example,
     * page 0 with "de" gives Privacy_de.html, and page 1 with "en" gives Terms_en.html, which is
     * then replaced by Terms_en.txt. Any page other than 0 counts as terms. The tab highlight is
     * switched before loading, and a new PrivacyWebViewClient is made for each load.
     */
    private void loadPage(int page) {
        String locale = getString(R.string.PrivacyHttp);
        String appendStr = (page == 0) ? "Privacy_" : "Terms_";
        appendStr += locale + ".html";
        if (appendStr.equals("Terms_en.html"))
            appendStr = "Terms_en.txt"; // 英文, 直接显示文本内容.

        privacyBtn.setSel(page == 0);
        termsBtn.setSel(page != 0);

        // A failed load is only printed. The tabs stay switched to the new page even then.
        try {
            String url = "file:///android_asset/" + appendStr;
            ShareUtils.loadWebPage(webView, url, new PrivacyWebViewClient(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        mainView = findViewById(R.id.ActPrivacyMainView);
        webView = findViewById(R.id.ActPrivacyWebView);
        topView = new lxTopView(this);
        topView.setTitle(getString(R.string.PrivacyText));
        topView.getLeftButton().setBackgroundResource(R.mipmap.top_icon_return);
        topView.getLeftButton().setVisibility(View.VISIBLE);
        // 右边图标不需要.
        topView.getRightButton().setVisibility(View.GONE);
        topView.listener = this;
        mainView.addView(topView);

        // Both tabs are added to mainView and get this activity as their click listener, which is
        // how onClick receives them.
        privacyBtn = lxBtn.create(this, mainView, false, getString(R.string.ActPtf_privacy),
                0xFF999999, 0xFF63C8E6, this);

        termsBtn = lxBtn.create(this, mainView, false, getString(R.string.ActPtf_condit),
                0xFF999999, 0xFF63C8E6, this);

        webView.setOnTouchListener(new ScrollTouchListener(this));

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on resume and unregistered on pause, so bus events reach this activity only
        // while it is in the foreground, and each register call has a matching unregister.
        EventBus.getBus().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getBus().unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        AndroidUtils.cancelToast();
        releaseWebView(webView);
        super.onDestroy();
    }

    /**
     * The view is taken out of mainView before it is cleared and destroyed. Nothing happens if
     * either view is null.
     */
    private void releaseWebView(WebView webView) {
        if (webView != null && mainView != null) {
            mainView.removeView(webView);
            webView.removeAllViews();
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
            webView.clearSslPreferences();
            webView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void layoutViews() {
        float screenWidth = this.screenWidth;
        float screenHeight = this.screenHeight;

        // Example for screenHeight 1334: dSpace 33.35, topH 133.4, tabH min(98, 150) = 98 then
        // halved to 49, space 16.675. The WebView then starts at y 199.075 and is 1101.575 high.
        float dSpace = screenHeight * 0.025f;
        float topH = screenHeight * 0.1f;
        // The cap of 150 applies before halving, so a tab is never more than 75 high.
        float tabH = Math.min(screenHeight * 49.0f / 667.0f, 150);
        tabH *= 0.5f;

        float viewX = 0.0f;
        float viewY = 0.0f;

        float space = dSpace / 2.0f;
        // 标题栏设置.
        AndroidUtils.setLayoutRect(viewX, viewY, screenWidth, topH, topView);
        // 设置标签按钮.
        viewY += topH;
        AndroidUtils.setLayoutRect(viewX, viewY, screenWidth / 2.0f, tabH, privacyBtn);
        AndroidUtils.setLayoutRect(viewX + screenWidth / 2.0f, viewY, screenWidth / 2.0f, tabH, termsBtn);
        viewY += tabH + space;

        // 设置网页位置.
        AndroidUtils.setLayoutRect(space, viewY, screenWidth - dSpace, screenHeight - viewY - dSpace, webView);
    }

    @Override
    public void onSideChanged(lxTopView view, Side side) {
        // Only the left side closes the activity; other sides are ignored.
        switch (side) {
            case Left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Two separate checks; v can match at most one tab.
        if (v == privacyBtn) {
            loadPage(0);
        }
        if (v == termsBtn) {
            loadPage(1);
        }
    }
}
