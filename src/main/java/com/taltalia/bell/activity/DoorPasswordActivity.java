/*
 * Changes a device's password in three chained steps and reports the outcome on the main thread.
 * Save validates the fields, then asks the device to change its password. On success the handler
 * calls modifyDevicePassword, which stores the new password in the device node. That success
 * refreshes the device list, reselects this device by umid and finishes the screen. Each callback
 * only posts a message code to PasswordHandler, which does the UI work and drops the message if
 * the activity is gone.
 */
package com.taltalia.bell.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import app.device.DeviceManager;
import app.callback.dialog.DialogTaskCallback;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltalia.bell.app.BaseDeviceActivity;
import com.taltalia.bell.app.PlayerManager;
import com.taltalia.bell.entity.Device;
import com.taltalia.bell.entity.DeviceModifyInfo;
import com.taltalia.bell.entity.PlayNode;
import com.taltalia.bell.utils.Logger;
import com.taltalia.bell.utils.LayoutUtils;
import com.qvis.iaccess.R;

import java.lang.ref.WeakReference;

public class DoorPasswordActivity extends BaseDeviceActivity {
  @BindView(R.id.et_old_pass) EditText etOldPass;
  @BindView(R.id.et_new_pass) EditText etNewPass;
  @BindView(R.id.et_confirm_pass) EditText etConfirmPass;
  @BindView(R.id.iv_back) ImageView ivBack;
  @BindView(R.id.iv_save) ImageView ivSave;
  private PlayNode playNode = null;
  /**
   * Created with the activity, so the handler is bound to the main thread's looper and its
   * messages run there.
   */
  PasswordHandler handler = new PasswordHandler(this);
  private String newPwd;
  private String oldPwd;
  private String confirmPwd;
  /**
   * Kept from the play node so the same device can be selected again by umid once the device list
   * has been refreshed.
   */
  private String umid;

  private static class PasswordHandler extends Handler {
    /**
     * Weak, so a message still queued after the activity is destroyed does not keep the activity
     * in memory.
     */
    private final WeakReference<DoorPasswordActivity> activityRef;

    private PasswordHandler(DoorPasswordActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      DoorPasswordActivity activity = activityRef.get();
      if (activity == null) {
        return;
      }
      // 1 means the device accepted the change. 2 means the change failed. 3 means the list
      // refresh succeeded. 4 means storing the password on the server or the refresh failed.
      switch (msg.what) {
        case 1:
          // The list refresh starts once the server has stored the new password.
          activity.modifyDevicePassword();
          break;
        case 2:
          activity.showShortToast(R.string.DM_EditPwd_Fail);
          break;
        case 3:
          activity.showShortToast(R.string.DM_EditPwd_Success);
          activity.finish();
          break;
        case 4:
          activity.showShortToast(R.string.DM_EditPwd_Fail);
          break;
      }
    }
  }

  @Override
  public void initData() {
    // Opened for a device still on its default password: the old password is filled in from the
    // current device and locked, and focus starts on the new password.
    if(getIntent().getBooleanExtra("intent_default_password",false)){
      etOldPass.setText(DeviceManager.currentDevice.getPwd());
      etOldPass.setEnabled(false);
      etNewPass.requestFocus();
    }else{
      etOldPass.requestFocus();
    }

  }

  @OnClick({R.id.iv_back, R.id.iv_save})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.iv_back:
        finish();
        break;
      case R.id.iv_save:
        oldPwd = etOldPass.getText().toString();
        newPwd = etNewPass.getText().toString();
        confirmPwd = etConfirmPass.getText().toString();
        Logger.debug("------mNewPwd"+newPwd.length()+"-----mOldPwd" +oldPwd.length()+"------mConfirPwd"+ confirmPwd.length());
        // Only exact empty strings are rejected, so a password of spaces passes. Confirm is not
        // checked for empty here, but an empty confirm with a non-empty new password fails the
        // match below; for example, new "1234" with confirm "" gives the mismatch toast.
        if(oldPwd.equals("") || newPwd.equals("")){
          showShortToast(R.string.DM_Input_Pwd);
          return;
        }
        if (newPwd.equals(confirmPwd)) {
          changePassword();
        } else {
          showShortToast(R.string.DM_Pwd_Not_Match);
        }
        break;
    }
  }

  protected void changePassword() {
    // Only the device-side change happens here. A reset posts 2 and success posts 1, and the node
    // update waits for the handler.
    DeviceManager.getInstance().changeDevicePassword(this, PlayerManager.clientCore, DeviceManager.currentDevice, oldPwd, newPwd, new DialogTaskCallback(this) {
      @Override
      public void reset() {
        Logger.info("修改密码失败");
        handler.sendEmptyMessage(2);
        super.reset();
      }

      @Override public void onStart() {
        Logger.info("修改密码开始");
        super.onStart();
      }

      @Override
      public void onSuccess(Object result) {
        Logger.info("修改密码成功");
        handler.sendEmptyMessage(1);
        super.onSuccess(result);
      }
    });
  }

  @Override public void initViews(Bundle savedInstanceState) {
    // Needs DeviceManager.currentDevice to be set before this screen opens.
    playNode = DeviceManager.currentDevice.getPlaynode();
    umid = playNode.umid;
    if(LayoutUtils.isRtl()) {
      etNewPass.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
      etConfirmPass.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
      etOldPass.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }
  }

  @Override public void initListeners() {

  }

  @Override public int getLayoutId() {
    return R.layout.activity_door_password;
  }

  /**
   * Refreshes the device list and selects this device again.
   */
  private void updateDeviceNode() {
    // A failed refresh (reset) posts 4. On success the device is reselected by umid before 3 is
    // posted, so the selection is restored before the success toast and finish.
    DeviceManager.getInstance().refreshDeviceList(this, new DialogTaskCallback() {
      @Override
      public void reset() {
        super.reset();
        handler.sendEmptyMessage(4);
      }

      @Override
      public void onSuccess(Object result) {
        super.onSuccess(result);
        DeviceManager.getInstance().selectDevice(umid);
        handler.sendEmptyMessage(3);
      }
    });
  }

  /**
   * Stores the new password in the device's node info.
   */
  private void modifyDevicePassword() {
    // Name, user, serial and channels come from the current group's device; only the password is
    // new.
    Device newPassDevice = DeviceManager.currentGroup.getDevice();
    DeviceModifyInfo modifyInfo = new DeviceModifyInfo();
    modifyInfo.setDeviceName(newPassDevice.getDevicename());
    modifyInfo.setUserName(newPassDevice.getUsername());
    // Reads the confirm field, which equalled the new password when save was checked.
    modifyInfo.setDevicePassword(etConfirmPass.getText().toString());
    modifyInfo.setDeviceSerial(newPassDevice.getSerial());
    modifyInfo.setDeviceChannel(newPassDevice.getChannels());
    DeviceManager.getInstance().modifyNodeInfo(this, modifyInfo, DeviceManager.currentGroup, new DialogTaskCallback(this) {
      @Override
      public void onCancelled(Object result) {
        Logger.info("修改设备密码失败");
        handler.sendEmptyMessage(4);
        super.onCancelled(result);
      }

      @Override
      public void onSuccess(Object result) {
        Logger.info("修改设备密码成功");
        updateDeviceNode();
        super.onSuccess(result);
      }
    });
  }
}
