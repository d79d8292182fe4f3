/*
 * Reads the text currently on the Android clipboard through the top activity's ClipboardManager.
 * Only the first item of the primary clip is used, and the result is null when there is no clip or
 * that item has no text. Numeric reads always give 0.
 */
package pro.zalmelio.easycoder.basic.value;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import pro.zalmelio.activity.ZalmelioActivity;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class BasicVClipboard extends ECVSpec
{
    private static final long serialVersionUID = 1L;

    public BasicVClipboard()
    {
    }

    @Override
    public long getNumericValue() throws ECRException
    {
        return 0;
    }

    @Override
    public String getStringValue() throws ECRException
    {
        // Requires ZalmelioActivity.getTopActivity() to return an activity; the service is looked
        // up on every read, so the latest clip is seen.
        ClipboardManager clipboard = (ClipboardManager) ZalmelioActivity.getTopActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        //if the clipboard holds a clip, read its first item
        String result = null;
        if (clipboard.getPrimaryClip() != null)
        {
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            //gets the contents of clipboard; items without text give null
            CharSequence text = item.getText();
            result = text != null ? text.toString() : null;
        }
        return result;
    }
    @Override public Boolean isNumeric() {return false;}
}
