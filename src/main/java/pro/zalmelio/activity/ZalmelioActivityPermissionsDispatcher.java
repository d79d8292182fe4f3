/*
 * Gates startCamera behind the camera permission. startCameraWithCheck calls it at once when the
 * permission is held; otherwise it stores a pending request and either shows the activity's
 * rationale or asks the system directly. The activity must pass results for request code 0 to
 * onRequestPermissionsResult, which on a grant resumes the stored request and opens the camera on
 * its activity if that activity still exists.
 */
package pro.zalmelio.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

import pro.zalmelio.listeners.ActionCompletedListener;

final class ZalmelioActivityPermissionsDispatcher {
  private ZalmelioActivityPermissionsDispatcher() {
  }

  private static final int REQUEST_STARTCAMERA = 0;

  private static final String[] PERMISSION_STARTCAMERA = new String[]{"android.permission.CAMERA"};

  /**
   * Holds the single outstanding request; a new check replaces it, and a result for this code
   * clears it whether granted or not, except on the early return for old target SDKs.
   */
  private static GrantableRequest PENDING_STARTCAMERA;

  static void startCameraWithCheck(ZalmelioActivity ZalmelioActivity, ActionCompletedListener listener) {
    if (PermissionUtils.hasSelfPermissions(ZalmelioActivity, PERMISSION_STARTCAMERA)) {
      ZalmelioActivity.startCamera(listener);
    } else {
      PENDING_STARTCAMERA = new StartCameraPermissionRequest(ZalmelioActivity, listener);
      if (PermissionUtils.shouldShowRequestPermissionRationale(ZalmelioActivity, PERMISSION_STARTCAMERA)) {
        ZalmelioActivity.showRationaleForCamera(PENDING_STARTCAMERA);
      } else {
        ActivityCompat.requestPermissions(ZalmelioActivity, PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
      }
    }
  }

  static void onRequestPermissionsResult(ZalmelioActivity ZalmelioActivity, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_STARTCAMERA:
        // With a target SDK below 23, the result is ignored while the permission is still missing.
        if (ZalmelioActivity.getApplicationInfo().targetSdkVersion < 23 && !PermissionUtils.hasSelfPermissions(ZalmelioActivity, PERMISSION_STARTCAMERA)) {
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          if (PENDING_STARTCAMERA != null) {
            PENDING_STARTCAMERA.grant();
          }
        }
        PENDING_STARTCAMERA = null;
        break;
      default:
        break;
    }
  }

  private static final class StartCameraPermissionRequest implements GrantableRequest {
    /**
     * Held weakly so the pending request does not keep a finished activity alive; proceed and
     * grant do nothing once it is gone.
     */
    private final WeakReference<ZalmelioActivity> weakTarget;

    private final ActionCompletedListener listener;

    private StartCameraPermissionRequest(ZalmelioActivity target, ActionCompletedListener listener) {
      this.weakTarget = new WeakReference<ZalmelioActivity>(target);
      this.listener = listener;
    }

    @Override
    public void proceed() {
      ZalmelioActivity target = weakTarget.get();
      if (target == null) return;
      // Asks the system under the same request code, so the answer is handled by
      // onRequestPermissionsResult.
      ActivityCompat.requestPermissions(target, PERMISSION_STARTCAMERA, REQUEST_STARTCAMERA);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void grant() {
      ZalmelioActivity target = weakTarget.get();
      if (target == null) return;
      target.startCamera(listener);
    }
  }
}
