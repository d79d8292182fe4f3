/*
 * Reports a widget handler's getValue result as a string value, fetched on each read. The numeric
 * form is always 0.
 */
package pro.zalmelio.easycoder.android.value;

import pro.zalmelio.easycoder.android.handler.AndroidHWidget;
import pro.zalmelio.easycoder.runtime.ECRException;
import pro.zalmelio.easycoder.value.ECVSpec;

public class AndroidVPanel extends ECVSpec {
    private static final long serialVersionUID = 1L;
    /**
     * Typed as AndroidHWidget, so any widget handler can back this value.
     */
    private AndroidHWidget panel;

    public AndroidVPanel(AndroidHWidget panel) {
        this.panel = panel;
    }

    @Override
    public long getNumericValue() throws ECRException {
        return 0;
    }

    @Override
    public String getStringValue() throws ECRException {
        return panel.getValue();
    }
}
