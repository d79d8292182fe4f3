/*
 * Script view that shows web content in a WebView placed inside a parent view group. create builds
 * the WebView and records it in the view data. It then keeps non-web links out of the view,
 * enables JavaScript, loads the first content from the props and lays the view out. setContent
 * later reloads the same WebView from one of the same three sources.
 */
package pro.zalmelio.easycoder.android.handler;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

import pro.zalmelio.activity.AbstractScriptActivity;
import pro.zalmelio.easycoder.android.core.ViewData;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class AndroidHBrowser extends AndroidHView {
    /**
     * A shortcode is appended to this base address, so shortcode abc loads the base followed
     * directly by abc.
     */
    private final static String URL1 = "https://app.example/";
    private final static String URL2 = "https://app.example/?p=";
    private static final long serialVersionUID = 1L;

    public AndroidHBrowser() {
        super();
    }

    public void create(final AndroidHView parent, Map<String, ECVSpec> props) throws ECRException {
        setProgram(program, true);
        final AbstractScriptActivity activity = getActivity();

        final WebView webView = new WebView(activity);
        // The WebView is stored in the view data before anything loads, because setContent finds
        // it only there.
        getViewData().setWebView(webView);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Only http: and https: links load inside the view. Any other scheme goes to an
                // app through ACTION_VIEW, and returning true stops the WebView loading it. The
                // prefix match is case-sensitive. With no app for the scheme the tap does nothing.
                boolean handled = false;
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    handled = true;
                    Intent intent = new  Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                }
                return handled;
            }
        });
        setView(webView);

        parent.getViewGroup().addView(webView);

        // JavaScript is switched on before the first load, so a page loaded at creation can run
        // its scripts.
        webView.getSettings().setJavaScriptEnabled(true);

        // The props are checked in the order shortcode, url, text, and only the first one present
        // is used. A shortcode is appended to the base address, a url loads as given, and text is
        // rendered as HTML in UTF-8. With none of them the view stays blank.
        ECVSpec prop = props.get("shortcode");
        if (prop != null) {
            webView.loadUrl(URL1 + prop.getStringValue());
        } else {
            prop = props.get("url");
            if (prop != null) {
                webView.loadUrl(prop.getStringValue());
            } else {
                prop = props.get("text");
                if (prop != null) {
                    webView.loadData(prop.getStringValue(), "text/html", "UTF-8");
                }
            }
        }

        doLayout(parent, webView, props);
    }

    public void setContent(String what, ECVSpec content) throws ECRException {
        ViewData viewData = getViewData();
        // Any other value of what is ignored without error; each case reads the WebView from the
        // view data, so create must have run first.
        switch (what) {
            case "shortcode":
                viewData.getWebView().loadUrl(URL1 + content.getStringValue());
                break;
            case "url":
                viewData.getWebView().loadUrl(content.getStringValue());
                break;
            case "text":
                viewData.getWebView().loadData(content.getStringValue(), "text/html", "UTF-8");
                break;
        }
    }

}
