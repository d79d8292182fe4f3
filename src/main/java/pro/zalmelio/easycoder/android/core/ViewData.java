package pro.zalmelio.easycoder.android.core;

import android.view.View;
import android.webkit.WebView;

import java.io.Serializable;

/**
 * Per-view state. Transient fields are not serialized, so view, webView and privateData are null
 * after deserialization. onActionCb, checkboxValue and url survive it.
 */
public class ViewData implements Serializable {
    private static final long serialVersionUID = 1L;

    private transient View view;
// This is the handler for onAction events associated with this view
    private int onActionCb;
// This is the value of the checkbox, a view
    private int checkboxValue;
// The URL for a web view
    private String url;
// The WebView itself
    private transient WebView webView;
// For random app-specific data
    private transient Object privateData;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getOnActionCb() {
        return onActionCb;
    }

    public void setOnActionCb(int onActionCb) {
        this.onActionCb = onActionCb;
    }

    public int getCheckboxValue() {
        return checkboxValue;
    }

    public void setCheckboxValue(int checkboxValue) {
        this.checkboxValue = checkboxValue;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public Object getPrivateData() {
        return privateData;
    }

    public void setPrivateData(Object privateData) {
        this.privateData = privateData;
    }

}
