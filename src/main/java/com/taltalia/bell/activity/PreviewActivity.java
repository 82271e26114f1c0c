/*
 * Shows live video from the selected device channel and lets the user talk, record, take pictures,
 * switch channel or stream mode, and unlock with a password. At startup handleIntent picks the
 * device and channel. loadData then calls loadChannel to bind the shared PreviewController, and
 * startPlay to begin streaming. The controller reports back through the PlayerCallback methods,
 * and many screen changes are posted to uiHandler as message codes. Shared fields coordinate these
 * steps: connecting holds back unlocking and mode changes until fetchDeviceInfo hears back,
 * restartFlag and the throttles decide whether onResume reloads, and snapLock serializes player
 * calls with the permission callbacks.
 */
package com.taltalia.bell.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callback.dialog.DialogTaskCallback;
import app.config.DeviceState;
import app.config.SyncFlags;
import app.device.ChannelMapper;
import app.device.DeviceManager;
import app.device.PreviewController;

import com.google.android.material.snackbar.Snackbar;
import com.taltalia.bell.app.BaseDeviceActivity;
import com.taltalia.bell.app.BellApplication;
import com.taltalia.bell.app.PlayerManager;
import com.taltalia.bell.entity.DeviceAbility;
import com.taltalia.bell.entity.DeviceChannelsInfo;
import com.taltalia.bell.entity.Device;
import com.taltalia.bell.entity.PlayNode;
import com.taltalia.bell.entity.ToggleCallback;
import com.taltalia.bell.java.MyImageView;
import com.taltalia.bell.push.entity.AlarmMessageInfo;
import com.taltalia.bell.utils.AccountManager;
import com.taltalia.bell.utils.ClickThrottle;
import com.taltalia.bell.utils.DensityUtils;
import com.taltalia.bell.utils.DeviceSettingsChecker;
import com.taltalia.bell.utils.FrameAnimationController;
import com.taltalia.bell.utils.ImageUtils;
import com.taltalia.bell.utils.LockScreenUtils;
import com.taltalia.bell.utils.Logger;
import com.taltalia.bell.utils.PermissionUtils;
import com.taltalia.bell.utils.ScreenUtils;
import com.taltalia.bell.utils.SnackbarUtils;
import com.taltalia.bell.view.MyChannelImageView;
import com.taltalia.bell.widget.ChannelSelectPopup;
import com.taltalia.bell.widget.CustomLayout;
import com.taltalia.bell.widget.MessageDialog;
import com.taltalia.bell.widget.PreviewModePopup;
import com.qvis.iaccess.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as its own click, touch, mode-popup and player-callback listener, so most widgets and the
 * controller report to the single onClick, onTouch, onModeSelect and PlayerCallback methods below.
 */
public class PreviewActivity extends BaseDeviceActivity implements View.OnClickListener, View.OnTouchListener, PreviewModePopup.OnModeSelectListener, PreviewController.PlayerCallback {
    /**
     * Zero-length array used only as a monitor. It is static so that ScreenshotSaveCallback can
     * lock the same object as the record, stop and sound calls here.
     */
    public static final byte[] snapLock = new byte[0];
    /**
     * Time in milliseconds of the last accepted half-duplex press. TalkTouchCallback reads and
     * writes it to drop a second press that comes within 500 ms.
     */
    static long lastTalkTime;

    @Override
    public void initData() {

    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }
    /**
     * 视频预览活动窗口
     */

    private static final int PLAY_VIDEO = 1;
    /**
     * Message codes matched in uiHandler.handleMessage; the numbers only need to be distinct
     * within this handler.
     */
    private static final int CONTROL_LAYOUT_HIDE = 8;
    private static final int QUERY_UNLOCK = 9;
    private static final int CANCEL_TALK_FAIL = 10;
    private static final int QUERY_UNLOCK_SUCCESS = 11;
    private static final int SHOW_LOCK = 12;
    private static final int CHANNEL_PLAY = 13;
    private static final int TALK_FAIL = 14;
    private static final int END_VIDEO = 15;
    private static final int CHANGE_PREVIEW_MODEL = 16;
    private static final int SHOW_CHANGE_PWD_MESSAGE = 17;
    private static final int QUERY_MODE_SUCCESS = 18;
    private static final int END_PREVIEW = 19;
    private static final int UNLOCK_SUCCESS = 22;
    private static final int UNLOCK_FAIL = 23;

    private MyImageView videoView;
    /**
     * Error text held until the next onPreviewStop shows it under the video and clears it; null or
     * empty means the status line is hidden.
     */
    private String pendingError = null;
    /**
     * Set in loadData to the opposite of the account's push-talk setting. It chooses between the
     * two talk flows in TalkTouchCallback and the talk icons in onTalkStart and onTalkStop.
     */
    boolean duplexTalk = false;
    /**
     * Current stream mode (0, 1 or 2, as drawn by updatePreviewModeIcon). The value -1 means not
     * yet known; startPlay restores it, and it blocks recording and the mode popup.
     */
    private int playbackState = -1;


    /**
     * Shared controller taken from PreviewController.getInstance(); its player field is the
     * lower-level handle passed to the DeviceManager calls.
     */
    PreviewController player;
    private ToggleCallback toggleCallback;

    private TextView speedText;// 网速
    private ImageButton soundButton;// 开启声音
    private ImageButton muteButton;// 静音
    private ImageButton recordButton;
    private ImageButton snapshotButton;// 截图
    private ImageButton previewModeButton;// 切换码流
    private ImageButton fullscreenButton;//全屏
    private RelativeLayout realPlayLayout;
    private MyChannelImageView channelImage;
    private MyChannelImageView horizontalChannelImage;
    private ImageView channelDivider;
    private ImageView talkIcon;// 对讲
    private ImageView unlockIcon;
    private ImageView playIcon;
    private ImageView stopIcon;
    private ImageView videoBgIcon;
    private LinearLayout keyboardLayout;
    private String currentVersion;
    private String latestVersion;

    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * looper. Several device callbacks post codes here instead of changing views directly. Every
     * CONTROL_LAYOUT_HIDE post is preceded by a removal, so at most one auto-hide is pending.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // With more than one channel, the channel buttons are shown and CHANNEL_PLAY is
                // queued to fill in the number; with one channel or none they are removed from the
                // layout.
                case PLAY_VIDEO: {
                    if (channelInfo.getTotalChannelNum() > 1) {
                        horizontalChannelImage.setVisibility(View.VISIBLE);
                        channelImage.setVisibility(View.VISIBLE);
                        channelDivider.setVisibility(View.VISIBLE);
                        uiHandler.sendEmptyMessage(CHANNEL_PLAY);
                    } else {
                        Logger.debug("DBChannel = 1");
                        horizontalChannelImage.setVisibility(View.GONE);
                        channelImage.setVisibility(View.GONE);
                        channelDivider.setVisibility(View.GONE);
                    }
                    titleText.setText(DeviceManager.currentDevice.getDevicename() + "");
                }
                break;
                case CHANNEL_PLAY: {
                    showChannelButtons();
                }
                break;
                // Resets the mode icon to 0, which also stops a running recording if the mode was
                // different, before showing the failure message.
                case END_VIDEO: {
                    updatePreviewModeIcon(0);
                    showShortToast(R.string.DM_Preview_Get_Failed);
                }

                break;
                // Auto-hide after 5 s without interaction. It is skipped while the landscape
                // keypad is open or a talk is running, so those controls stay reachable.
                case CONTROL_LAYOUT_HIDE:// 视频控制部分消失
                {
                    if (!fullKeyboardVisible && !talking) {
                        hideToolbar();
                        hideFullKeypad();
                        dismissPopups();
                    }
                }
                break;

                case UNLOCK_SUCCESS:
                    pwdText.setText(R.string.LV_Lock_Success);
                    fullPwdText.setText(R.string.LV_Lock_Success);
                    break;
                case UNLOCK_FAIL:
                    pwdText.setText(R.string.LV_Lock_Fail);
                    fullPwdText.setText(R.string.LV_Lock_Fail);
                    break;
                case SHOW_CHANGE_PWD_MESSAGE:
                    showToast(R.string.DM_EditPwd_Fail);
                    break;
                // msg.obj carries the mode boxed as an Integer by obtainMessage.
                case CHANGE_PREVIEW_MODEL:
                    updatePreviewModeIcon((Integer) msg.obj);
                    break;

                // QUERY_UNLOCK_SUCCESS enables the five unlock go buttons and QUERY_UNLOCK
                // disables them. onPreviewStart and loadData post the first, and onPreviewStop
                // posts the second.
                case QUERY_UNLOCK_SUCCESS:
                    goBtn1.setClickable(true);
                    goBtn2.setClickable(true);
                    goBtn3.setClickable(true);
                    fullGoBtn1.setClickable(true);
                    fullGoBtn2.setClickable(true);
                    break;
                case QUERY_UNLOCK:
                    goBtn1.setClickable(false);
                    goBtn2.setClickable(false);
                    goBtn3.setClickable(false);
                    fullGoBtn1.setClickable(false);
                    fullGoBtn2.setClickable(false);
                    break;

                case QUERY_MODE_SUCCESS:
                    updatePreviewModeIcon((Integer) msg.obj);

                    break;
                // Drops a TALK_FAIL message that is still pending.
                case CANCEL_TALK_FAIL:
                    removeMessages(TALK_FAIL);
                    break;
                case TALK_FAIL:
                    showShortToast(R.string.DM_Open_the_intercom_failure);
                    break;
                // Posted with a delay by startPlayTimeout. The text ends with the configured limit
                // in parentheses, for example (60s).
                case END_PREVIEW:
                    showErrorAndStop(getString(R.string.DM_Preview_Timeout) + "(" + timeoutSeconds + "s)");
                    break;

            }
        }

    };
    private TextView statusText;
    /**
     * Preview time limit in seconds, read from AccountManager in onCreate; startPlayTimeout
     * multiplies it by 1000 for the delay.
     */
    private int timeoutSeconds;
    /**
     * Reused by updateVideoSize. Its right and bottom hold a width and a height rather than
     * coordinates, as applyVideoRect reads them.
     */
    private Rect videoRect = new Rect();

    /**
     * Also sets toolbarHidden, so the next tap on the video shows the controls again.
     */
    private void hideToolbar() {
        horizontalBackBtn.setVisibility(View.GONE);
        horizontalToolbar.setVisibility(View.GONE);
        toolbarHidden = true;
    }

    /**
     * Hides only the keypad view and its button highlight; INVISIBLE keeps the keypad's space in
     * the layout. fullUnlockMode is left for the caller to reset.
     */
    private void hideFullKeypad() {
        fullKeyboardLayout.setVisibility(View.INVISIBLE);
        horizontalUnlockBtn.setBackgroundResource(R.drawable.btn_full_screen_unlock);
    }

    /**
     * The width is the full screen width, and the height comes from the screen aspect ratio. With
     * orientation 1 (landscape) the height is about the screen height: 1920x1080 gives a scale of
     * 0.5625, and 1920 * 0.5625 = 1080. With orientation 2 (portrait) that result is replaced by
     * 23/50 of the screen height minus 50 dp: at density 3, (2000 - 150) * 23 / 50 = 851.
     * applyVideoRect then applies the size to the video view and its container.
     */
    private void updateVideoSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        Rect r = videoRect;
        r.left = 0;
        r.top = 0;
        r.right = screenWidth;

        int width = screenWidth;
        int height = screenHeight;

        float scale = 0;
        if (2 == orientation) {
            scale = (float) width / (float) height;

        } else if (1 == orientation) {
            scale = (float) height / (float) width;
        }
        int video_height = (int) (screenWidth * scale);
        r.bottom = video_height;

        if (orientation == 2) {
            r.bottom = (ScreenUtils.getScreenHeight(this) - DensityUtils.dp2px(this, 50)) * 23 / 50;
        }

        applyVideoRect(videoRect);
    }

    /**
     * Applies the mask chosen by showPwd before setting the text, so a newly typed digit follows
     * the eye toggle. setText also runs the 16-character LengthFilter installed by the key
     * handlers.
     */
    private void refreshPwdView() {
        if (showPwd) {
            pwdText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            pwdText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        pwdText.setText(pwdBuilder);
    }

    /**
     * Same steps as refreshPwdView for the landscape keypad, using fullShowPwd and fullPwdBuilder.
     */
    private void refreshFullPwdView() {
        if (fullShowPwd) {
            fullPwdText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            fullPwdText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        fullPwdText.setText(fullPwdBuilder);
    }

    /**
     * 准备播放
     */
    private void startPlay() {
        // Resets the stream mode to unknown (-1), so recording and the mode popup wait for the
        // next mode report. Results of the start arrive through onPreviewStart, onPlaybackReady
        // and onPlayStateChanged.
        playbackState = -1;
        player.switchPreview(true);
    }

    /**
     * True from the start of loadData or fetchDeviceInfo until the device reports back through
     * onVersion or onError. Unlocking and mode changes wait on it.
     */
    private boolean connecting;

    /**
     * 获取设备信息
     */
    private void fetchDeviceInfo() {
        // Asks DeviceManager for the versions and the stream mode over the running player.
        // onVersion keeps the two version strings for the settings-icon check. onMode posts the
        // mode, reporting any value of 0 or below as 0. onError ends the video only while it is
        // still playing. Both onVersion and onError clear connecting, which releases a waiting
        // unlock.
        connecting = true;
        DeviceManager.getInstance().refreshDeviceWithCore(false, DeviceManager.currentDevice, player.player, new DeviceManager.VersionCallback() {
            @Override
            public void onVersion(String current, String latest) {
                currentVersion = current;
                latestVersion = latest;
                refreshChannelState();
                connecting = false;
            }

            @Override
            public void onMode(int mode) {
                if (mode > 0) {
                    uiHandler.sendMessage(uiHandler.obtainMessage(QUERY_MODE_SUCCESS, mode));
                } else {
                    uiHandler.sendMessage(uiHandler.obtainMessage(QUERY_MODE_SUCCESS, 0));
                }
            }

            @Override
            public void onError(int errorCode) {
                refreshChannelState();
                connecting = false;
                if (player.isPlaying()) {
                    uiHandler.sendEmptyMessage(END_VIDEO);
                }
            }
        });
    }

    /**
     * 加载通道
     *
     */
    private void loadChannel() {
        // Rebinds the per-device fields from DeviceManager.currentDevice, then reconciles the
        // stored channel. If selectChannel returns a different channel from the saved one (for
        // example 3 saved and 1 returned), 1 is written back so later reads agree. The play node
        // is read from DeviceManager.currentChannel after selectChannel. The callback is
        // registered before initPlayer attaches the node to videoView.
        device = DeviceManager.currentDevice;
        deviceUmid = device.getPlaynode().umid;
        deviceAbility = AccountManager.getInstance().getDeviceAbility(deviceUmid);
        channelInfo = DeviceChannelsInfo.load(deviceUmid);
        int dev_ch_num = DeviceManager.currentDevice.getPlaynode().dev_ch_num;
        channelNum = AccountManager.getInstance(this).getChannel(deviceUmid);
        int selectChannel = DeviceManager.getInstance().selectChannel(channelNum);
        if (selectChannel != channelNum) {
            AccountManager.getInstance(this).setChannel(deviceUmid, selectChannel);
            channelNum = selectChannel;
        }
        showChannelInfo();
        uiHandler.sendEmptyMessage(CHANNEL_PLAY);
        Logger.debug("当前播放的通道: " + selectChannel);
        playNode = DeviceManager.currentChannel.getPlaynode();
        player.setCallback(this);
        player.initPlayer(this, playNode, videoView);
    }

    private void showChannelInfo() {
        Logger.debug("showChannelInfo");
        // The portrait talk button stays visible but disabled when the channel has no talk, while
        // the landscape one becomes INVISIBLE.
        talkIcon.setEnabled(channelInfo.isChannelTalkEnabled(channelNum));
        horizontalTalkIcon.setVisibility(channelInfo.isChannelTalkEnabled(channelNum) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 录像，截图
     */
    private void toggleRecord() {
        // Holding snapLock keeps the recording-flag check and the stop or start from interleaving
        // with stopPlay and the sound calls. While recording, a timer reading of 00:00 or 00:01
        // leaves the recording running; any other reading goes to stopRecord. When not recording,
        // takeSnapshot asks for storage permission, and SnapshotTaskCallback starts recording to
        // the snapPath chosen here.
        synchronized (snapLock) {
            snapPath = BellApplication.getVideoPath();


            if (player.player.GetIsSnapVideo()) {
                //录像时长不足两秒时不停止录像
                if (recordChronometer.getText().toString().equals("00:00") || recordChronometer.getText().toString().equals("00:01")) {

                } else {
                    stopRecord();
                }
            } else {
                takeSnapshot();
            }
        }
    }

    /**
     * 视频恢复
     */
    private void restartPlayIfNeeded() {
        // Restarts only when a player exists and needsRefresh was set by loadData or by a
        // buffering report (10). The flag is cleared either way, so one request gives at most one
        // restart.
        if (player.player != null && needsRefresh) {
            // 如果需要刷新，就重新连接
            startPlay();
        }
        needsRefresh = false;
    }

    /**
     * Recording path chosen in toggleRecord. It is package-private so SnapshotTaskCallback and
     * stopRecord pass the same path to toggleVideoRecord.
     */
    String snapPath;

    /**
     * Starts the recording path. Mode 2 is refused with a message. Otherwise it needs a live
     * preview and a known mode (not -1) before asking for storage permission.
     */
    private void takeSnapshot() {
        if (playbackState == 2) {
            showToast(R.string.DM_CAN_NOT_VIDEO_PICTURE);
            return;
        }
        if (player.isPlaying() && playbackState != -1) {
            PermissionUtils.requestStoragePermission(this, new SnapshotTaskCallback(this, this));
        }
    }

    /**
     * Needs a live preview; ScreenshotSaveCallback takes the picture once storage permission is
     * granted.
     */
    private void captureScreenshot() {
        if (player.isPlaying()) {
            PermissionUtils.requestStoragePermission(this, new ScreenshotSaveCallback(this, this));
        }
    }

    /**
     * Toggles only when the player reports a recording in progress, so a call while idle does
     * nothing. stopPlay, updatePreviewModeIcon and toggleRecord rely on that.
     */
    private void stopRecord() {
        if (player.player.GetIsSnapVideo()) {//判断是否正在录像
            player.toggleVideoRecord(snapPath);
        }
    }

    /**
     * 停止预览
     */
    private void stopPlay() {
        // Removes the pending preview timeout first, so a stopped preview cannot later show the
        // timeout error. The recording is then stopped before the stream, under snapLock.
        uiHandler.removeMessages(END_PREVIEW);
        synchronized (snapLock) {
            stopRecord();
            player.switchPreview(false);
        }
    }

    /**
     * 播放下一个频道
     */
    private void switchToNextChannel() {
        // Reloads the channel data and steps from the current channel with mapChannelNo at most
        // totalChannelNum times, taking the first channel whose state is on. If none is on, the
        // channel reached after the last step is used. With zero channels the loop does not run,
        // nextChannel stays equal to channelNum, and switchChannel returns at once.
        DeviceChannelsInfo load = DeviceChannelsInfo.load(deviceUmid);
        int nextChannel = channelNum;
        int totalChannelNum = load.getTotalChannelNum();
        for (int i = 0; i < totalChannelNum; i++) {
            nextChannel = load.mapChannelNo(nextChannel);
            Logger.debug("nextChannel = " + nextChannel);
            if (load.isChannelStateOn(nextChannel)) {
                break;
            }
        }
        switchChannel(nextChannel);
    }

    /**
     * 开始预览超时
     */
    private void startPlayTimeout() {
        // Posts END_PREVIEW after timeoutSeconds; for example, 60 becomes 60000 ms. stopPlay
        // removes it.
        uiHandler.sendEmptyMessageDelayed(END_PREVIEW, timeoutSeconds * 1000);
    }

    /**
     * 刷新通道状态
     */
    private void refreshChannelState() {
        // Reloads the channel and ability data and picks the settings icon from
        // DeviceSettingsChecker.hasNewVersion, using the versions stored by fetchDeviceInfo (null
        // before the first onVersion). The icon changes only while it is visible, not while
        // onResume has hidden it for a locked screen.
        channelInfo = DeviceChannelsInfo.load(deviceUmid);
        deviceAbility = AccountManager.getInstance().getDeviceAbility(deviceUmid);
        showChannelInfo();
        boolean hasDeviceSetting = DeviceSettingsChecker.hasNewVersion(this, device, currentVersion, latestVersion);

        if (hasDeviceSetting) {
            if (deviceSettingIcon.getVisibility() == View.VISIBLE) {
                deviceSettingIcon.setImageResource(R.drawable.main_btn_setting_new);
            }
        } else {
            if (deviceSettingIcon.getVisibility() == View.VISIBLE) {
                deviceSettingIcon.setImageResource(R.drawable.btn_set);
            }
        }
    }

    /**
     * Does not reset toolbarHidden; the lv_preview branch of onClick does that itself.
     */
    private void showControls() {
        horizontalBackBtn.setVisibility(View.VISIBLE);
        horizontalToolbar.setVisibility(View.VISIBLE);
    }

    /**
     * Takes lockNum from a returned intent and keeps the old value when the extra is absent; a
     * result with no data leaves it unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            lockNum = data.getIntExtra("lockNum", lockNum);
            Logger.debug("onActivityResult: " + lockNum);
        }
    }

    /**
     * In landscape, back first rotates to portrait; only from portrait does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Single dispatcher for the click listeners set in onCreate. The portrait and landscape copies
     * of a control call the same helper.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Unlock buttons pass their keypad's views and builder plus a lock index: 0 for the
            // first lock and 1 for the second. bt_go_3, the single button shown when lockNum is 1,
            // also uses index 0.
            case R.id.bt_go_1_full:
                unlockWithPassword(showPwdFullIcon, fullPwdText, fullPwdBuilder, 0);
                break;
            case R.id.bt_go_2_full:
                unlockWithPassword(showPwdFullIcon, fullPwdText, fullPwdBuilder, 1);
                break;
            case R.id.bt_go_1:
            case R.id.bt_go_3:
                unlockWithPassword(showPwdIcon, pwdText, pwdBuilder, 0);
                break;
            case R.id.bt_go_2:
                unlockWithPassword(showPwdIcon, pwdText, pwdBuilder, 1);
                break;

            // Shows the landscape controls, then onBackPressed either rotates to portrait or
            // leaves.
            case R.id.btn_horizontal_back:
                showControls();
                onBackPressed();
                break;
            // Acts only from portrait. The controls are shown and the 5 s auto-hide restarted,
            // with the old pending hide removed first.
            case R.id.fullscreen_btn:
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    showControls();
                    uiHandler.removeMessages(CONTROL_LAYOUT_HIDE);
                    uiHandler.sendEmptyMessageDelayed(CONTROL_LAYOUT_HIDE, 5000);
                }
                break;
            // When this activity is the only one in its task, the main tab screen is opened before
            // finishing, so closing the preview does not leave the app.
            case R.id.iv_back:
                if (isTaskRoot()) {
                    startActivity(new Intent(this, MainTabActivity.class));
                }
                finish();
                break;

            case R.id.iv_device_setting:
                // A true restartFlag makes onResume reload the preview when the settings screen
                // returns.
                restartFlag = true;
                startActivityForResult(new Intent(this, ConfigActivity.class), 0);
                break;

            case R.id.imagebtn_screenshot:// 截图
                captureScreenshot();
                break;
            case R.id.horizontal_screenshot_btn:
                captureScreenshot();
                break;
            case R.id.imagebtn_video_recording:// 视频录制
                toggleRecord();
                break;
            case R.id.horizontal_record_btn:
                toggleRecord();
                break;
            case R.id.imagebtn_sound:// 关闭音频
                toggleSound();
                break;
            case R.id.horizontal_sound_btn:// 关闭音频
                toggleSound();
                break;
            case R.id.imagebtn_mute:// 开启音频
                openSound();
                break;
            case R.id.horizontal_mute_btn:
                openSound();
                break;
            case R.id.imagebtn_channel1:// 通道切换
                // Channel switch mode 1 opens a picker; any other value steps to the next channel
                // that is on.
                if (AccountManager.getInstance().getChannelSwitchMode() != 1) {
                    switchToNextChannel();
                } else {
                    showChannelPopup(v);
                }
                break;
            case R.id.imagebtn_Play:// 开始播放
                Logger.debug("开始播放");
                startPlay();
                break;
            case R.id.horizontal_play_btn:
                startPlay();
                break;
            case R.id.horizontal_channel1_btn:
                if (AccountManager.getInstance().getChannelSwitchMode() != 1) {
                    switchToNextChannel();
                } else {
                    showChannelPopup(v);
                }
                break;

            case R.id.imagebtn_Stop:// 停止播放
                Logger.debug("停止播放");
                stopPlay();
                break;
            case R.id.horizontal_stop_btn:
                stopPlay();
                break;
            case R.id.ibt_switch_preview_mode:
                // Passes the current mode so the popup can mark it.
                showModePopup(previewModeButton, playbackState);
                break;
            case R.id.horizontal_btn_switch_preview_mode:
                // If the landscape keypad is open, clicking the unlock button closes it through
                // its toggle branch before the popup appears.
                if (fullUnlockMode) {
                    horizontalUnlockBtn.performClick();
                }
                showModePopup(horizontalPreviewModeBtn, playbackState);
                break;
            case R.id.horizontal_unlock_btn:
                // Toggles the landscape keypad. Opening clears any partly typed password. Closing
                // restarts the 5 s auto-hide, which was held off while fullKeyboardVisible was
                // true.
                if (!fullUnlockMode) {
                    fullKeyboardLayout.setVisibility(View.VISIBLE);
                    horizontalUnlockBtn.setBackgroundResource(R.drawable.btn_full_screen_unlock_select);
                    fullUnlockMode = true;
                    fullKeyboardVisible = true;
                    fullPwdBuilder.delete(0, fullPwdBuilder.length());
                    fullPwdText.setText(fullPwdBuilder);
                } else {
                    hideFullKeypad();
                    fullUnlockMode = false;
                    fullKeyboardVisible = false;
                    uiHandler.removeMessages(CONTROL_LAYOUT_HIDE);
                    uiHandler.sendEmptyMessageDelayed(CONTROL_LAYOUT_HIDE, 5000);
                }
                break;

            // Each digit key makes the show-password icon clickable again (unlockFull disables it)
            // and reinstalls the 16-character filter, which unlockFull widens to 100 for its
            // messages. The builder itself grows without limit; setText cuts only the shown text
            // to 16.
            case R.id.key1_full:
                showPwdFullIcon.setClickable(true);
                fullPwdText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                fullPwdBuilder.append(1);
                refreshFullPwdView();
                break;
            case R.id.key2_full:
                showPwdFullIcon.setClickable(true);
                fullPwdText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                fullPwdBuilder.append(2);
                refreshFullPwdView();
                break;
            case R.id.key3_full:
                showPwdFullIcon.setClickable(true);
                fullPwdText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                fullPwdBuilder.append(3);
                refreshFullPwdView();
                break;
            case R.id.key4_full:
                showPwdFullIcon.setClickable(true);
                fullPwdText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                fullPwdBuilder.append(4);
                refreshFullPwdView();
                break;
            case R.id.key5_full:
                showPwdFullIcon.setClickable(true);
                fullPwdText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                fullPwdBuilder.append(5);
                refreshFullPwdView();
                break;
            case R.id.key6_full:
                showPwdFullIcon.setClickable(true);
                fullPwdText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                fullPwdBuilder.append(6);
                refreshFullPwdView();
                break;
            case R.id.key7_full:
                showPwdFullIcon.setClickable(true);
                fullPwdText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                fullPwdBuilder.append(7);
                refreshFullPwdView();
                break;
            case R.id.key8_full:
                showPwdFullIcon.setClickable(true);
                fullPwdText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                fullPwdBuilder.append(8);
                refreshFullPwdView();
                break;
            case R.id.key9_full:
                showPwdFullIcon.setClickable(true);
                fullPwdText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                fullPwdBuilder.append(9);
                refreshFullPwdView();
                break;
            case R.id.key0_full:
                showPwdFullIcon.setClickable(true);
                fullPwdText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                fullPwdBuilder.append(0);
                refreshFullPwdView();
                break;
            // Backspace for the landscape password. If the builder is longer than the 16 shown
            // characters, it is cut to 15, so the display loses exactly one character: 18 typed
            // digits show as 16 and become 15. Otherwise the last digit is removed, and an empty
            // builder is left as it is.
            case R.id.iv_clear_full:
                if (fullPwdBuilder.length() > 0) {
                    if (fullPwdBuilder.length() > 16) {
                        String s = fullPwdBuilder.substring(0, 15);
                        fullPwdBuilder = new StringBuilder(s);
                        fullPwdText.setText(s);
                    } else {
                        fullPwdBuilder.delete(fullPwdBuilder.length() - 1,
                                fullPwdBuilder.length());
                        fullPwdText.setText(fullPwdBuilder);
                    }
                }
                break;
            case R.id.iv_scroll_to_right:
                // Closes the portrait keyboard and discards the typed password.
                customKeyboard.hideKeyboard();
                pwdBuilder.delete(0, pwdBuilder.length());
                pwdText.setText("");
                showPwdIcon.setClickable(true);
                break;
            case R.id.iv_unlock:
                // Opens the portrait keyboard with an empty password.
                pwdBuilder.delete(0, pwdBuilder.length());
                pwdText.setText(pwdBuilder);
                customKeyboard.showKeyboard();
                break;
            case R.id.iv_clear_pwd:
                // Same rule as iv_clear_full, applied to the portrait builder.
                if (pwdBuilder.length() > 0) {
                    if (pwdBuilder.length() > 16) {
                        String s = pwdBuilder.substring(0, 15);
                        pwdBuilder = new StringBuilder(s);
                        pwdText.setText(s);
                    } else {
                        pwdBuilder.delete(pwdBuilder.length() - 1,
                                pwdBuilder.length());
                        pwdText.setText(pwdBuilder);
                    }
                }
                break;
            // Portrait digits follow the same steps as the landscape keys: 16-character filter,
            // show-password icon clickable again, append, redraw.
            case R.id.iv_key1:
                pwdText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                showPwdIcon.setClickable(true);
                pwdBuilder.append(1);
                refreshPwdView();
                break;
            case R.id.iv_key2:
                pwdText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                showPwdIcon.setClickable(true);
                pwdBuilder.append(2);
                refreshPwdView();
                break;
            case R.id.iv_key3:
                pwdText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                showPwdIcon.setClickable(true);
                pwdBuilder.append(3);
                refreshPwdView();
                break;
            case R.id.iv_key4:
                pwdText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                showPwdIcon.setClickable(true);
                pwdBuilder.append(4);
                refreshPwdView();
                break;
            case R.id.iv_key5:
                pwdText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                showPwdIcon.setClickable(true);
                pwdBuilder.append(5);
                refreshPwdView();
                break;
            case R.id.iv_key6:
                pwdText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                showPwdIcon.setClickable(true);
                pwdBuilder.append(6);
                refreshPwdView();
                break;
            case R.id.iv_key7:
                pwdText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                showPwdIcon.setClickable(true);
                pwdBuilder.append(7);
                refreshPwdView();
                break;
            case R.id.iv_key8:
                pwdText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                showPwdIcon.setClickable(true);
                pwdBuilder.append(8);
                refreshPwdView();
                break;
            case R.id.iv_key9:
                pwdText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                showPwdIcon.setClickable(true);
                pwdBuilder.append(9);
                refreshPwdView();
                break;
            case R.id.iv_key0:
                pwdText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
                showPwdIcon.setClickable(true);
                pwdBuilder.append(0);
                refreshPwdView();
                break;
            case R.id.iv_show_pwd:
                // Changes only the mask of the current text; refreshPwdView applies the same
                // choice to later digits.
                if (showPwd) {
                    pwdText.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    showPwdIcon.setImageResource(R.drawable.btn_show_password);
                    showPwd = false;
                } else {
                    pwdText.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    showPwdIcon
                            .setImageResource(R.drawable.btn_show_password_pre);
                    showPwd = true;
                }
                break;
            case R.id.iv_show_pwd_full:
                if (fullShowPwd) {
                    fullPwdText.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    showPwdFullIcon.setImageResource(R.drawable.btn_show_password);
                    fullShowPwd = false;
                } else {
                    fullPwdText.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    showPwdFullIcon
                            .setImageResource(R.drawable.btn_show_password_pre);
                    fullShowPwd = true;
                }
                break;
            case R.id.horizontal_iv_video_bg_when_stop:
                // Tapping the stopped-video background starts playing again.
                startPlay();
                break;

            case R.id.lv_preview:
                // A tap on the video toggles the landscape controls. When they are shown again, an
                // open unlock keypad is restored and the 5 s auto-hide restarted.
                if (toolbarHidden) {
                    showControls();
                    if (fullUnlockMode) {
                        fullKeyboardLayout.setVisibility(View.VISIBLE);
                        horizontalUnlockBtn.setBackgroundResource(R.drawable.btn_full_screen_unlock_select);
                    }
                    uiHandler.removeMessages(CONTROL_LAYOUT_HIDE);
                    uiHandler.sendEmptyMessageDelayed(CONTROL_LAYOUT_HIDE, 5000);
                    toolbarHidden = false;
                } else {
                    hideToolbar();
                }
                break;
        }
    }

    /**
     * Rotation is applied through applyOrientation, the same routine onCreate runs for the
     * starting orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig);
    }

    /**
     * Binds every view, sizes the landscape keypad and installs the listeners. handleIntent then
     * selects the device and loadData starts the first preview. setContentView must come before
     * the findViewById calls, and loadData must follow handleIntent because loadChannel reads
     * DeviceManager.currentDevice.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BellApplication.getInstance().addActivity(this);
        setImmersionEnabled(true);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_preview);

        talkAnimator = new FrameAnimationController(this);

        toggleCallback = new ToggleCallback();
        toggleCallback.onToggled(false);

        otherIcon = (ImageView) findViewById(R.id.iv_other_icon);
        recordingTimeLayout = findViewById(R.id.recording_time_show);
        talkingTimeLayout = findViewById(R.id.talking_time_show);
        pressTalkText = findViewById(R.id.tv_press_talk);
        talkChronometer = findViewById(R.id.talk_chronometer);
        recordChronometer = findViewById(R.id.record_chronometer);

        fullKeyboardLayout = findViewById(R.id.keyboard_preview_full_screen);
        fullKey1Icon = (ImageView) findViewById(R.id.key1_full);
        fullKey2Icon = (ImageView) findViewById(R.id.key2_full);
        fullKey3Icon = (ImageView) findViewById(R.id.key3_full);
        fullKey4Icon = (ImageView) findViewById(R.id.key4_full);
        fullKey5Icon = (ImageView) findViewById(R.id.key5_full);
        fullKey6Icon = (ImageView) findViewById(R.id.key6_full);
        fullKey7Icon = (ImageView) findViewById(R.id.key7_full);
        fullKey8Icon = (ImageView) findViewById(R.id.key8_full);
        fullKey9Icon = (ImageView) findViewById(R.id.key9_full);
        fullKey0Icon = (ImageView) findViewById(R.id.key0_full);
        fullGoBtn1 = (ImageView) findViewById(R.id.bt_go_1_full);
        fullGoBtn2 = (ImageView) findViewById(R.id.bt_go_2_full);
        clearFullIcon = (ImageView) findViewById(R.id.iv_clear_full);

        videoView = this.findViewById(R.id.lv_preview);
        videoView.setOnClickListener(this);
        player = PreviewController.getInstance();

        // A long press on the landscape backspace clears the whole password. Returning false lets
        // the normal click still run, and a backspace on an empty builder does nothing.
        clearFullIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                fullPwdBuilder.delete(0, fullPwdBuilder.length());
                fullPwdText.setText(fullPwdBuilder);
                return false;
            }
        });

        fullKey1Icon.setOnClickListener(this);
        fullKey2Icon.setOnClickListener(this);
        fullKey3Icon.setOnClickListener(this);
        fullKey4Icon.setOnClickListener(this);
        fullKey5Icon.setOnClickListener(this);
        fullKey6Icon.setOnClickListener(this);
        fullKey7Icon.setOnClickListener(this);
        fullKey8Icon.setOnClickListener(this);
        fullKey9Icon.setOnClickListener(this);
        fullKey0Icon.setOnClickListener(this);
        fullGoBtn1.setOnClickListener(this);
        fullGoBtn2.setOnClickListener(this);
        clearFullIcon.setOnClickListener(this);

        // The landscape keypad width is a third of the screen height, and the password text gets
        // 22% of it: a height of 1080 gives 360 and 237 px.
        ViewGroup.LayoutParams lp = fullKeyboardLayout.getLayoutParams();
        int i = ScreenUtils.getScreenHeight(this);
        lp.width = i / 3;
        fullKeyboardLayout.setLayoutParams(lp);

        fullPwdText = findViewById(R.id.tv_show_pwd_full);
        lp = fullPwdText.getLayoutParams();
        lp.width = i * 22 / 100;
        fullPwdText.setLayoutParams(lp);

        horizontalOperateLayout = findViewById(R.id.horizontal_operate_layout);
        horizontalBackBtn = findViewById(R.id.btn_horizontal_back);
        horizontalToolbar = findViewById(R.id.horizontal_toolbar);
        horizontalStopBtn = findViewById(R.id.horizontal_stop_btn);
        horizontalPlayBtn = findViewById(R.id.horizontal_play_btn);
        horizontalSoundBtn = findViewById(R.id.horizontal_sound_btn);
        horizontalMuteBtn = findViewById(R.id.horizontal_mute_btn);
        horizontalScreenshotBtn = findViewById(R.id.horizontal_screenshot_btn);
        horizontalChannelImage = (MyChannelImageView) findViewById(R.id.horizontal_channel1_btn);
        horizontalPreviewModeBtn = findViewById(R.id.horizontal_btn_switch_preview_mode);
        horizontalTalkIcon = (ImageView) findViewById(R.id.horizontal_talk_btn);
        horizontalRecordBtn = findViewById(R.id.horizontal_record_btn);
        horizontalUnlockBtn = findViewById(R.id.horizontal_unlock_btn);
        videoBgIcon = findViewById(R.id.horizontal_iv_video_bg_when_stop);

        videoBgIcon.setOnClickListener(this);
        horizontalBackBtn.setOnClickListener(this);
        horizontalStopBtn.setOnClickListener(this);
        horizontalPlayBtn.setOnClickListener(this);
        horizontalSoundBtn.setOnClickListener(this);
        horizontalMuteBtn.setOnClickListener(this);
        horizontalScreenshotBtn.setOnClickListener(this);
        horizontalChannelImage.setOnClickListener(this);
        horizontalPreviewModeBtn.setOnClickListener(this);
        horizontalTalkIcon.setOnTouchListener(this);
        horizontalTalkIcon.setOnTouchListener(this);
        horizontalRecordBtn.setOnClickListener(this);
        horizontalUnlockBtn.setOnClickListener(this);
        // Touching the landscape overlay hides the keypad view without changing fullUnlockMode.
        // Returning false lets the layout's own touch handling still run.
        horizontalOperateLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                fullKeyboardLayout.setVisibility(View.INVISIBLE);
                return false;
            }
        });
        // Consuming every touch on the keypad keeps taps in its gaps from reaching the views
        // behind it.
        fullKeyboardLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        customKeyboard = (CustomLayout) findViewById(R.id.custom_layout);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_layout);
        titleText = (TextView) findViewById(R.id.tv_app_title_text);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        deviceSettingIcon = (ImageView) findViewById(R.id.iv_device_setting);
        playIcon = (ImageView) findViewById(R.id.imagebtn_Play);
        playIcon.setVisibility(View.GONE);
        stopIcon = (ImageView) findViewById(R.id.imagebtn_Stop);
        soundButton = findViewById(R.id.imagebtn_sound);
        muteButton = findViewById(R.id.imagebtn_mute);
        channelImage = (MyChannelImageView) findViewById(R.id.imagebtn_channel1);
        previewModeButton = findViewById(R.id.ibt_switch_preview_mode);
        channelDivider = (ImageView) findViewById(R.id.line_between_channel_and_fullscreen);
        snapshotButton = findViewById(R.id.imagebtn_screenshot);
        recordButton = findViewById(R.id.imagebtn_video_recording);
        talkIcon = (ImageView) findViewById(R.id.realplay_talk_btn);
        fullscreenButton = findViewById(R.id.fullscreen_btn);
        unlockIcon = (ImageView) findViewById(R.id.iv_unlock);
        keyboardLayout = (LinearLayout) findViewById(R.id.keyboard_preview);

        talkIcon.setOnTouchListener(this);

        // Same touch consumption for the portrait keyboard.
        keyboardLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        realPlayLayout = (RelativeLayout) findViewById(R.id.realPlay_layout);
        clearPwdIcon = (ImageView) findViewById(R.id.iv_clear_pwd);
        clearPwdIcon.setOnClickListener(this);
        clearPwdIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                pwdBuilder.delete(0, pwdBuilder.length());
                pwdText.setText(pwdBuilder);
                return false;
            }
        });
        unlockEdit1 = (EditText) findViewById(R.id.et_unlock1);
        unlockEdit2 = (EditText) findViewById(R.id.et_unlock2);
        unlockEdit3 = (EditText) findViewById(R.id.et_unlock3);
        // The edit fields become touch-focusable only after a long press; onPause makes them
        // unfocusable again.
        unlockEdit1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                unlockEdit1.setFocusableInTouchMode(true);
                return false;
            }
        });
        unlockEdit2.setOnLongClickListener(new View.OnLongClickListener(

        ) {
            @Override
            public boolean onLongClick(View view) {
                unlockEdit2.setFocusableInTouchMode(true);
                return false;
            }
        });
        unlockEdit3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                unlockEdit3.setFocusableInTouchMode(true);
                return false;
            }
        });

        showPwdIcon = (ImageView) findViewById(R.id.iv_show_pwd);
        showPwdIcon.setOnClickListener(this);

        showPwdFullIcon = (ImageView) findViewById(R.id.iv_show_pwd_full);
        showPwdFullIcon.setOnClickListener(this);

        pwdText = (TextView) findViewById(R.id.tv_show_pwd);

        key1Icon = (ImageView) findViewById(R.id.iv_key1);
        key2Icon = (ImageView) findViewById(R.id.iv_key2);
        key3Icon = (ImageView) findViewById(R.id.iv_key3);
        key4Icon = (ImageView) findViewById(R.id.iv_key4);
        key5Icon = (ImageView) findViewById(R.id.iv_key5);
        key6Icon = (ImageView) findViewById(R.id.iv_key6);
        key7Icon = (ImageView) findViewById(R.id.iv_key7);
        key8Icon = (ImageView) findViewById(R.id.iv_key8);
        key9Icon = (ImageView) findViewById(R.id.iv_key9);
        key0Icon = (ImageView) findViewById(R.id.iv_key0);

        scrollRightIcon = (ImageView) findViewById(R.id.iv_scroll_to_right);
        scrollRightIcon.setOnClickListener(this);

        goBtn3 = (ImageView) findViewById(R.id.bt_go_3);
        goBtn1 = (ImageView) findViewById(R.id.bt_go_1);
        goBtn2 = (ImageView) findViewById(R.id.bt_go_2);


        backIcon.setOnClickListener(this);
        deviceSettingIcon.setOnClickListener(this);
        playIcon.setOnClickListener(this);
        stopIcon.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        snapshotButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        channelImage.setOnClickListener(this);
        previewModeButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);

        unlockIcon.setOnClickListener(this);
        key1Icon.setOnClickListener(this);
        key2Icon.setOnClickListener(this);
        key3Icon.setOnClickListener(this);
        key4Icon.setOnClickListener(this);
        key5Icon.setOnClickListener(this);
        key6Icon.setOnClickListener(this);
        key7Icon.setOnClickListener(this);
        key8Icon.setOnClickListener(this);
        key9Icon.setOnClickListener(this);
        key0Icon.setOnClickListener(this);
        goBtn3.setOnClickListener(this);
        goBtn1.setOnClickListener(this);
        goBtn2.setOnClickListener(this);
        // Posts PLAY_VIDEO, which is handled only after onCreate returns, by which point loadData
        // has run.
        applyOrientation(getResources().getConfiguration());

        speedText = (TextView) findViewById(R.id.tvSpeed);
        statusText = (TextView) findViewById(R.id.tv_statue);

        // The spinner stays up until onPlaybackReady or onPreviewStop hides it.
        ImageUtils.showLoading(realPlayLayout, getApplicationContext());
        handleIntent(getIntent());
        timeoutSeconds = AccountManager.getInstance().getPreviewTimeout();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("onDestroy()");
    }

    /**
     * Back in portrait (orientation 2) on a task-root activity opens the main tab screen and is
     * consumed here. Every other case goes to the default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.debug("-------------onKeyDown");
        if (keyCode == KeyEvent.KEYCODE_BACK && 2 == orientation) {
            if (isTaskRoot()) {
                Intent intent = new Intent(this, MainTabActivity.class);
                startActivity(intent);
                finish();
                return true;
            }


        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reuses this instance for a new device or call. setIntent keeps getIntent in step, and the
     * lock-screen flags let the screen show over the keyguard. A true restartFlag keeps the
     * following onResume from skipping its own loadData.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
        this.setIntent(intent);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        handleIntent(intent);
        restartFlag = true;
        loadData();

    }

    /**
     * Returns early, keeping playback running, when either pause throttle filters the call or a
     * permission request is in progress, since its system dialog also pauses the activity.
     * Otherwise the lock-screen flags are dropped, the preview stops and the edit fields lose
     * focusability.
     */
    @Override
    protected void onPause() {

        super.onPause();
        Logger.debug("onPause");
        if (pauseThrottle.shouldFilter()) {
            Logger.debug("filter");
            return;
        }
        // 先判断是否是在权限申请时候onPause
        if (permissionPending) {
            return;
        }
        if (pauseThrottle2.shouldFilter()) {
            return;
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        // restartFlag has three states. null means undecided. false makes the next onResume skip
        // loadData once. true reloads. When undecided here, it becomes true only when the last
        // preview request was a start (10).
        if (restartFlag == null) {
            int previewRequest = SyncFlags.getPreviewRequest();
            restartFlag = (previewRequest == 10);
        }
        stopPlay();
        unlockEdit1.setFocusable(false);
        unlockEdit2.setFocusable(false);
        unlockEdit3.setFocusable(false);


    }

    @Override
    protected void onResume() {

        super.onResume();
        Logger.debug("onResume");
        // On a locked screen no preview starts and the settings icon is hidden. Both pause
        // throttles are triggered here, so their next check in onPause sees this call. A false
        // restartFlag skips one reload and is reset to null; otherwise loadData runs.
        if (clickThrottle.shouldFilter()) {
            Logger.debug("filter");
            return;
        }
        // 判断是否锁屏
        boolean locked = LockScreenUtils.isScreenLocked();
        if (locked) {
            deviceSettingIcon.setVisibility(View.GONE);
            pauseThrottle2.shouldFilter();
            pauseThrottle.shouldFilter();
            Logger.debug("锁屏情况下不允许自动预览");

            return;
        } else {
            deviceSettingIcon.setVisibility(View.VISIBLE);
        }
        if (restartFlag != null && !restartFlag) {
            restartFlag = null;
            return;
        }
        restartFlag = null;
        loadData();

    }

    /**
     * Returns true for every view, so the talk buttons keep receiving the MOVE, UP and CANCEL
     * events that follow DOWN. Each event is handed to startTalk.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        switch (id) {
            case R.id.realplay_talk_btn:
            case R.id.horizontal_talk_btn:
                startTalk(event);
                break;
        }
        return true;
    }

    /**
     * Returns true to let the preview continue when there is no device or the device password is
     * not the literal 1234. With that password it shows a dialog offering DoorPasswordActivity and
     * returns false, so onPlaybackReady stops the preview. Choosing OK sets restartFlag, so the
     * preview reloads on return. A null currentActivity also returns false.
     */
    private boolean checkDefaultPassword() {
        Logger.debug("checkDefaultPassword");
        if (device == null) {
            return true;
        }
        if (currentActivity == null) {
            return false;
        }
        if ("1234".equals(device.getPwd())) {
            final MessageDialog dialog = new MessageDialog(currentActivity);
            dialog.setMessage(getString(R.string.key_default_password_modify_hint));
            dialog.setPositiveButton(getString(R.string.CL_OK), () -> {
                dialog.dismiss();
                Intent intent = new Intent(currentActivity, DoorPasswordActivity.class);
                intent.putExtra("intent_default_password", true);
                restartFlag = true;
                startActivity(intent);
            });
            dialog.setNegativeButton(getString(R.string.CL_Cancel), dialog::dismiss);
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * Either popup may never have been created, so each is checked for null first.
     */
    private void dismissPopups() {
        if (modePopup != null && modePopup.isShowing()) {
            modePopup.dismiss();
        }
        if (channelPopup != null && channelPopup.isShowing()) {
            channelPopup.dismiss();
        }
    }

    private ImageView key1Icon;
    private ImageView key2Icon;
    private ImageView key3Icon;
    private ImageView key4Icon;
    private ImageView fullKey1Icon;
    private ImageView fullKey2Icon;
    private ImageView fullKey3Icon;
    private ImageView fullKey4Icon;
    private ImageView key5Icon;
    private ImageView key6Icon;
    private ImageView fullKey5Icon;
    private ImageView fullKey6Icon;
    private ImageView key7Icon;
    private ImageView key8Icon;
    private ImageView fullKey7Icon;
    private ImageView fullKey8Icon;
    private ImageView key9Icon;
    private ImageView key0Icon;
    private ImageView fullKey9Icon;
    private ImageView fullKey0Icon;
    private ImageView clearPwdIcon;
    private ImageView clearFullIcon;

    private EditText unlockEdit1;
    private EditText unlockEdit2;
    private EditText unlockEdit3;

    private ImageView goBtn1;
    private ImageView goBtn2;
    private ImageView goBtn3;

    private ImageView backIcon;
    private ImageView deviceSettingIcon;

    private ImageView otherIcon;
    private FrameAnimationController otherIconAnimator;
    private ImageView fullGoBtn1;
    private ImageView fullGoBtn2;

    private ImageView showPwdIcon;
    private ImageView showPwdFullIcon;
    private ImageView scrollRightIcon;
    private TextView pwdText;
    private TextView fullPwdText;
    private StringBuilder pwdBuilder = new StringBuilder();
    private StringBuilder fullPwdBuilder = new StringBuilder();
    private Snackbar snackbar;
    private RelativeLayout rootLayout;
    private boolean showPwd = false;
    private LinearLayout recordingTimeLayout;
    private LinearLayout talkingTimeLayout;
    private TextView pressTalkText;
    private Chronometer talkChronometer;
    private Chronometer recordChronometer;
    private boolean talking;
    private String deviceUmid;
    private Device device;
    private PlayNode playNode;
    /**
     * Number of locks drawn on the keypads. loadData raises anything below 1 to 1, and only the
     * values 1 and 2 change the go buttons.
     */
    private int lockNum = 1;
    private CustomLayout customKeyboard;
    private LinearLayout horizontalToolbar;
    private RelativeLayout horizontalOperateLayout;
    private Button horizontalStopBtn;
    private ImageButton horizontalBackBtn;
    private Button horizontalPreviewModeBtn;
    private Button horizontalRecordBtn;
    private Button horizontalPlayBtn;
    private Button horizontalSoundBtn;
    private Button horizontalMuteBtn;
    private Button horizontalScreenshotBtn;
    private Button horizontalUnlockBtn;
    private ImageView horizontalTalkIcon;
    private LinearLayout fullKeyboardLayout;
    /**
     * True while the landscape keypad is toggled on; fullKeyboardVisible follows it and holds off
     * the auto-hide.
     */
    private boolean fullUnlockMode;
    private FrameAnimationController talkAnimator;
    private boolean fullKeyboardVisible;
    private TextView titleText;
    private boolean fullShowPwd;
    private boolean toolbarHidden;
    private int channelNum = 1;
    private int screenWidth;
    private int screenHeight;
    private PreviewModePopup modePopup;
    private ChannelSelectPopup channelPopup;
    private DeviceChannelsInfo channelInfo;
    /**
     * Starts as an empty ability object, so checks made before loadChannel have something to
     * query.
     */
    private DeviceAbility deviceAbility = new DeviceAbility(null);
    private Boolean restartFlag = null;
    /**
     * Counts playback status 0 reports; every tenth one restarts the preview.
     */
    private int retryCount = 0;
    private boolean retryLimitReached = false;


    /**
     * Set by PermissionRequestCallback's constructor and cleared by its result methods; onPause
     * and startTalk back off while it is true.
     */
    private boolean permissionPending = false;
    /**
     * Set by loadData and by a buffering report; restartPlayIfNeeded consumes it.
     */
    private boolean needsRefresh = false;

    /**
     * Does nothing when the current mode is selected again. A device without isAbility1Bit4 gets
     * the failure message. Otherwise DeviceManager sends the new mode, and only on success does
     * CHANGE_PREVIEW_MODEL update playbackState and the icons, stopping a recording if the mode
     * changed.
     */
    @Override
    public void onModeSelect(final int mode) {
        Logger.debug("切换码流：" + "position: " + mode);
        if (mode == playbackState) {
            return;
        }
        boolean enable = deviceAbility.isAbility1Bit4();
        if (!enable) {
            uiHandler.sendMessage(uiHandler.obtainMessage(
                    SHOW_CHANGE_PWD_MESSAGE));
            return;
        }
        DeviceManager.getInstance().getChannelInfo(player.player, mode, DeviceManager.currentDevice, new DialogTaskCallback(this) {
            @Override
            public void onSuccess(Object param) {
                super.onSuccess(param);
                uiHandler.sendMessage(uiHandler.obtainMessage(CHANGE_PREVIEW_MODEL, mode));
            }

            @Override
            public void onCancelled(Object param) {
                super.onCancelled(param);
                uiHandler.sendMessage(uiHandler.obtainMessage(
                        SHOW_CHANGE_PWD_MESSAGE));
            }
        });
    }

    /**
     * The preview is live: controls are enabled, the screen is kept on, the unlock buttons are
     * enabled, and in landscape the 5 s auto-hide starts. The landscape keypad is closed, and
     * DeviceState records this device and channel as playing. The spinner shown here is hidden in
     * onPlaybackReady.
     */
    @Override
    public void onPreviewStart() {
        ImageUtils.showLoading(realPlayLayout, getApplicationContext());
        setControlsEnabled(true);
        // 播放成功屏幕常亮
        getWindow()
                .addFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager
                                .LayoutParams.FLAG_TURN_SCREEN_ON);
        uiHandler.sendEmptyMessage(QUERY_UNLOCK_SUCCESS);
        uiHandler.removeMessages(CONTROL_LAYOUT_HIDE);
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            uiHandler.sendEmptyMessageDelayed(CONTROL_LAYOUT_HIDE, 5000);
        }
        Logger.debug("into playVideo()");
        stopIcon.setImageResource(R.drawable.vertical_preview_stop_selector);
        hideFullKeypad();
        fullUnlockMode = false;
        DeviceState.setCurrentDevice(deviceUmid, DeviceManager.currentChannel.getDeviceId(), channelNum, true);
    }

    /**
     * Resets the audio, talk and animation UI, disables the controls and lets the screen sleep
     * again. A pending error is shown once and then cleared; with none, the status line is hidden.
     * DeviceState records the channel as stopped, keyed by playNode.umid.
     */
    @Override
    public void onPreviewStop() {
        Logger.debug("changeChannel into stopVideo");
        onTrackClosed();
        onTalkStop();
        if (otherIconAnimator != null) {
            otherIconAnimator.stopAnimations();
            otherIcon.setVisibility(View.GONE);
        }
        setControlsEnabled(false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager
                .LayoutParams.FLAG_TURN_SCREEN_ON);
        if (pendingError != null && !pendingError.equals("")) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(pendingError);
            pendingError = null;
        } else {
            statusText.setVisibility(View.GONE);
        }
        uiHandler.sendEmptyMessage(QUERY_UNLOCK);
        playIcon.setImageResource(R.drawable.vertical_preview_play_selector);
        hideFullKeypad();
        ImageUtils.hideLoading(realPlayLayout);
        DeviceState.setCurrentDevice(playNode.umid, DeviceManager.currentChannel.getDeviceId(), channelNum, false);
    }

    /**
     * Opens the audio track only during a live preview, holding snapLock like the other player
     * calls.
     */
    public void openSound() {
        if (!player.isPlaying()) {
            return;
        }
        synchronized (snapLock) {
            player.switchTrack(true, false);
        }
    }

    /**
     * Closes the track without the playing check that openSound makes.
     */
    public void toggleSound() {
        synchronized (snapLock) {
            player.switchTrack(false, false);
        }
    }

    /**
     * An alarm message in the intent takes precedence over the plain deviceUmid and channelNum
     * extras. A null device id returns before selectDevice and keeps the previous selection. A
     * channel other than -1 is stored one higher (devChNo 0 becomes channel 1), which loadChannel
     * then reads. isCalling adds the lock-screen flags.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String devId = "";
        int channelNum = -1;
        AlarmMessageInfo alarmMessageInfo = intent.getParcelableExtra("" +
                "intent_alarm_message_info");
        if (alarmMessageInfo != null) {
            devId = alarmMessageInfo.devUmid;
            channelNum = alarmMessageInfo.devChNo;
        } else {
            devId = intent.getStringExtra("deviceUmid");
            channelNum = intent.getIntExtra("channelNum", -1);
        }

        boolean showOnLockScreen = intent.getBooleanExtra("isCalling", false);
        if (showOnLockScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        }
        Logger.debug("devId = " + devId + "  channelNum = " + channelNum);
        if(devId==null){
            return;
        }
        DeviceManager.getInstance().selectDevice(devId);
        if (channelNum != -1) {
            AccountManager.getInstance(PreviewActivity.this).setChannel(devId, channelNum + 1);
        }
    }

    /**
     * Saves the message for onPreviewStop. With a network, the preview stops, the client core
     * restarts, and playback resumes only if needsRefresh is set. Without a network, the message
     * is replaced by the network error and playback stays stopped.
     */
    private void restartClient(String errMsg) {
        pendingError = errMsg;
        if (ImageUtils.isNetworkAvailable(PreviewActivity.this)) {
            stopPlay();
            PlayerManager.clientCore.restartClientCore(getApplicationContext());
            restartPlayIfNeeded();
        } else {
            pendingError = getString(R.string.OT_Net_error);
            stopPlay();
        }
    }

    /**
     * Clears the status line and spinner, then passes through checkDefaultPassword. Only after
     * that do the timeout start, the audio open and fetchDeviceInfo run; fetchDeviceInfo clears
     * connecting when it gets an answer.
     */
    @Override
    public void onPlaybackReady() {
        Logger.debug("预览成功");
        statusText.setVisibility(View.GONE);

        ImageUtils.hideLoading(realPlayLayout);
        if (!checkDefaultPassword()) {
            stopPlay();
            return;
        }
        startPlayTimeout();
        openSound();
        fetchDeviceInfo();
    }

    /**
     * Needs a live preview and channel lock bit index+1 (bit 1 for index 0). While device info is
     * still loading, a one-second poll waits. On the first tick where connecting is false and
     * video plays, unlockFull runs and the poll ends. The poll also ends when playing stops or
     * after tick 31, where count 31 > 30 posts UNLOCK_FAIL. With nothing to wait for, unlockFull
     * runs at once.
     */
    private void unlockWithPassword(ImageView unlockBtn, TextView passwordText, StringBuilder passwordBuilder, int index) {
        if (!player.isPlaying()) {
            return;
        }
        if (!channelInfo.isChannelLockBitSet(channelNum, index+1)) {
            showToast(R.string.key_device_feature_not_support);
            return;
        }
        if (connecting) {
            showProgressDialog();
            Observable.interval(1, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        Disposable disposable;
                        int count = 0;

                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onNext(Long aLong) {
                            count++;
                            Logger.debug("wait : " + aLong);
                            if (!connecting) {
                                if (player.isPlaying()) {
                                    unlockFull(unlockBtn, passwordText, passwordBuilder, index);
                                }
                            }
                            // Whichever condition ends the wait first, the dialog is dismissed and
                            // the subscription disposed only once.
                            if (!player.isPlaying() || count > 30 || !connecting) {
                                if (!disposable.isDisposed()) {
                                    dismissProgressDialog();
                                    if (count > 30) {
                                        uiHandler.sendEmptyMessage(UNLOCK_FAIL);
                                    }
                                    disposable.dispose();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            dismissProgressDialog();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            unlockFull(unlockBtn, passwordText, passwordBuilder, index);
        }
    }

    /**
     * Resets the talk timer and icons and restarts the 5 s auto-hide that talking held off. The
     * press-to-talk hint returns only in the non-duplex mode.
     */
    @Override
    public void onTalkStop() {
        talkingTimeLayout.setVisibility(View.GONE);
        if (!duplexTalk) {
            pressTalkText.setVisibility(View.VISIBLE);
        }
        talkChronometer.stop();
        talkChronometer.setBase(SystemClock.elapsedRealtime());
        talking = false;
        if (duplexTalk) {
            talkAnimator.stopAnimations();
        }
        talkIcon.setImageResource(R.drawable.selector_talk_normal);
        horizontalTalkIcon.setImageResource(R.drawable.btn_full_screen_talk);
        uiHandler.removeMessages(CONTROL_LAYOUT_HIDE);
        uiHandler.sendEmptyMessageDelayed(CONTROL_LAYOUT_HIDE, 5000);
    }

    /**
     * Every touch event, DOWN and UP alike, goes through the audio permission request, and
     * TalkTouchCallback acts on its action once granted. Events are dropped while another
     * permission request is pending.
     */
    private void startTalk(MotionEvent event) {
        Logger.debug("startTalk: " + event.getAction());
        if (!player.isPlaying()) {
            return;
        }
        if (permissionPending) return;
        PermissionUtils.requestAudioPermission(this, new TalkTouchCallback(this, this, event));
    }

    /**
     * The type value is not used. The first call creates the animator for otherIcon, later calls
     * reuse it, and onPreviewStop stops it.
     */
    @Override
    public void onAudioTypeChanged(int type) {
        if (otherIconAnimator == null) {
            otherIconAnimator = new FrameAnimationController(this);
            otherIconAnimator.setFrameViews(new ImageView[]{otherIcon});
        }
        otherIcon.setVisibility(View.VISIBLE);
        otherIconAnimator.startAnimations();
    }

    /**
     * With true, the sound, stop, speed and landscape toolbar views are shown and the mute, play
     * and background views hidden; false does the reverse. The clickable flags below follow the
     * same argument.
     */
    private void setControlsEnabled(boolean enabled) {
        int from = enabled ? View.VISIBLE : View.GONE;
        int to = enabled ? View.GONE : View.VISIBLE;
        soundButton.setVisibility(from);
        horizontalSoundBtn.setVisibility(from);

        horizontalToolbar.setVisibility(from);
        horizontalStopBtn.setVisibility(from);
        stopIcon.setVisibility(from);
        speedText.setVisibility(from);

        muteButton.setVisibility(to);
        horizontalMuteBtn.setVisibility(to);
        videoBgIcon.setVisibility(to);
        horizontalPlayBtn.setVisibility(to);
        playIcon.setVisibility(to);

        snapshotButton.setClickable(enabled);
        talkIcon.setClickable(enabled);
        recordButton.setClickable(enabled);
        muteButton.setClickable(enabled);
        unlockIcon.setClickable(enabled);
        previewModeButton.setClickable(enabled);
        horizontalPreviewModeBtn.setClickable(enabled);
        horizontalRecordBtn.setClickable(enabled);
        horizontalScreenshotBtn.setClickable(enabled);
        horizontalUnlockBtn.setClickable(enabled);
        horizontalSoundBtn.setClickable(enabled);
        horizontalMuteBtn.setClickable(enabled);
    }

    /**
     * 切换视频预览模式
     */
    private void showModePopup(View view, int intMode) {
        // Blocked while connecting and while the mode is unknown (-1). The three icons follow the
        // order of modes 0, 1 and 2 in updatePreviewModeIcon.
        if (connecting) {
            return;
        }
        if (playbackState != -1) {
            modePopup = new PreviewModePopup(getApplicationContext(), "",
                    new int[]{R.drawable.btn_preview_mode_normal_selecter, R.drawable.btn_preview_mode_low_selecter
                            , R.drawable.btn_preview_mode_pic_selecter}, intMode);
            modePopup.setOnModeSelectListener(this);
            modePopup.show(view);
        }
    }

    private void showChannelPopup(View view) {
        // Lists DeviceManager.channelList with the current channel marked; a pick goes through
        // switchChannel and its checks.
        channelPopup = new ChannelSelectPopup(this, DeviceManager.channelList, channelNum);
        channelPopup.show(view);
        channelPopup.setOnChannelSelectListener(channel -> {
            Logger.debug("onChannelSelect: " + channel);
            switchChannel(channel);
        });
    }

    private void showErrorAndStop(String errMsg) {
        // Stores the message for onPreviewStop to show, then stops the preview.
        pendingError = errMsg;
        stopPlay();
    }

    @Override
    public void onBitRateChanged(int bitrate) {
        // Integer division by 8: 1000 shows 125KB/s and 7 shows 0KB/s.
        speedText.setText((bitrate / 8) + "KB/s");
    }

    @Override
    public void onTalkStart() {
        // Sets talking, which holds off the control auto-hide. Duplex mode animates both talk
        // icons; the other mode swaps to the pressed images.
        talkingTimeLayout.setVisibility(View.VISIBLE);
        pressTalkText.setVisibility(View.GONE);
        talkChronometer.setBase(SystemClock.elapsedRealtime());
        talkChronometer.start();
        talking = true;
        if (duplexTalk) {
            talkIcon.setImageResource(R.drawable.duplex_voice_model_talking);
            horizontalTalkIcon.setImageResource(R.drawable.big_duplex_voice_model_talking);
            talkAnimator.setFrameViews(new ImageView[]{talkIcon, horizontalTalkIcon});
            talkAnimator.startAnimations();
        } else {
            talkIcon.setImageResource(R.drawable.btn_talk_press);
            horizontalTalkIcon.setImageResource(R.drawable.btn_full_screen_talk_press);
        }
    }

    @Override
    public void onRecordStart() {
        // Starts the timer from zero; toggleRecord reads this timer's text.
        recordButton.setBackgroundResource(R.drawable.play_video_btn_sel);
        horizontalRecordBtn.setBackgroundResource(R.drawable.btn_full_screen_record_select);
        recordingTimeLayout.setVisibility(View.VISIBLE);
        recordChronometer.setBase(SystemClock.elapsedRealtime());
        recordChronometer.start();
    }

    @Override
    public void onP2pFlag(int p2pFlag) {
        // 2 moves to the next channel that is on, 1 and 0 stop with an error message, and other
        // values are ignored.
        switch (p2pFlag) {
            case 2: {
                switchToNextChannel();
            }
            break;
            case 1:
                showErrorAndStop(getString(R.string.DM_Switch_Channel_fail));
                break;
            case 0:
                showErrorAndStop(getString(R.string.DM_Device_Stop_Connection));
            break;
        }
    }

    @Override
    public void onRecordStop() {
        // Resets the timer so the next recording starts at 00:00.
        recordButton.setBackgroundResource(R.drawable.play_video_btn_dis);
        horizontalRecordBtn.setBackgroundResource(R.drawable.btn_full_screen_record);
        recordingTimeLayout.setVisibility(View.GONE);
        recordChronometer.stop();
        recordChronometer.setBase(SystemClock.elapsedRealtime());
        showToast(R.string.DM_End_Record);
    }

    @Override
    public void onTrackOpened() {
        // Shows the sound button in both layouts and hides mute; onTrackClosed does the reverse.
        soundButton.setVisibility(View.VISIBLE);
        muteButton.setVisibility(View.GONE);
        soundButton.setBackgroundResource(R.drawable.vertical_preview_sound_selector);
        horizontalMuteBtn.setVisibility(View.GONE);
        horizontalSoundBtn.setVisibility(View.VISIBLE);
        horizontalSoundBtn.setBackgroundResource(R.drawable.play_full_sound_selector);
    }

    @Override
    public void onTrackClosed() {
        soundButton.setVisibility(View.GONE);
        muteButton.setVisibility(View.VISIBLE);
        muteButton.setBackgroundResource(R.drawable.vertical_preview_mute_selector);
        horizontalSoundBtn.setVisibility(View.GONE);
        horizontalMuteBtn.setVisibility(View.VISIBLE);
        horizontalMuteBtn.setBackgroundResource(R.drawable.play_full_mute_selector);

    }

    @Override
    public void onPlayStateChanged(int playbackStatus) {
        // Codes 1 and 10 update the status line, 4 is ignored, 3 and any unlisted code restart the
        // client, and the listed negative codes stop with an error. Code 10 also sets
        // needsRefresh, so a later restartClient restarts playback.
        switch (playbackStatus) {
            // 正常连接
            case 1:
                showStatus(getString(R.string.DM_Connecting));
                break;
            case 4:
                break;
            // 不能连接服务器
            case 3:
                restartClient(getString(R.string.DM_Login_ConnectServer_Error));
                break;
            case 0:
                //刷新一次重新登录
                retryCount++;
                if (retryCount == 10) {
                    retryCount = 0;
                    stopPlay();
                    startPlay();
                    if (!retryLimitReached) {
                        retryLimitReached = true;
                    }
                }
                break;
            case -112:
                showErrorAndStop(getString(R.string.DM_Preview_Devices_Off_Line));
                break;
            case -101:
                showErrorAndStop(getString(R.string.DM_Username_Or_Password_Is_Incorrect));
                break;
            case -102:
                showErrorAndStop(getString(R.string.DM_Pass_Error));
                break;
            // 拒绝访问
            case -111: {
                showErrorAndStop(getString(R.string.NPC_D_MPI_MON_ERROR_REJECT_ACCESS));
                break;
            }
            case 10: {
                showStatus(getString(R.string.DM_Connection_Buffer));
                needsRefresh = true;
                break;
            }
            case -6179:
            case -138:
                showErrorAndStop(getString(R.string.DM_Switch_Channel_fail));
                break;
            default:
                restartClient(getString(R.string.DM_Login_ConnectServer_Error));
                break;

        }
    }


    /**
     * Uses right and bottom as width and height. The container gets the same height, which
     * replaces the height applyOrientation set.
     */
    private void applyVideoRect(Rect rect) {
        RelativeLayout.LayoutParams video_rl = (RelativeLayout.LayoutParams) videoView
                .getLayoutParams();
        video_rl.leftMargin = rect.left;
        video_rl.topMargin = rect.top;
        video_rl.width = rect.right;
        video_rl.height = rect.bottom;
        videoView.setLayoutParams(video_rl);
        RelativeLayout.LayoutParams real_ll = (RelativeLayout.LayoutParams) realPlayLayout
                .getLayoutParams();

        real_ll.height = video_rl.height;
        realPlayLayout.setLayoutParams(real_ll);
        setVideoSize(rect.right, rect.bottom);
    }

    /**
     * Sets the same size again, with zero margins.
     */
    private void setVideoSize(int width, int height) {
        RelativeLayout.LayoutParams video_rl = (RelativeLayout.LayoutParams) videoView
                .getLayoutParams();
        video_rl.leftMargin = 0;
        video_rl.topMargin = 0;
        video_rl.width = width;
        video_rl.height = height;
        videoView.setLayoutParams(video_rl);
    }

    private void showStatus(String status) {
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(status);
    }

    /**
     * 1 after a landscape configuration and 2 after portrait; updateVideoSize and onKeyDown read
     * it. It stays 1 until applyOrientation first runs.
     */
    private int orientation = 1;

    /**
     * Landscape hides the portrait root, goes full screen and lets the video container fill the
     * screen. Portrait restores the root and places the video 50 dp below the top. updateVideoSize
     * at the end overrides the container height set here, and PLAY_VIDEO refreshes the channel
     * buttons and title for the new layout.
     */
    private void applyOrientation(Configuration newConfig) {
        int o = newConfig.orientation;
        if (o == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = 1;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            rootLayout.setVisibility(View.GONE);
            horizontalOperateLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) realPlayLayout
                    .getLayoutParams();

            lp.height = ScreenUtils.getScreenHeight(this);
            lp.width = ScreenUtils.getRealScreenWidth(this);
            // The portrait title bar is hidden with rootLayout, so the video starts at the top.
            lp.topMargin = 0;
            realPlayLayout.setLayoutParams(lp);
            videoView.setScaleType(ImageView.ScaleType.FIT_XY);
            DeviceState.orientationMode = 1;
        } else if (o == Configuration.ORIENTATION_PORTRAIT) {
            // While a snackbar is shown, the layout-stable system UI flag is set before leaving
            // full screen.
            if (snackbar != null && snackbar.isShown()) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
            orientation = 2;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            rootLayout.setVisibility(View.VISIBLE);
            horizontalOperateLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) realPlayLayout
                    .getLayoutParams();
            lp.height = DensityUtils.dp2px(this, 240);
            lp.width = ScreenUtils.getRealScreenWidth(this);
            lp.topMargin = DensityUtils.dp2px(this, 50);
            realPlayLayout.setLayoutParams(lp);
            videoView.setScaleType(ImageView.ScaleType.FIT_XY);
            DeviceState.orientationMode = 0;
        }
        updateVideoSize();
        uiHandler.sendEmptyMessage(PLAY_VIDEO);
    }

    /**
     * Keeps the snackbar so applyOrientation can tell whether one is showing.
     */
    final void showToast(int resId) {
        snackbar = SnackbarUtils.showSnackbar(rootLayout, getString(resId));
    }

    /**
     * Rejects the current channel, a channel above the total, and channels 3 and up without
     * isAbility1Bit7. The new channel is stored before loadChannel, which reads it back, and then
     * playback restarts. For example, moving from 1 to 3 on a four-channel device passes only with
     * that bit.
     */
    private void switchChannel(int channel) {
        Logger.debug("switchChannel: " + channel);
        if (channelNum == channel) {
            return;
        }
        if (channel > DeviceChannelsInfo.load(deviceUmid).getTotalChannelNum()) {
            showToast(R.string.key_device_channel_not_support);
            return;
        }
        if (channel > 2) {
            if (!deviceAbility.isAbility1Bit7()) {
                showToast(R.string.key_device_channel_not_support);
                return;
            }
        }
        stopPlay();
        AccountManager.getInstance(this).setChannel(deviceUmid, channel);
        loadChannel();
        startPlay();
    }

    /**
     * Each ClickThrottle, built with 500, gates one entry point: clickThrottle for onResume, the
     * two pause throttles for onPause, and loadThrottle for loadData.
     */
    private ClickThrottle clickThrottle = new ClickThrottle(500);
    private ClickThrottle pauseThrottle = new ClickThrottle(500);
    private ClickThrottle pauseThrottle2 = new ClickThrottle(500);
    private ClickThrottle loadThrottle = new ClickThrottle(500);

    /**
     * Binds the channel and starts playback, then sets up talk, lock and permission state. The
     * order matters because startPlay needs the player that loadChannel initialized.
     */
    private void loadData() {
        Logger.debug("LoadingData");
        if (loadThrottle.shouldFilter()) {
            Logger.debug("filter");
            return;
        }
        loadChannel();
        uiHandler.sendEmptyMessage(PLAY_VIDEO);
        uiHandler.sendEmptyMessage(QUERY_UNLOCK_SUCCESS);

        // duplexTalk is the opposite of isPushTalk for this node.
        duplexTalk = !AccountManager.getInstance(this).isPushTalk(playNode.umid);
        lockNum = AccountManager.getInstance(this).getLockNum(deviceUmid);
        if (lockNum < 1) {
            lockNum = 1;
        }
        uiHandler.sendEmptyMessage(SHOW_LOCK);

        needsRefresh = true;

        startPlay();

        player.setAudioDecodeListener(AccountManager.getInstance(this).getAecmDelay());

        // Marked here and cleared only when fetchDeviceInfo, started from onPlaybackReady, gets an
        // answer.
        connecting = true;
        // Below Android N the microphone permission is requested up front.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            PermissionUtils.requestAudioPermission(this, new PermissionRequestCallback(this));
        }
        // One lock shows a single portrait button (goBtn3) and one landscape button. Two locks
        // show two of each. Any other count leaves the buttons as they were.
        if (lockNum == 1) {
            goBtn1.setVisibility(View.INVISIBLE);
            goBtn2.setVisibility(View.INVISIBLE);
            goBtn3.setVisibility(View.VISIBLE);
            fullGoBtn1.setVisibility(View.VISIBLE);
            fullGoBtn2.setVisibility(View.INVISIBLE);
        } else if (lockNum == 2) {
            goBtn1.setVisibility(View.VISIBLE);
            goBtn2.setVisibility(View.VISIBLE);
            goBtn3.setVisibility(View.INVISIBLE);
            fullGoBtn1.setVisibility(View.VISIBLE);
            fullGoBtn2.setVisibility(View.VISIBLE);
        }
        if (duplexTalk) {
            pressTalkText.setVisibility(View.INVISIBLE);
        } else {
            pressTalkText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks a permission request as pending from construction until a result arrives; onPause and
     * startTalk check that flag. The class is non-static, so subclasses in other files build it
     * with activity.super(context), and they call super.onGranted() to clear the flag.
     */
    class PermissionRequestCallback extends PermissionUtils.ContextPermissionListener {

        PermissionRequestCallback(Context context) {
            super(context);
            permissionPending = true;
        }

        @Override
        public void onGranted() {
            permissionPending = false;
        }

        @Override
        public void onNeverAskAgain(List<String> permissions) {
            super.onNeverAskAgain(permissions);
            permissionPending = false;
        }

        @Override
        public void onFailure(List<String> permissions) {
            super.onFailure(permissions);
            permissionPending = false;
        }
    }

    /**
     * A ChannelMapper result of 100 or more is drawn as number i-99 with the setCctv flag on; a
     * result below 100 is drawn as i with the flag off. So 101 shows 2 with the flag, and 3 shows
     * 3 without it.
     */
    private void showChannelButtons() {
        Logger.debug("hideChannelPlay()");
        channelImage.setVisibility(View.VISIBLE);
        horizontalChannelImage.setVisibility(View.VISIBLE);
        int i = ChannelMapper.adjustChannel(channelInfo, channelNum);
        int offset;
        boolean isCctv;
        if (i >= 100) {
            isCctv = true;
            offset = i - 100;
        } else {
            isCctv = false;
            offset = i - 1;
        }

        channelImage.setNum(offset + 1);
        channelImage.setCctv(isCctv);
        horizontalChannelImage.setNum(offset + 1);
        horizontalChannelImage.setCctv(isCctv);
    }

    /**
     * Records the mode in playbackState, stopping any recording first if the mode changed. Modes
     * outside 0 to 2 still update playbackState but leave the icons alone.
     */
    private void updatePreviewModeIcon(int mode) {
        // 只有流切换，要检查下录像
        if (playbackState != mode) {
            stopRecord();
        }
        playbackState = mode;
        switch (mode) {
            case 0:
                previewModeButton.setBackgroundResource(R.drawable.btn_preview_mode_normal_selecter);
                horizontalPreviewModeBtn.setBackgroundResource(R.drawable.btn_preview_mode_normal_big_selecter);
                break;
            case 1:
                previewModeButton.setBackgroundResource(R.drawable.btn_preview_mode_low_selecter);
                horizontalPreviewModeBtn.setBackgroundResource(R.drawable.btn_preview_mode_lowl_big_selecter);
                break;
            case 2:
                previewModeButton.setBackgroundResource(R.drawable.btn_preview_mode_pic_selecter);
                horizontalPreviewModeBtn.setBackgroundResource(R.drawable.btn_preview_mode_pic_big_selecter);
                break;
        }
    }

    /**
     * 解锁
     */
    private void unlockFull(ImageView imgGo, TextView pwdTv, StringBuilder pwdBuilder, int index) {
        // The icon passed in (the show-password icon from onClick) stays unclickable until the
        // next digit key. The filter is widened to 100 so the status texts are not cut at 16. The
        // typed password is compared locally with DeviceManager.currentChannel.pwd: a mismatch
        // shows the error and clears the builder without contacting the device. A match sends the
        // unlock for the given lock index, and the result arrives as UNLOCK_SUCCESS or
        // UNLOCK_FAIL.
        imgGo.setClickable(false);
        pwdTv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        String unLockPwd = pwdBuilder.toString();
        if (!DeviceManager.currentChannel.pwd.equals(unLockPwd)) {
            pwdTv.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            pwdTv.setText(getString(R.string.LV_LockPwd_Error));
            pwdBuilder.delete(0, pwdBuilder.length());
            return;
        }
        pwdTv.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        pwdTv.setText(getString(R.string.DM_Unlocking));
        DeviceManager.getInstance().unlockDevice(this, PlayerManager.clientCore, player.player, index, unLockPwd, new DialogTaskCallback(this) {
            @Override
            public void onStart() {
                Logger.debug("开始开锁");
                super.onStart();
            }

            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                uiHandler.sendEmptyMessage(UNLOCK_SUCCESS);
                Logger.debug("开锁成功");
            }

            @Override
            public void onCancelled(Object o) {
                Logger.debug("开锁失败");
                uiHandler.sendEmptyMessage(UNLOCK_FAIL);
                super.onCancelled(o);
            }
        });
        // Cleared right after the request is sent, so the next attempt starts empty whatever the
        // result.
        pwdBuilder.delete(0, pwdBuilder.length());
    }
}
