/*
 * Callback contract receiving an activity's request code, result code and returned Intent.
 */
package pro.zalmelio.common;

import android.content.Intent;

/**
 * Replacement for Activity.onActivityResult() handling
 */
public interface ActivityResult {

    public void onActivityResult(int requestCode, int resultCode, Intent data);
}
