/*
 * Exposes an edit-text handler's current text as a string value. It is read on each call, so later
 * edits are seen. Its numeric value is fixed at 0.
 */
package pro.zalmelio.easycoder.android.value;

import pro.zalmelio.easycoder.android.handler.AndroidHEditText;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class AndroidVEditText extends ECVSpec {
    private static final long serialVersionUID = 1L;
    private AndroidHEditText editText;

    public AndroidVEditText(AndroidHEditText editText) {
        this.editText = editText;
    }

    @Override
    public long getNumericValue() throws ECRException {
        return 0;
    }

    @Override
    public String getStringValue() throws ECRException {
        return editText.getText();
    }
}
