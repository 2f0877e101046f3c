/*
 * Routes every link tapped in ActivityPrivacy's WebView back into that same WebView.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quarato.activity.ActivityPrivacy;

/**
 * Keeps the links of the privacy and terms pages inside the screen's WebView.
 */
public class PrivacyWebViewClient extends WebViewClient {
    final ActivityPrivacy privacy;

    public PrivacyWebViewClient(ActivityPrivacy _privacy) {
        privacy = _privacy;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView the load is handled here, so no outside browser is
        // started.
        ActivityPrivacy.getWebView(privacy).loadUrl(url);
        return true;
    }
}
