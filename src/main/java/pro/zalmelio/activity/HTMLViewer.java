/*
 * Shows a web page in a WebView and lets the user run or edit the script behind pages on the app's
 * site. setupActivity reads the start URL and title from the intent extras, and treats a value
 * without an http or https scheme as a page path on the site. createUI then loads the page and
 * wires four buttons. Each link tap goes through the WebViewClient, which rewrites site links into
 * the ?p= form, records them on a URL back stack and calls getAttributes. Its asynchronous reply
 * enables Run and Edit only when the page has source, and Back pops the stack and fetches the
 * previous page's attributes again.
 */
package pro.zalmelio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import pro.zalmelio.R;
import pro.zalmelio.common.HttpSender;
import pro.zalmelio.common.ScriptOwner;
import pro.zalmelio.common.Tools;
import pro.zalmelio.listeners.ActionCompletedListener;

public class HTMLViewer extends ZalmelioActivity implements View.OnClickListener {
    private WebView webView;
    private String content;
    private String shortcode;
    private String source;
    /**
     * Fields of the current page as parsed by Tools.getSource; Run reads page, owner, name,
     * shortcode and source from it. Each fetch replaces the map and each link tap clears it.
     */
    private Map<String,String> attributes = new HashMap<>();
    private Button runButton;
    private Button editButton;
    private Button backButton;
    private Button closeButton;
    /**
     * Visited URLs with the newest on top; the first loaded page stays at the bottom, so Back is
     * enabled only while more than one entry is held.
     */
    private Stack<String> back = new Stack<>();
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupActivity() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            content = extras.getString("content");
            title = extras.getString("title");
        }
        // Without a content extra createUI is skipped, so no layout or buttons are set up.
        if (content != null) {
            // E.g. a content value of "abc" is appended to the site's base address, while a full
            // http or https URL is used as given.
            if (!content.startsWith("http://") && !content.startsWith("https://")) {
                content = "https://appsite.example/" + content;
            }
            createUI();
        }
    }

    /**
     * Builds the viewer: it inflates html_viewer, enables JavaScript, installs the link handler,
     * and pushes and loads the start URL. It then sets the title, using the app name when none was
     * passed, and registers this activity as the click listener of all four buttons.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void createUI() {
        // Add WebView to layout
        setContentView(R.layout.html_viewer);
        webView = findViewById(R.id.webview);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Clears the previous page's shortcode, source and attributes before the new URL
                // is examined, so a link off the site carries none of them over.
                shortcode = source = "";
                attributes.clear();
                // Plain-http site links are upgraded: substring(4) keeps everything after "http",
                // so prefixing "https" yields the secure form.
                if (url.startsWith("http://appsite.example")) {
                    url = "https" + url.substring(4);
                }
                if (url.startsWith("https://appsite.example")) {
                    // Path-style site links are turned into the ?p= form from the text after the
                    // last slash. E.g. a link ending "/abc" becomes "?p=abc", and the shortcode
                    // read after the last '=' is then "abc".
                    if (!url.startsWith("https://appsite.example/?p=")) {
                        url = "https://appsite.example/?p=" + url.substring(url.lastIndexOf('/') + 1);
                    }
                    shortcode = url.substring(url.lastIndexOf('=') + 1);
                    getAttributes();
                }
                // Pushes only when the URL differs from the top, so the same URL arriving twice in
                // a row adds a single entry.
                if (back.isEmpty() || !url.equals(back.peek())) {
                    back.push(url);
                }

                // Returning false lets the WebView load http and https URLs itself; Back becomes
                // usable once a second entry exists.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    backButton.setEnabled(back.size() > 1);
                    return false;
                }

                // Otherwise allow the OS to handle.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Other schemes go to whichever app handles ACTION_VIEW, and returning true keeps
                // the WebView from loading them; the URL has already been pushed on the back stack
                // by this point.
                startActivity(intent);
                return true;
            }
        });

        // The first page is the bottom of the back stack
        back.push(content);
        webView.loadUrl(content);
        if (title == null) {
            title = "Zalmelio Pro";
        }
        setTitle(title);

        runButton = findViewById(R.id.run);
        editButton = findViewById(R.id.edit);
        backButton = findViewById(R.id.back);
        closeButton = findViewById(R.id.close);

        runButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Asks the server for the page behind the current shortcode and parses the reply with
     * Tools.getSource into attributes. Run and Edit are enabled only when the reply's source entry
     * is non-empty, and these button changes are posted with runOnUiThread.
     */
    private void getAttributes() {
        HttpSender.getPageFromShortcode(shortcode, new ActionCompletedListener<String>() {
            @Override
            public void actionCompleted(String response) {
                attributes = Tools.getSource(response);
                source = attributes.get("source");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (source.isEmpty()) {
                            runButton.setEnabled(false);
                            editButton.setEnabled(false);
                        } else {
                            runButton.setEnabled(true);
                            editButton.setEnabled(true);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Starts the page's script from the fetched attributes: page is parsed as a long,
            // owner as an int and source is URL-decoded, while the remaining arguments are null or
            // 0.
            case R.id.run: {
                ScriptOwner.runScript(
                        null,
                        Long.parseLong(attributes.get("page")),
                        Integer.parseInt(attributes.get("owner")),
                        attributes.get("name"),
                        attributes.get("shortcode"),
                        Tools.urlDecode(attributes.get("source")),
                        null,
                        null,
                        0);
                break;
            }
            case R.id.edit: {
                Tools.editShortcode(shortcode);
                break;
            }
            case R.id.back: {
                // Drops the current page and shows the one beneath it. The button is enabled only
                // when the stack holds more than one URL, so peek always finds an entry here.
                back.pop();
                content = back.peek();
                webView.loadUrl(content);
                backButton.setEnabled(back.size() > 1);
                // Run and Edit stay disabled until getAttributes reports source for the reloaded
                // page.
                runButton.setEnabled(false);
                editButton.setEnabled(false);
                // A page pushed by a link tap ends in "?p=<shortcode>"
                shortcode = content.substring(Math.max(content.lastIndexOf('/'), content.lastIndexOf('=')) + 1);
                getAttributes();
                break;
            }
            case R.id.close: {
                finish();
                break;
            }
        }
    }
}
