/*
 * Shows a device's name, GID, user name, password and channel setting, and lets the user edit the
 * name, password and channel. The screen starts in Normal mode with every input disabled. The edit
 * icon switches to Edit mode unless push alerts are on for the device, and the mode survives
 * recreation through the saved state. Save validates the inputs and sends them to modifyNodeInfo.
 * Its callbacks post codes to EditHandler, which then adjusts the stored channel choice, sends the
 * channel value to the device and refreshes the device list before finishing.
 */
package com.taltalia.bell.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.dialog.DialogTaskCallback;
import app.device.ChannelMapper;
import app.device.DeviceManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.Player.web.websocket.ClientCore;
import com.taltalia.bell.app.BaseDeviceActivity;
import com.taltalia.bell.entity.DeviceModifyInfo;
import com.taltalia.bell.entity.EditMode;
import com.taltalia.bell.entity.PlayNode;
import com.taltalia.bell.utils.AccountManager;
import com.taltalia.bell.utils.DeviceValidator;
import com.taltalia.bell.utils.LayoutUtils;
import com.taltalia.bell.view.ChannelDialog;
import com.qvis.iaccess.R;

import java.lang.ref.WeakReference;

public class EditActivity extends BaseDeviceActivity {
  /**
   * One icon per channel option. ChannelMapper.toIndex turns a channel code into a position in
   * this array, and toCode turns a position back into a code.
   */
  private int[] channelIcons = ChannelMapper.channelIcons;
  @BindView(R.id.iv_save) ImageView ivSave;
  @BindView(R.id.iv_back) ImageView ivBack;
  @BindView(R.id.iv_edit) ImageView ivEdit;
  @BindView(R.id.et_device_name) EditText etDeviceName;
  @BindView(R.id.et_gid) EditText etGid;
  @BindView(R.id.et_user_name) EditText etUserName;
  @BindView(R.id.et_password) EditText etPassword;
  @BindView(R.id.tv_channels_select) TextView tvChannelsSelect;
  @BindView(R.id.iv_channels) ImageView ivChannels;
  @BindView(R.id.ll_dev_channel) LinearLayout llChannels;
  private PlayNode playNode;
  private EditMode mode = EditMode.Normal;

  EditHandler handler = new EditHandler(this);
  /**
   * The device's channel code. The channel dialog updates it before save, and it is sent both in
   * the node info and through modifyDevNum.
   */
  private int channelNum;
  private String umid;

  private static class EditHandler extends Handler {
    private final WeakReference<EditActivity> activityRef;

    private EditHandler(EditActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      EditActivity activity = activityRef.get();
      if (activity == null) {
        return;
      }
      // 1 means modifyNodeInfo succeeded, 2 that it was cancelled, 3 that the list refresh
      // succeeded and 4 that the refresh failed.
      switch (msg.what) {
        case 1:
          // A stored channel above the new channel value is reset to 1. For example, stored 4 with
          // a new value of 2 becomes 1, while stored 2 with a new value of 4 stays 2.
          if(AccountManager.getInstance(activity).getChannel(activity.umid) > activity.channelNum){
            AccountManager.getInstance(activity).setChannel(activity.umid,1);
          }
          // The channel value goes to the device before the list refresh, which closes the screen
          // on success.
          activity.sendChannelCount();
          activity.updateDeviceNode();
          break;
        case 2:
          activity.showShortToast(R.string.DM_EditPwd_Fail);
          break;
        case 3:
          activity.showShortToast(R.string.DM_ModifyInfo_Success);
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

  }

  @OnClick({
          R.id.iv_back, R.id.iv_edit, R.id.iv_save, R.id.tv_channels_select,
          R.id.iv_channels
  }) public void onClick(View view) {

    switch (view.getId()) {
      case R.id.iv_back:
        finish();
        break;
      case R.id.iv_edit:
        // Editing is refused while setup or alarm push is enabled for this device, and the mode
        // stays as it was.
        if(AccountManager.getInstance(this).isSetupPushEnabled(umid) || AccountManager.getInstance(this).isAlarmPushEnabled(umid)){
          showShortToast(R.string.DM_Turn_Off_Ring_Alerts_First);
          return;
        }
        mode = EditMode.Edit;
        updateViewMode();
        break;
      case R.id.tv_channels_select:
      case R.id.iv_channels:
        // The text and the icon open the same dialog; initViews hides the text, so the icon is the
        // one the user sees.
        channelDialog.show();
        break;
      case R.id.iv_save:
        submitDeviceInfo();
        break;
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);

    // The mode saved in onSaveInstanceState is reapplied after recreation, so an edit in progress
    // reopens with its inputs enabled.
    mode = (EditMode) savedInstanceState.getSerializable("mode");
    updateViewMode();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putSerializable("mode", mode);
  }

  private ChannelDialog channelDialog;
  @Override
  public void initViews(Bundle savedInstanceState) {
    playNode = DeviceManager.currentDevice.getPlaynode();
    channelNum = playNode.dev_ch_num;
    umid = playNode.umid;
    etDeviceName.setText(playNode.getName());
    etGid.setText(playNode.umid);
    etUserName.setText(DeviceManager.currentDevice.getUsername());
    etPassword.setText(DeviceManager.currentDevice.getPwd());
    setChannelIcon(ChannelMapper.toIndex(channelNum));
    if(LayoutUtils.isRtl()) {
      etDeviceName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
      etUserName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
      etPassword.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
      etGid.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
    }
    // Only the icon form of the channel picker is shown.
    tvChannelsSelect.setVisibility(View.GONE);
    ivChannels.setVisibility(View.VISIBLE);
    channelDialog = new ChannelDialog(this);
    channelDialog.setTitle(getString(R.string.DM_Device_Channel));
    channelDialog.setChannelImages(channelIcons, ChannelMapper.toIndex(channelNum));
    llChannels.setVisibility(View.GONE);
    updateViewMode();
  }

  @Override public void initListeners() {
    // Each finger lift on the password field shows a numbers-only hint. Returning false lets the
    // field still handle the touch and take focus.
    etPassword.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
          Toast.makeText(getApplicationContext(), getString(R.string.DM_Pwd_Only_Number),
                  Toast.LENGTH_SHORT).show();
        }
        return false;
      }
    });
    // Depends on initViews having built channelDialog first. The dialog reports a position, which
    // becomes both the channel code and the shown icon.
    channelDialog.setListener(new ChannelDialog.ChannelSelectListener() {
      @Override public void onChannelSelected(int text) {
        channelNum = ChannelMapper.toCode(text);
        setChannelIcon(text);
      }
    });
  }

  @Override public int getLayoutId() {
    return R.layout.activity_edit;
  }

  /**
   * Normal disables every input and shows the edit icon. Edit shows save and enables the name,
   * password and channel pickers. GID and user name stay disabled in both modes, so they are saved
   * as loaded.
   */
  private void updateViewMode() {
    switch (mode) {
      case Normal:
        ivEdit.setVisibility(View.VISIBLE);
        ivSave.setVisibility(View.GONE);
        etDeviceName.setEnabled(false);
        etGid.setEnabled(false);
        etUserName.setEnabled(false);
        etPassword.setEnabled(false);
        tvChannelsSelect.setEnabled(false);
        ivChannels.setEnabled(false);
        break;
      case Edit:
        ivEdit.setVisibility(View.GONE);
        ivSave.setVisibility(View.VISIBLE);
        etDeviceName.setEnabled(true);
        etDeviceName.requestFocus();
        etGid.setEnabled(false);
        etUserName.setEnabled(false);
        etPassword.setEnabled(true);
        tvChannelsSelect.setEnabled(true);
        ivChannels.setEnabled(true);
        break;
    }
  }

  private void setChannelIcon(int position) {
    // position must be a valid index into channelIcons, as produced by ChannelMapper.toIndex or
    // reported by the dialog.
    ivChannels.setImageResource(channelIcons[position]);
  }

  private void sendChannelCount() {
    // Passes the node ID as text, the device ID, the new channel code and the handler that
    // receives the result.
    ClientCore.getInstance().modifyDevNum(String.valueOf(DeviceManager.currentDevice.getPlaynode().node.dwNodeId),
            DeviceManager.currentDevice.getDeviceId(), channelNum, handler);
  }

  private void updateDeviceNode() {
    // A failed refresh posts 4. On success the device is reselected by umid and then 3 is posted.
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

  private void submitDeviceInfo() {
    String userName = etUserName.getText().toString();
    String password = etPassword.getText().toString();
    String deviceName = etDeviceName.getText().toString();
    // If the name or user name is invalid, the save stops here and nothing is sent.
    if (!DeviceValidator.getInstance().checkDeviceInfo(getBaseContext(), deviceName, userName)) {
      return;
    }
    DeviceModifyInfo modifyInfo = new DeviceModifyInfo();
    modifyInfo.setDeviceName(deviceName);
    modifyInfo.setUserName(userName);
    modifyInfo.setDevicePassword(password);
    // The serial is taken from the GID field, which is disabled in both modes, so it is the umid
    // shown at load.
    modifyInfo.setDeviceSerial(etGid.getText().toString());
    modifyInfo.setDeviceChannel(channelNum);
    DeviceManager.getInstance().modifyNodeInfo(this, modifyInfo,
            DeviceManager.currentGroup, new DialogTaskCallback(this) {
              @Override
              public void onCancelled(Object result) {
                handler.sendEmptyMessage(2);
                super.onCancelled(result);
              }

              @Override public void onSuccess(Object result) {
                handler.sendEmptyMessage(1);
                super.onSuccess(result);
              }
            });
  }
}
