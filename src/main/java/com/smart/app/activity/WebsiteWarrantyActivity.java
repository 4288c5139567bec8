package com.smart.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.smart.app.BuildConfig;
import com.smart.app.BaseToolbarActivity;
import com.smart.app.R;
import com.smart.common.utils.LogUtil;
import com.smart.common.utils.ToastUtil;
import com.smart.tracker.SmartTracker;

import java.net.URISyntaxException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebsiteWarrantyActivity extends BaseToolbarActivity {

    /**
     * Intent extra keys read in onCreate: the title and address are strings, and the tracking type
     * is an int.
     */
    public static final String EXTRA_KEY_TITLE = "title";
    public static final String EXTRA_KEY_URL = "url";
    public static final String EXTRA_KEY_TYPE = "type";

    private static final String TAG = "WebsiteWarrantyActivity";

    private WebView webview;
    private ProgressBar progressBar;
    /**
     * Overwritten in onCreate by the url extra, so it holds null when the launching Intent has no
     * such extra.
     */
    private String URL = "";
    private String title;
    /**
     * Tracking selector from the type extra; it is -1 when absent, which makes trackPage match on
     * the title instead.
     */
    private int type;
    FrameLayout frameLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setBaseContentView(R.layout.activity_official_website);
        URL = getIntent().getStringExtra(EXTRA_KEY_URL);
        LogUtil.logggerD(TAG, "URL:" + URL);
        title = getIntent().getStringExtra(EXTRA_KEY_TITLE);
        type = getIntent().getIntExtra(EXTRA_KEY_TYPE,-1);

        // Page tracking runs only for a non-empty title, so a launch that carries only a type
        // extra records nothing.
        if (!TextUtils.isEmpty(title)) {
            setActivityTitle(title);
            trackPage(title);
        }
        frameLayout = findViewById(R.id.fl_web_view);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.INVISIBLE);

        // Created in code and added to the FrameLayout placeholder, so onDestroy can detach and
        // destroy this exact instance.
        webview = new WebView(this);
        frameLayout.addView(webview);

        //设置WebView调试模式
        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);

        //支持javascript
        webview.getSettings().setJavaScriptEnabled(true);
        // Images load automatically on KitKat and later; older releases defer them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webview.getSettings().setLoadsImagesAutomatically(false);
        }

        // The check is strictly greater than, so mixed content is allowed only above Lollipop, and
        // Lollipop itself keeps the WebView default.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webview.getSettings().setBlockNetworkImage(false);

        //设置自适应屏幕，两者合用
        webview.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        webview.getSettings().setDefaultTextEncodingName("utf-8");
        webview.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        // Pins text at 100 percent so the system font-size setting does not rescale page text.
        webview.getSettings().setTextZoom(100);
        webview.getSettings().setDomStorageEnabled(true);

        webview.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network and an unavailable one both count as offline. The early return
        // leaves the WebView visible but with no clients set and no URL loaded, so the user sees
        // only the toast.
        if (activeInfo == null || !activeInfo.isAvailable()) {
            //没有可用网络的时候，读取本地缓存
            webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            ToastUtil.showToast(this, getResources().getString(R.string.network_disable_check_now));
            return;
        } else {
            //有网络时候加载网络资源
            webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            // Kept hidden until onProgressChanged decides enough of the page has loaded.
            webview.setVisibility(View.INVISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true);
            }

            webview.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    progressBar.setVisibility(View.INVISIBLE);
                    Log.e(TAG, "onPageFinished");
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.e(TAG, "shouldOverrideUrlLoading");
                    if (url.contains("@vendor.example")) {
                        if (url.contains("mailto:")) {
                            url = url.replace("mailto:", "");
                        }
                        Pattern pattern = Pattern.compile("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");
                        Matcher matcher = pattern.matcher(url);
                        if (matcher.matches()) {
                            //邮箱
                            Intent data = new Intent(android.content.Intent.ACTION_SEND);
                            data.setType("text/plain");
                            data.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{url});
                            data.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                            data.putExtra(android.content.Intent.EXTRA_TEXT, "");
                            startActivity(Intent.createChooser(data, ""));
                        }
                        return true;
                    } else if (url.startsWith("intent://")) {
                        //启动intent协议
                        try {
                            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setComponent(null);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                intent.setSelector(null);
                            }
                            PackageManager packageManager = getPackageManager();
                            List<ResolveInfo> info = packageManager.queryIntentActivities(intent, 0);
                            // If any activity resolves, it is started. Otherwise the package name
                            // is cut from between "package=" and ";end", which expects ";end" to
                            // follow "package=". One particular package then falls back to loading
                            // a fixed web address.
                            if (info.size() > 0) {
                                //启动对应app
                                startActivityIfNeeded(intent, -1);
                            } else if (url.contains("package=")) {
                                String name = url.substring(url.indexOf("package=") + "package=".length(), url.indexOf(";end"));
                                if (name.contains("com.facebook.orca")) {
                                    webview.loadUrl("https://www.messenger.com/");
                                }
                            } else {
                                // Reached only when no activity resolves and the URL has no
                                // package= part.
                                ToastUtil.showToast(WebsiteWarrantyActivity.this, "您未安装 Messenger App！");
                            }
                            return true;
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                            // A malformed intent URI is logged and still consumed, so the WebView
                            // does not try to load it.
                            return true;
                        }
                    } else {
                        // Any other URL returns false, and the WebView loads it itself.
                        return false;
                    }

                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling stops loading the page whose certificate failed; the toast tells
                    // the user why nothing appears.
                    handler.cancel();// Android默认的处理方式
                    ToastUtil.showToast(WebsiteWarrantyActivity.this, getResources().getString(R.string.common_network_unsafe));
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // 当打开一个不存在的页面的时候显示的页面
                    view.loadUrl("javascript:document.body.innerHTML=\"" + "Page NO FOUND！" + "\"");
                    Log.e(TAG, "onReceivedError");
                    ToastUtil.showToast(WebsiteWarrantyActivity.this, getResources().getString(R.string.network_disable_check_now));
                }
            });

            webview.getSettings().setDomStorageEnabled(true);
            webview.setWebChromeClient(new WebChromeClient() {


                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Shows the bar on every progress update; onPageFinished hides it again.
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                    // For the two titles equal to the website and warranty-extension strings, the
                    // WebView appears on the first progress update. Every other page stays hidden
                    // until progress passes 80, so at 80 itself it is still hidden.
                    if (getResources().getString(R.string.common_website).equals(title)  || getResources().getString(R.string.common_warranty_extension).equals(title)){
                        webview.setVisibility(View.VISIBLE);
                    }else {
                        if (newProgress > 80) {
                            webview.setVisibility(View.VISIBLE);
                        }
                    }

                }
            });
            webview.loadUrl(URL);
        }

    }

    /**
     * With type -1, compares the title to four string resources and records the page path of each
     * match, or nothing if none match. Otherwise types 1 to 3 record the same
     * connection-instructions path, type 4 records a network-description path, and any other value
     * records nothing.
     */
    private void trackPage(String title) {
        if (type == -1) {
            if (title.equals(getString(R.string.common_google_assistant))) {
                SmartTracker.getInstance().trackPages("SideBarPage", "VoiceControlPage", "GoogleVoiceControlPage");
            }
            if (title.equals(getString(R.string.common_amazon_alexa))) {
                SmartTracker.getInstance().trackPages("SideBarPage", "VoiceControlPage", "AlexaVoiceControlPage");
            }
            if (title.equals(getString(R.string.common_warranty_extension))) {
                SmartTracker.getInstance().trackPages("SideBarPage", "WarrantyExtensionPage");
            }
            if (title.equals(getString(R.string.common_website))) {
                SmartTracker.getInstance().trackPages("SideBarPage", "WebsitePage");
            }
        } else {
            switch (type){
                case 1:
                    SmartTracker.getInstance().trackPageWithSuffix(new String[]{"AddRobotPage-", "CommonPage-", "ConnectionInstructions-"});
                    break;
                case 2:
                    SmartTracker.getInstance().trackPageWithSuffix(new String[]{"AddRobotPage-", "CommonPage-", "ConnectionInstructions-"});
                    break;
                case 3:
                    SmartTracker.getInstance().trackPageWithSuffix(new String[]{"AddRobotPage-", "CommonPage-", "ConnectionInstructions-"});
                    break;
                case 4:
                    SmartTracker.getInstance().trackPageWithSuffix(new String[]{"AddRobotPage-", "DistributionNetworkDescription-"});
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    protected void backFinish() {
        // Replaces the toolbar navigation action, so the up arrow first walks back through WebView
        // history and finishes only when there is none.
        mToolbar.setNavigationOnClickListener(v -> {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back goes back a page and is consumed. Otherwise the
        // activity finishes and the key is still passed on.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) finish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes child views and destroys the WebView to release its resources, then empties the
        // container that held it.
        webview.removeAllViews();
        webview.destroy();
        frameLayout.removeAllViews();
    }
}
