/*
 * Reads the app's log file and shows a trimmed copy in a scrollable TextView. The copy holds the
 * first HEAD lines plus the most recent lines, up to SIZE in total, and a blank line separates the
 * two parts. setupActivity fills lines once and then calls createUI, which renders the text and
 * wires three buttons. Copy puts the shown text on the clipboard, clear deletes the log file and
 * empties the view, and close finishes the activity.
 */
package pro.zalmelio.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.Selection;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import pro.zalmelio.R;
import pro.zalmelio.ZalmelioApp;
import pro.zalmelio.common.Logger;
import pro.zalmelio.popup.PopupMessage;

public class LogViewer extends ZalmelioActivity {

    /**
     * Caps the number of lines kept. HEAD of them are the start of the log, and the rest form a
     * sliding window over its end.
     */
    private static final int SIZE = 300;
    private static final int HEAD = 100;
    
    private List<String> lines;
    private TextView logView;
    
    public LogViewer() {
        lines = new ArrayList<String>();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupActivity() {
        // Keep the first HEAD lines and the most recent lines, up to SIZE in total
        try {
            Scanner scanner = new Scanner(new File(ZalmelioApp.getLog()));
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine();
                if (lines.size() < HEAD) {
                    lines.add(line);
                }
                else {
                    if (lines.size() >= SIZE) {
                         lines.remove(HEAD);
                    }
                    lines.add(line);
                }
            }
            scanner.close();
        }
        catch (FileNotFoundException e) {           
        }
        createUI();
    }
    
    public void createUI() {
        setContentView(R.layout.logview);

        logView = (TextView)findViewById(R.id.log);
        logView.setMovementMethod(new ScrollingMovementMethod());
        
        StringBuilder sb = new StringBuilder();
        int n = 0;
        for (String line : lines) {
            sb.append(line + "\n");
            if (++n == HEAD) {
                sb.append("\n");
            }
        }
        SpannableString spannable = new SpannableString(sb.toString());
        // Puts the selection at the end of the text. Setting the text with BufferType.SPANNABLE
        // keeps that span.
        Selection.setSelection(spannable, spannable.length());
            
        logView.setText(spannable, TextView.BufferType.SPANNABLE);

        findViewById(R.id.copy).setOnClickListener (new View.OnClickListener() {
            public void onClick(View view) {
                ClipboardManager clipboard = getClipboard();
                // Copies what the view shows, which is the trimmed text, not the whole file.
                ClipData data = ClipData.newPlainText("text", logView.getText().toString());
                clipboard.setPrimaryClip(data);
                new PopupMessage(null, LogViewer.this, "Log", "Log has been copied to the clipboard", null);
            }
        });
        
        findViewById(R.id.clear).setOnClickListener (new View.OnClickListener() {
            public void onClick(View view) {
                // Deletes the log file through Logger and clears the view.
                Logger.deleteLog();
                logView.setText("");
            }
        });
        
        findViewById(R.id.close).setOnClickListener (new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
    }
}
