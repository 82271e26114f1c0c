/*
 * Lets the user register a device by entering a name, GID and password, or by scanning the GID
 * from a QR code. Confirm validates the input and then chains three asynchronous steps through
 * DialogTaskCallback subclasses: checkNewDevice, then addDevice with the channel count loaded for
 * the GID, then a device list refresh that opens MainTabActivity. The channel code in channelType
 * and the icon array from ChannelMapper are shared by the dialog, the icon view and the Device
 * built on confirm.
 */
package com.taltalia.bell.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.dialog.DialogTaskCallback;
import app.config.DeviceState;
import app.device.ChannelMapper;
import app.device.DeviceManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltalia.bell.app.BaseActivity;
import com.taltalia.bell.app.PlayerManager;
import com.taltalia.bell.entity.Device;
import com.taltalia.bell.entity.DeviceChannelsInfo;
import com.taltalia.bell.utils.DeviceValidator;
import com.taltalia.bell.utils.LayoutUtils;
import com.taltalia.bell.utils.Logger;
import com.taltalia.bell.utils.PermissionUtils;
import com.taltalia.bell.view.ChannelDialog;
import com.taltalia.bell.widget.ClearEditText;
import com.qvis.iaccess.R;
import com.zxing.activity.CaptureActivity;

public class DeviceAddActivity extends BaseActivity {
    /**
     * Holds the GID read on confirm. It is a field so the nested callbacks can still read it after
     * onClick returns.
     */
    private String gid;
    private boolean passwordVisible = false;
    /**
     * This is a channel code, not an icon index, and it starts at 1. ChannelMapper.toIndex turns
     * it into a position in channelImages, and toCode turns a dialog position back into a code.
     */
    private int channelType = 1;
    private int[] channelImages;
    private ChannelDialog channelDialog;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_device_name)
    ClearEditText etDeviceName;
    @BindView(R.id.et_gid)
    EditText etGid;
    @BindView(R.id.et_user_name)
    ClearEditText etUserName;
    @BindView(R.id.et_device_password)
    EditText etDevicePassword;
    @BindView(R.id.iv_show_pwd)
    ImageView ivShowPwd;
    @BindView(R.id.tv_channels)
    TextView tvChannel;
    @BindView(R.id.tv_channels_select)
    TextView tvChannels;
    @BindView(R.id.iv_channels)
    ImageView ivChannels;
    @BindView(R.id.bt_confirm)
    Button btConfirm;
    @BindView(R.id.iv_qr)
    ImageView ivQr;

    /**
     * Loads the channel icon array before any view exists, so showChannelImage and the dialog
     * share the same array.
     */
    public DeviceAddActivity() {
        String[] channels = ChannelMapper.channelCodes;
        channelImages = ChannelMapper.channelIcons;
    }

    private void showChannelImage(int index) {
        ivChannels.setImageResource(channelImages[index]);
    }

    @OnClick({R.id.iv_show_pwd, R.id.bt_confirm, R.id.iv_back, R.id.tv_channels_select, R.id.iv_channels, R.id.iv_qr})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_show_pwd:
                togglePasswordVisible();
                break;
            case R.id.bt_confirm:
                // Only the name, GID and user name go through validation. The password goes into
                // the Device exactly as typed.
                gid = etGid.getText().toString();
                String username = etUserName.getText().toString();
                String password = etDevicePassword.getText().toString();
                String name = etDeviceName.getText().toString();

                boolean valid = DeviceValidator.getInstance().validate(getBaseContext(), name, gid, username);
                if (!valid) {
                    return;
                }

                // The channel count passed here is replaced through setChannels once
                // checkNewDevice succeeds, before addDevice receives this same object.
                final Device device = new Device(false, null, name, gid, channelType, username, password, 0);
                DeviceManager.getInstance().checkNewDevice(device, new DialogTaskCallback(currentActivity) {

                    @Override
                    public void onCancelled(Object result) {
                        super.onCancelled(result);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        super.onSuccess(result);
                        // The total channel count loaded for this GID is written into the Device,
                        // so addDevice receives that count rather than the one set at
                        // construction.
                        DeviceChannelsInfo channelsInfo = DeviceChannelsInfo.load(gid);
                        device.setChannels(channelsInfo.getTotalChannelNum());
                        Logger.debug("device channels = " + device.getChannels());
                        DeviceManager.getInstance().addDevice(currentActivity, PlayerManager.clientCore, device, new DialogTaskCallback(currentActivity) {
                            @Override
                            public void onCancelled(Object result) {
                                Logger.debug("添加失败");
                                super.onCancelled(result);
                            }

                            @Override
                            public void onStart() {
                                Logger.debug("开始添加");
                                super.onStart();
                            }

                            @Override
                            public void onSuccess(Object result) {
                                super.onSuccess(result);
                                Logger.debug("添加成功");
                                // RESULT_OK tells a caller that used startActivityForResult that a
                                // device was added. The GID is also recorded in
                                // DeviceState.addedDeviceGid.
                                DeviceAddActivity.this.setResult(Activity.RESULT_OK);
                                DeviceState.addedDeviceGid = gid;
                                DeviceManager.getInstance().getDeviceAbility(getBaseContext(), device, new DialogTaskCallback());
                                // Both reset and onSuccess open MainTabActivity, so the main
                                // screen opens after the refresh whichever of the two is called.
                                DeviceManager.getInstance().refreshDeviceList(DeviceAddActivity.this, new DialogTaskCallback() {
                                    @Override
                                    public void reset() {
                                        super.reset();
                                        startActivity(new Intent(DeviceAddActivity.this, MainTabActivity.class));
                                    }

                                    @Override
                                    public void onSuccess(Object result) {
                                        super.onSuccess(result);
                                        startActivity(new Intent(DeviceAddActivity.this, MainTabActivity.class));
                                    }
                                });
                            }
                        });
                    }
                });
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_channels_select:
            case R.id.iv_channels:
                // channelDialog is created in initViews, so this click needs initViews to have run
                // first.
                channelDialog.show();
                break;
            case R.id.iv_qr:
                // The scanner opens only after storage permission is granted. Its request code 0
                // brings the result back through onActivityResult.
                PermissionUtils.requestStoragePermission(this, new PermissionUtils.ContextPermissionListener(DeviceAddActivity.this) {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(DeviceAddActivity.this, CaptureActivity.class);
                        startActivityForResult(intent, 0);
                    }
                });
                break;
        }
    }

    /**
     * Flips between masked and plain password text and swaps the eye icon to match. It then puts
     * the cursor back at the end of the text.
     */
    private void togglePasswordVisible() {
        if (passwordVisible) {
            passwordVisible = false;
            etDevicePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ivShowPwd.setImageResource(R.drawable.btn_show_password_big);
        } else {
            passwordVisible = true;
            etDevicePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ivShowPwd.setImageResource(R.drawable.btn_show_password_big_selected);
        }
        etDevicePassword.setSelection(etDevicePassword.getText().length());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not compared, so any result that arrives with RESULT_OK has its
        // "result" string written into the GID field.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            etGid.setText(result);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Starts with the keyboard hidden and fills in the default name, user name and password. A
        // "GID" extra, when present, prefills the GID field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        showChannelImage(ChannelMapper.toIndex(channelType));
        etDeviceName.setText(getString(R.string.OT_Default_DeviceName));
        etUserName.setText("admin");
        etDevicePassword.setText("1234");
        etDevicePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        String gid = getIntent().getStringExtra("GID");
        if (gid != null) {
            etGid.setText(gid);
        }
        // In right-to-left layouts the fields are right-aligned, the QR and eye icons lose their
        // padding, and the cursor is placed at the end of the default name.
        if (LayoutUtils.isRtl()) {
            etDeviceName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            etUserName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            etDevicePassword.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            etGid.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            ivQr.setPadding(0, 0, 0, 0);
            ivShowPwd.setPadding(0, 0, 0, 0);
            etDeviceName.setSelection(etDeviceName.getText().toString().length());
        }
        // The user name field is disabled, so its default value is what validation and the new
        // Device receive.
        etUserName.setEnabled(false);
        // The dialog is built here with the current channel's index preselected. initListeners
        // attaches its listener and relies on this object already existing.
        channelDialog = new ChannelDialog(this);
        channelDialog.setTitle(getString(R.string.DM_Device_Channel));
        channelDialog.setChannelImages(channelImages, ChannelMapper.toIndex(channelType));

        // The later calls win: the channel label, the text selector and the icon all end up
        // hidden, so channelType keeps its starting value unless the dialog is shown some other
        // way.
        tvChannels.setVisibility(View.GONE);
        ivChannels.setVisibility(View.VISIBLE);
        tvChannels.setVisibility(View.GONE);
        ivChannels.setVisibility(View.GONE);
        tvChannel.setVisibility(View.GONE);
    }

    @Override
    public void initListeners() {
        // A selection updates the icon and stores the matching channel code, which the next
        // confirm puts into the Device.
        channelDialog.setListener(new ChannelDialog.ChannelSelectListener() {
            @Override
            public void onChannelSelected(int index) {
                showChannelImage(index);
                channelType = ChannelMapper.toCode(index);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_add;
    }

    @Override
    public void initData() {

    }
}
