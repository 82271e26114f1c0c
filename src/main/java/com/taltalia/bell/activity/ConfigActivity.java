/*
 * Holds the settings screen for the current door-bell device, covering time sync, deletion, lock
 * count, intercom mode, alarm push switches, preview mode, Wi-Fi setup and firmware upgrade. On
 * start, initData runs loadVersionInfo, which first queries the alarm settings (redrawing both
 * alert switches) and only on success refreshes the device for its versions and preview mode.
 * Clicks go through onClick, and most choices open the shared bottom option dialog from
 * showOptionDialog. Device replies come back on callbacks; sync and preview-mode results are
 * posted to ActivityHandler as message codes 4 to 7 so the toasts and label changes run through
 * it.
 */
package com.taltalia.bell.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.sdk.core.adapter.OptionAdapter;
import app.alarm.push.AlarmPushManager;
import app.callback.TaskCallback;
import app.callback.dialog.DialogTaskCallback;
import app.config.DeviceModels;
import app.config.ErrorCallback;
import app.device.DeviceManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltalia.bell.app.BaseDeviceActivity;
import com.taltalia.bell.app.PlayerManager;
import com.taltalia.bell.entity.Device;
import com.taltalia.bell.entity.DeviceAbility;
import com.taltalia.bell.entity.PlayNode;
import com.taltalia.bell.utils.AccountManager;
import com.taltalia.bell.utils.DeviceSettingsChecker;
import com.taltalia.bell.utils.Logger;
import com.taltalia.bell.utils.PermissionUtils;
import com.taltalia.bell.widget.MyMarqueeTextView;
import com.qvis.iaccess.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.TimeZone;

public class ConfigActivity extends BaseDeviceActivity implements View.OnClickListener {
    @BindView(R.id.iv_upgrade_icon)
    ImageView ivUpgradeIcon;
    @BindView(R.id.ll_upgrade)
    LinearLayout llUpgrade;
    @BindView(R.id.ll_config_wifi)
    LinearLayout llConfigWifi;

    // 处理器
    private static class ActivityHandler extends Handler {
        private final WeakReference<ConfigActivity> activityRef;
        private ActivityHandler(ConfigActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ConfigActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 4:
                        activity.dismissProgressDialog();
                        activity.showShortToast(R.string.DM_Synchronization_Success);
                        break;
                    case 5:
                        activity.dismissProgressDialog();
                        activity.showShortToast(R.string.DM_Synchronization_Fail);
                        break;
                    case 6:
                        activity.dismissProgressDialog();
                        activity.showShortToast(R.string.DM_EditPwd_Fail);
                        break;
                    case 7:
                        activity.dismissProgressDialog();
                        // arg1 must be a valid index into previewModes (0 to 2), since it is used
                        // directly as an array index.
                        activity.previewModeIndex = msg.arg1;
                        activity.tvBitStrCur.setText(activity.previewModes[msg.arg1]);
                        break;
                }
            }
        }
    }

    @BindView(R.id.bt_syn_time)
    Button btSynTime;
    @BindView(R.id.bt_del_device)
    Button btDelDevice;

    @BindView(R.id.ll_modify_password)
    LinearLayout llModifyPassword;
    @BindView(R.id.ll_edit_info)
    LinearLayout llEditInfo;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;

    @BindView(R.id.ll_select_lock_num)
    LinearLayout llSelectLockNum;
    @BindView(R.id.tv_lock_num)
    TextView tvLockNum;

    @BindView(R.id.ll_select_voice_model)
    LinearLayout llSelectVoiceModel;
    @BindView(R.id.tv_voice_model)
    MyMarqueeTextView tvVoiceModel;

    @BindView(R.id.iv_ring_alert)
    ImageView ivRingAlert;
    @BindView(R.id.iv_move_alert)
    ImageView ivMoveAlert;
    @BindView(R.id.ll_bit_str_switch)
    LinearLayout llBitStrSwitch;
    @BindView(R.id.tv_bit_str_cur)
    MyMarqueeTextView tvBitStrCur;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    private Dialog dialog;
    /**
     * Index into previewModes; it is set by onMode when the device reports a non-negative mode and
     * by message 7 after a successful switch.
     */
    private int previewModeIndex = 0;// 当前码流模式
    /**
     * Lock count shown to the user, from 1 to 2, which is the option index plus one.
     */
    private int lockNum = 1;// 锁数量
    private String[] lockNumOptions = {"1", "2"};
    private String[] voiceModelOptions = new String[2];
    private String[] previewModes;

    public Device device = null;
    private DeviceAbility deviceStatus = new DeviceAbility(null);

    /**
     * Both alert flags mirror what AccountManager has stored and are written only by
     * refreshAlertSwitches, not directly by the switch clicks.
     */
    private boolean moveAlertOn;
    private boolean ringAlertOn;
    private String currentVersion;
    private String latestVersion;
    private String umid;
    private PlayNode playNode;
    /**
     * Set in the callback's onStart and cleared on success or cancel, so a second tap while a sync
     * is running is refused.
     */
    private boolean timeSyncing = false;
    ActivityHandler handler = new ActivityHandler(this);

    // 同步时间
    protected void syncTime() {
        //正在同步,无法再次同步
        if (timeSyncing) {
            Logger.info("正在时间同步中,无法再次同步");
            showShortToast(R.string.DM_Synchronization_Fail);
            return;
        }
        showProgressDialog();
        // Sends epoch seconds shifted by the local offset, so the device receives local wall-clock
        // time: at UTC epoch 1000 in UTC+8 the value is 1000 + 28800 = 29800.
        long timestamp = System.currentTimeMillis() / 1000 + getTimeZoneOffset();// 加上本地时区偏移
        Logger.info("时间" + timestamp);
        DeviceManager.getInstance().syncDeviceTime(this, PlayerManager.clientCore, DeviceManager.currentDevice,
                timestamp, new DialogTaskCallback() {
                    @Override
                    public void onCancelled(Object result) {
                        Logger.info("时间同步失败");
                        handler.sendEmptyMessage(5);
                        timeSyncing = false;
                        super.onCancelled(result);
                    }

                    @Override
                    public void onStart() {
                        Logger.info("时间同步开始");
                        timeSyncing = true;
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        Logger.info("时间同步成功");
                        handler.sendEmptyMessage(4);
                        timeSyncing = false;
                        super.onSuccess(result);
                    }
                });
    }

    // 获取时区偏移
    private long getTimeZoneOffset() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        int gmthour = calendar.get(Calendar.HOUR_OF_DAY);
        int gmtminute = calendar.get(Calendar.MINUTE);
        int gmtday = calendar.get(Calendar.DAY_OF_YEAR);
        int hour_dif = hour - gmthour;
        // The two readings can fall on different days, a year's end included: local time is then
        // a day ahead of GMT (UTC+14 at 10:00 reads 20:00 the day before) or a day behind.
        if (day != gmtday) hour_dif += day == gmtday + 1 || gmtday > day + 1 ? 24 : -24;
        Logger.info("当前时区与0时区相差的小时数 = " + hour_dif);
        int minute_dif = minute - gmtminute;
        Logger.info("当前时区与0时区相差的分钟数 = " + minute_dif);
        return hour_dif * 60 * 60 + minute_dif * 60;
    }

    // 点击事件处理
    @Override
    @OnClick({R.id.ll_select_voice_model, R.id.ll_bit_str_switch, R.id.ll_config_wifi, R.id.iv_move_alert,
            R.id.iv_ring_alert, R.id.ll_select_lock_num, R.id.ll_upgrade, R.id.iv_back, R.id.ll_edit_info,
            R.id.ll_modify_password, R.id.bt_syn_time, R.id.bt_del_device})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Returns the chosen lock count to the caller with result code 0 before closing.
                Intent intent = new Intent();
                intent.putExtra("lockNum", lockNum);
                setResult(0, intent);
                finish();
                break;

            case R.id.bt_syn_time:
                syncTime();
                break;

            case R.id.bt_del_device:
                // Deletion is refused while either alarm push switch is on, so the user must
                // switch both off first.
                if(moveAlertOn || ringAlertOn){
                    showShortToast(R.string.DM_Turn_Off_Ring_Alerts_First);
                    return;
                }
                AlertDialog d = new AlertDialog.Builder(this)
                        .setTitle(getString(R.string.DM_Confirm_to_delete))
                        .setPositiveButton(getString(R.string.DM_Device_Delete), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                deleteDevice();
                            }
                        }).setNegativeButton(getString(R.string.CL_Cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create();
                d.show();
                break;

            case R.id.ll_edit_info:
                Intent devInfoIntent = new Intent(this, EditActivity.class);
                devInfoIntent.putExtra("device", (Serializable) device);
                startActivity(devInfoIntent);
                break;

            case R.id.ll_modify_password:
                Intent pwdIntent = new Intent(this, DoorPasswordActivity.class);
                pwdIntent.putExtra("device", (Serializable) device);
                startActivity(pwdIntent);
                break;

            case R.id.ll_select_lock_num:
                // The dialog is opened at index lockNum - 1, and the picked position is stored
                // back as position + 1 (position 1 gives 2 locks) and saved for this umid.
                showOptionDialog(getString(R.string.DM_Lock_Number), lockNumOptions, lockNum - 1, new ErrorCallback() {
                    @Override
                    public void onError(int value) {
                        tvLockNum.setText(lockNumOptions[value]);
                        lockNum = value + 1;
                        AccountManager.getInstance(ConfigActivity.this).setLockNum(umid, lockNum);
                    }
                });
                break;

            case R.id.ll_select_voice_model:
                // Intercom option 0 is push-to-talk and 1 is full duplex, so a device not set to
                // push-to-talk opens the dialog on index 1.
                int index = 0;
                if (!AccountManager.getInstance(this).isPushTalk(umid)) {
                    index = 1;
                }
                showOptionDialog(getResources().getString(R.string.DM_Intercom_Way), voiceModelOptions, index, new ErrorCallback() {
                    @Override
                    public void onError(int value) {
                        // Only position 0 counts as push-to-talk; every other choice stores false.
                        boolean ture = (value == 0 ? true : false);
                        tvVoiceModel.setText(voiceModelOptions[value]);
                        AccountManager.getInstance(ConfigActivity.this).setPushTalk(umid, ture);
                    }
                });
                break;

            case R.id.iv_ring_alert:
                Logger.info("按下告警开关按钮");
                if (!ringAlertOn) {
                    openPush();
                } else {
                    closePush();
                }
                break;

            case R.id.iv_move_alert:
                Logger.info("按下告警开关按钮");
                if (!moveAlertOn) {
                    openMotionPush();
                } else {
                    closeMotionPush();
                }
                break;

            case R.id.ll_bit_str_switch:
                // The picked position is passed as the new preview-mode index; the label changes
                // only after the device accepts it, through message 7.
                showOptionDialog(getResources().getString(R.string.DM_PreviewMode), previewModes, previewModeIndex, new ErrorCallback() {
                    @Override
                    public void onError(int errno) {
                        switchPreviewMode(errno);
                    }
                });
                break;
            case R.id.ll_config_wifi:
                // The Wi-Fi setup screen opens only after location permission is granted, and it
                // receives the device umid and the name of this screen.
                PermissionUtils.requestLocationPermission(this, new PermissionUtils.ContextPermissionListener(this) {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(ConfigActivity.this, WifiInfoActivity.class);
                        intent.putExtra("GID", umid);
                        intent.putExtra("before", "ConfigActivity");
                        ConfigActivity.this.startActivity(intent);
                    }
                });
                break;
            case R.id.ll_upgrade:
                Intent intent1 = new Intent(this, DeviceUpgradeActivity.class);
                intent1.putExtra("current_version", currentVersion);
                intent1.putExtra("latest_version", latestVersion);
                // The upgrade screen is started for a result so onActivityResult can read back the
                // firmware version it reports.
                startActivityForResult(intent1, 0);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (DeviceManager.currentDevice != null) {
            tvDeviceName.setText(DeviceManager.currentDevice.getDevicename());
            // Reloads the device name and the cached abilities each time the screen returns, since
            // the edit screen may have changed them.
            deviceStatus = AccountManager.getInstance().getDeviceAbility(device.getSerial());
        }
    }

    // 删除设备
    private boolean deleteDevice() {
        DeviceManager.getInstance().deleteDevice(ConfigActivity.this, PlayerManager.clientCore, DeviceManager.currentDevice,
                new DialogTaskCallback(ConfigActivity.this) {
                    @Override
                    public void onCancelled(Object result) {
                        super.onCancelled(result);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        Intent intent = new Intent(ConfigActivity.this, MainTabActivity.class);
                        ConfigActivity.this.startActivity(intent);
                        super.onSuccess(result);
                    }
                });
        return true;
    }

    /**
     * The push type set sent to the group depends on which alerts stay on: ring only uses
     * alarmTypes, motion only uses setupTypes, both use wifiTypes, and none sends emptyTypes with
     * operation 2 instead of 1. Turning ring off therefore keeps setupTypes if motion is still on.
     */
    private void closePush() {
        int[] types;
        int operation;
        if (moveAlertOn) {
            types = DeviceModels.setupTypes;
            operation = 1;
        } else {
            types = DeviceModels.emptyTypes;
            operation = 2;
        }
        AlarmPushManager.getInstance().setGroupAlarm(this, DeviceManager.currentGroup, types, operation, new DialogTaskCallback(this) {
            @Override
            public void reset() {
                super.reset();
                showShortToast(R.string.DM_ClosePush_Fail);
            }

            @Override
            public void onTimeout(Object result) {
                // The switches are redrawn from stored state only on this timeout path; on success
                // only a toast is shown.
                super.onTimeout(result);
                refreshAlertSwitches();
            }

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                showShortToast(R.string.DM_ClosePush_Success);
            }
        });
    }

    /**
     * Mirrors closePush for the motion switch: if ring stays on, alarmTypes is sent with operation
     * 1, and otherwise emptyTypes with operation 2.
     */
    private void closeMotionPush() {
        int[] types;
        int operation;
        if (ringAlertOn) {
            types = DeviceModels.alarmTypes;
            operation = 1;
        } else {
            types = DeviceModels.emptyTypes;
            operation = 2;
        }
        AlarmPushManager.getInstance().setGroupAlarm(this, DeviceManager.currentGroup, types, operation, new DialogTaskCallback(this) {
            @Override
            public void reset() {
                super.reset();
                showShortToast(R.string.DM_CloseMotionPush_Fail);
            }

            @Override
            public void onTimeout(Object result) {
                super.onTimeout(result);
                refreshAlertSwitches();
            }

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                showShortToast(R.string.DM_CloseMotionPush_Success);
            }
        });
    }

    /**
     * Turning ring on sends wifiTypes when motion is already on, and alarmTypes otherwise, always
     * with operation 1.
     */
    private void openPush() {
        int[] types;
        if (moveAlertOn) {
            types = DeviceModels.wifiTypes;
        } else {
            types = DeviceModels.alarmTypes;
        }
        AlarmPushManager.getInstance().setGroupAlarm(this, DeviceManager.currentGroup, types, 1, new DialogTaskCallback(this) {
            @Override
            public void reset() {
                super.reset();
                showShortToast(R.string.DM_OpenPush_Fail);
            }

            @Override
            public void onTimeout(Object result) {
                super.onTimeout(result);
                refreshAlertSwitches();
            }

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                showShortToast(R.string.DM_OpenPush_Success);
            }
        });
    }

    /**
     * Turning motion on sends wifiTypes when ring is already on, and setupTypes otherwise.
     */
    private void openMotionPush() {
        int[] types;
        if (ringAlertOn) {
            types = DeviceModels.wifiTypes;
        } else {
            types = DeviceModels.setupTypes;
        }
        AlarmPushManager.getInstance().setGroupAlarm(this, DeviceManager.currentGroup, types, 1, new DialogTaskCallback(this) {
            @Override
            public void reset() {
                super.reset();
                showShortToast(R.string.DM_OpenMotionPush_Fail);
            }

            @Override
            public void onTimeout(Object result) {
                super.onTimeout(result);
                refreshAlertSwitches();
            }

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                showShortToast(R.string.DM_OpenMotionPush_Success);
            }
        });
    }

    /**
     * Redraws both switch images and resets the two flags from what AccountManager reports for
     * this umid; all later open/close decisions read these flags.
     */
    private void refreshAlertSwitches() {
        if (AccountManager.getInstance(this).isAlarmPushEnabled(umid)) {
            ivRingAlert.setImageResource(R.drawable.btn_switch_on);
            ringAlertOn = true;
        } else {
            ivRingAlert.setImageResource(R.drawable.btn_switch_off);
            ringAlertOn = false;
        }
        if (AccountManager.getInstance(this).isSetupPushEnabled(umid)) {
            ivMoveAlert.setImageResource(R.drawable.btn_switch_on);
            moveAlertOn = true;
        } else {
            ivMoveAlert.setImageResource(R.drawable.btn_switch_off);
            moveAlertOn = false;
        }
    }

    @Override
    public void initData() {
        loadVersionInfo(new DialogTaskCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            currentVersion = data.getStringExtra("dev_info_callback");
            updateUpgradeIcon();
            Logger.info("back version = " + currentVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the outer callback, then chains two requests: the alarm query, followed on its
     * success by a device refresh. A failed alarm query resets the outer callback and skips the
     * refresh. The outer callback's onTimeout is the completion signal once versions arrive, and
     * reset covers either failure.
     */
    private void loadVersionInfo(final TaskCallback callback) {
        callback.onStart();
        queryAlertStatus(new DialogTaskCallback() {
            @Override
            public void reset() {
                super.reset();
                callback.reset();
            }

            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                DeviceManager.getInstance().refreshDevice(true, DeviceManager.currentDevice,
                        new DeviceManager.VersionCallback() {
                            @Override
                            public void onVersion(String current, String latest) {
                                currentVersion = current;
                                latestVersion = latest;
                                updateUpgradeIcon();
                                callback.onTimeout(null);
                            }

                            @Override
                            public void onMode(int mode) {
                                // A negative mode keeps the previous index, so the label still
                                // shows a valid entry.
                                if (mode >= 0) {
                                    previewModeIndex = mode;
                                }
                                tvBitStrCur.setText(previewModes[previewModeIndex]);
                            }

                            @Override
                            public void onError(int errno) {
                                callback.reset();
                                updateUpgradeIcon();
                                showShortToast(R.string.DM_Preview_Get_Failed);
                            }
                        });
            }
        });
    }

    private void updateUpgradeIcon() {
        // Callbacks can arrive when the views are not bound, so a missing icon view is skipped.
        if(ivUpgradeIcon == null) return;
        if (DeviceSettingsChecker.hasNewVersion(ConfigActivity.this,device,currentVersion,latestVersion)) {
            ivUpgradeIcon.setVisibility(View.VISIBLE);
        } else {
            ivUpgradeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the given callback, then queries alarm settings on the current channel. The switches
     * are redrawn on both failure and success before the result is passed on, so they always match
     * stored state after the query.
     */
    private void queryAlertStatus(final TaskCallback callback) {
        callback.onStart();
        AlarmPushManager.getInstance().queryAlarmSettings(this, DeviceManager.currentChannel,
                new DialogTaskCallback() {
                    @Override
                    public void reset() {
                        super.reset();
                        refreshAlertSwitches();
                        callback.reset();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        super.onSuccess(result);
                        refreshAlertSwitches();
                        callback.onSuccess(null);
                    }
                });
    }

    public LayoutInflater getInflater() {
        return (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Reads DeviceManager.currentDevice with no null check, so a current device with a play
        // node must be set before this screen opens; its umid keys all per-device settings here.
        device = DeviceManager.currentDevice;
        playNode = device.getPlaynode();
        umid = playNode.umid;
        Logger.info("devinfo  id:" + device.getDeviceId() + " umid: " + playNode.umid
                + " username: " + playNode.dev_user
                + " channel: " + playNode.dev_ch_num);

        lockNum = AccountManager.getInstance(this).getLockNum(umid);
        // A stored count below 1, such as an unset value of 0, is shown as 1 so that lockNum - 1
        // stays a valid dialog index.
        if (lockNum < 1) lockNum = 1;

        // 初始化码流模式数据(文字)
        previewModes = new String[3];
        previewModes[0] = getResources().getString(R.string.DM_Preview_AoWithVo_20);
        previewModes[1] = getResources().getString(R.string.DM_Preview_AoWithVo_10);
        previewModes[2] = getResources().getString(R.string.DM_Preview_PicWithVo);
        voiceModelOptions[0] = getResources().getString(R.string.DM_Push_Talk);
        voiceModelOptions[1] = getResources().getString(R.string.DM_Full_duplex_Speech);
        if (!AccountManager.getInstance(this).isPushTalk(umid)) {
            tvVoiceModel.setText(voiceModelOptions[1]);
        } else {
            tvVoiceModel.setText(voiceModelOptions[0]);
        }
        Logger.info("umid: " + umid + "lockNum: " + lockNum + "tvVoiceModel:" + tvVoiceModel.getText());
        tvLockNum.setText(lockNum + "");
    }

    /**
     * Asks the device to apply preview mode index (0 to 2), but only when the cached abilities
     * report ability bit 4. Otherwise, or if the device cancels, message 6 is posted. On success,
     * message 7 carries the index so the handler updates previewModeIndex and the label.
     */
    protected synchronized void switchPreviewMode(final int index) {
        if (!deviceStatus.isAbility1Bit4()) {
            handler.sendEmptyMessage(6);
            return;
        }

        final String modeName;
        switch (index) {
            case 0:
                modeName = previewModes[0];
                break;
            case 1:
                modeName = previewModes[1];
                break;
            case 2:
                modeName = previewModes[2];
                break;
            default:
                modeName = null;
        }

        showProgressDialog();
        DeviceManager.getInstance().getDeviceSettingByIndex(this, PlayerManager.clientCore, index, DeviceManager.currentDevice,
                new DialogTaskCallback() {
                    @Override
                    public void onCancelled(Object result) {
                        super.onCancelled(result);
                        handler.sendEmptyMessage(6);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        super.onSuccess(result);
                        Message msg = Message.obtain();
                        msg.arg1 = index;
                        msg.what = 7;
                        handler.sendMessage(msg);
                    }
        });
    }

    @Override
    public void initListeners() {
        // The door-delay screen receives the device umid under the key "gid".
        findViewById(R.id.ll_door_delay).setOnClickListener(v -> startActivity(new Intent(this, DoorDelayActivity.class).putExtra("gid", umid)));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_config;
    }

    /**
     * Builds a bottom-anchored, full-width list dialog with options and currentOption preselected.
     * The dialog is stored in the shared dialog field, which both the close button and the item
     * click dismiss, so only the most recently opened dialog is reachable.
     */
    protected void showOptionDialog(final String title, final String[] options, final int currentOption, final ErrorCallback callback) {
        final LinearLayout v = (LinearLayout) getInflater().inflate(R.layout.adddev_dialog, null);

        TextView close = (TextView) v.findViewById(R.id.tv_adddev);
        TextView titleView = (TextView) v.findViewById(R.id.tv_dialog_title);
        titleView.setText(title);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ListView lv = (ListView) v.findViewById(R.id.lv_adddev);
        setupOptionList(lv, options, currentOption, callback);

        dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.setContentView(v);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * A tapped row is marked as selected, the dialog closes, and the callback's onError receives
     * the position. Here onError means a selection, not a failure.
     */
    private void setupOptionList(ListView optionList, final String[] options, final int selectedIndex, final ErrorCallback callback) {
        final OptionAdapter adapter = new OptionAdapter(this, options, selectedIndex);
        optionList.setAdapter(adapter);
        optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.selectedIndex = position;
                adapter.notifyDataSetChanged();
                dialog.dismiss();
                callback.onError(position);
            }
        });
    }
}
