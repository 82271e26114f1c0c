/*
 * Collects the details for a device just configured onto Wi-Fi and adds it to the device list.
 * initViews prefills name, user name and password, takes the GID from the "GID" extra, locks the
 * GID and user fields and hides the channel views; onActivityResult can also replace the GID. On
 * confirm the fields are validated, the channel count is loaded for the GID, and DeviceManager
 * adds the device. On success the GID is stored in DeviceState, the list is refreshed and
 * MainTabActivity opens. Cancel and back also open MainTabActivity.
 */
package com.taltalia.bell.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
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
import com.taltalia.bell.view.ChannelDialog;
import com.taltalia.bell.widget.ClearEditText;
import com.qvis.iaccess.R;

public class AfterWifiConfigDeviceAddActivity extends BaseActivity {

    @BindView(R.id.iv_cancel)
    ImageView ivCancel;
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
    TextView tvChannelsSelect;
    @BindView(R.id.iv_channels)
    ImageView ivChannels;
    @BindView(R.id.bt_confirm)
    Button btConfirm;

    /**
     * Created in initViews; initListeners dereferences it, so it must exist before the listener is
     * attached.
     */
    private ChannelDialog channelDialog;

    private boolean passwordVisible = false;

    /**
     * A 1-based channel code: channelNames is indexed with channelIndex - 1, and the icon array is
     * reached through ChannelMapper.toIndex. On confirm it is overwritten with the total channel
     * count loaded for the GID.
     */
    private int channelIndex = 1;

    /**
     * A field rather than a local so the success callback can record the GID that was submitted.
     */
    private String gid = "";

    private String[] channelNames = ChannelMapper.channelCodes;

    private int[] channelIcons = ChannelMapper.channelIcons;


    @Override
    public void initViews(Bundle savedInstanceState) {
        // Shows the default code 1 as both icon and name before the dialog is built.
        showChannelIcon(ChannelMapper.toIndex(channelIndex));
        tvChannelsSelect.setText(channelNames[channelIndex - 1]);
        etDeviceName.setText(getString(R.string.OT_Default_DeviceName));
        etUserName.setText("admin");
        etDevicePassword.setText("1234");
        etDevicePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        // This local shadows the gid field. When the extra is absent, the GID box keeps its layout
        // text.
        String gid = getIntent().getStringExtra("GID");
        if (gid != null) {
            etGid.setText(gid);
        }
        // In right-to-left layouts the inputs are right-aligned, and the name field gets focus
        // with the cursor after its default text.
        if (LayoutUtils.isRtl()) {
            etDeviceName.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            etUserName.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            etDevicePassword.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            etGid.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            etDeviceName.requestFocus();
            etDeviceName.setSelection(etDeviceName.getText().toString().length());
        }
        // The GID and user name cannot be edited, so they are submitted as prefilled unless
        // onActivityResult replaces the GID.
        etGid.setEnabled(false);
        etUserName.setEnabled(false);

        channelDialog = new ChannelDialog(this);
        channelDialog.setTitle(getString(R.string.DM_Device_Channel));
        // The dialog marks the current channel using the same code-to-index conversion as the
        // icon.
        channelDialog.setChannelImages(channelIcons, ChannelMapper.toIndex(channelIndex));
        tvChannelsSelect.setVisibility(View.GONE);
        ivChannels.setVisibility(View.VISIBLE);
        // These later calls override the two above, so the selector text, icon and channel label
        // all end up GONE.
        tvChannelsSelect.setVisibility(View.GONE);
        ivChannels.setVisibility(View.GONE);
        tvChannel.setVisibility(View.GONE);
    }

    @Override
    public void initListeners() {
        channelDialog.setListener(new ChannelDialog.ChannelSelectListener() {
            @Override
            public void onChannelSelected(int position) {
                showChannelIcon(position);
                // The dialog reports an array position, which is converted back to a code before
                // it is stored.
                channelIndex = ChannelMapper.toCode(position);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_add_after_config_wifi;
    }

    @Override
    public void initData() {


    }

    /**
     * index is a position in channelIcons, not a channel code.
     */
    private void showChannelIcon(int index) {
        ivChannels.setImageResource(channelIcons[index]);
    }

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
        // Moves the cursor back to the end of the text after switching the transformation.
        etDevicePassword.setSelection(etDevicePassword.getText().length());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted. A RESULT_OK return must carry a "result" extra, which
        // replaces the GID text.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            etGid.setText(result);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen, then MainTabActivity is started on top.
        super.onBackPressed();
        goToMainTab();
    }

    @OnClick({R.id.iv_show_pwd, R.id.bt_confirm, R.id.iv_channels, R.id.tv_channels_select, R.id.iv_cancel})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                goToMainTab();
                break;
            case R.id.iv_show_pwd:
                togglePasswordVisible();
                break;
            case R.id.tv_channels_select:
            case R.id.iv_channels:
                channelDialog.show();
                break;

            case R.id.bt_confirm:
                gid = etGid.getText().toString();
                String userName = etUserName.getText().toString();
                String password = etDevicePassword.getText().toString();
                String devName = etDeviceName.getText().toString();
                // When validation fails nothing else runs and the form stays as entered.
                if (DeviceValidator.getInstance().validate(getBaseContext(), devName, gid, userName)) {
                    DeviceChannelsInfo deviceChannelsInfo = DeviceChannelsInfo.load(gid);
                    // The channel count sent with the device comes from the record loaded for this
                    // GID, not from a dialog choice.
                    channelIndex = deviceChannelsInfo.getTotalChannelNum();
                    Device device = new Device(false, null, devName,
                            gid, channelIndex, userName, password, 0);
                    DeviceManager.getInstance().addDevice(this, PlayerManager.clientCore, device, new DialogTaskCallback(this) {
                        @Override
                        public void onSuccess(Object result) {
                            // RESULT_OK is recorded for whichever activity started this one for a
                            // result, before the list refresh begins.
                            setResult(RESULT_OK);
                            DeviceState.addedDeviceGid = gid;
                            // MainTabActivity is started from both onSuccess and reset of this
                            // refresh callback.
                            DeviceManager.getInstance().refreshDeviceList(AfterWifiConfigDeviceAddActivity.this, new DialogTaskCallback() {
                                @Override
                                public void reset() {
                                    super.reset();
                                    startActivity(new Intent(AfterWifiConfigDeviceAddActivity.this, MainTabActivity.class));
                                }

                                @Override
                                public void onSuccess(Object result) {
                                    super.onSuccess(result);
                                    startActivity(new Intent(AfterWifiConfigDeviceAddActivity.this, MainTabActivity.class));
                                }
                            });
                        }

                        @Override
                        public void onCancelled(Object result) {
                            Logger.debug("添加设备失败");
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts MainTabActivity without finishing this screen.
     */
    private void goToMainTab() {
        startActivity(new Intent(this, MainTabActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
