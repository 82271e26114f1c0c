/*
 * Plays one recorded video file from a remote device through a PlayerCore attached to ivPlay, with
 * pause and resume, snapshot, mute toggle, a seek bar and a landscape full-screen mode. initData
 * starts a background thread. Once a second, while playing, it reads the play time in
 * milliseconds, turns it into seconds and posts it to ProgressHandler. The handler moves the seek
 * bar and stops playback once the position reaches the total worked out from the file's start and
 * end times. Player actions change the UI only through numbered handler messages: 0 total, 1
 * progress, 3 playing, 4 paused or stopped, 5 sound on, 6 sound off. The PlaybackState flags are
 * shared by the click handlers, the seek listener, the polling thread and onDestroy, and initViews
 * must have read the file and device extras before initData starts the player.
 */
package com.taltalia.bell.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.Player.Core.PlayerCore;
import com.Player.Source.TVideoFile;
import com.taltalia.bell.app.BaseActivity;
import com.taltalia.bell.app.BellApplication;
import com.taltalia.bell.entity.Device;
import com.taltalia.bell.java.TimeFormat;
import com.taltalia.bell.utils.ScreenUtils;
import com.taltalia.bell.utils.Logger;
import com.qvis.iaccess.R;

import java.lang.ref.WeakReference;

/**
 * 远程视频播放
 */

public class PlayVideoRemoteActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    private String indicatorText;
    /**
     * File to play, taken from the "file" extra; its start and end time fields also give
     * totalDuration.
     */
    TVideoFile videoFile;
    private PlayerCore player;
    /**
     * Flags read and written by the UI callbacks, the progress thread and the handler.
     */
    private PlaybackState playbackState = new PlaybackState();
    /**
     * currentPosition is written by the progress thread and read by the handler and the seek code.
     * playerHeight keeps the layout height of ivPlay so portrait mode can restore it.
     */
    int currentPosition, totalDuration, playerHeight;  // 计时; second
    private Device device;
    /**
     * Seek target in seconds from the user's last drag; each seek resets it to 0.
     */
    private int seekProgress;
    private Intent intent;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.rl_play)
    RelativeLayout rlPlay;
    @BindView(R.id.tv_indicator)
    TextView tvIndicator;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.iv_menu_capture)
    ImageView ivMenuCapture;
    @BindView(R.id.iv_menu_pause)
    ImageView ivMenuPause;
    @BindView(R.id.iv_menu_voice)
    ImageView ivMenuVoice;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.tv_status_in_title)
    TextView tvStatusInTitle;
    @BindView(R.id.sb_play_controller_in_title)
    SeekBar sbPlayControllerInTitle;
    @BindView(R.id.tv_total_in_title)
    TextView tvTotalInTitle;
    @BindView(R.id.ll_seekbar_in_title)
    LinearLayout llSeekbarInTitle;
    @BindView(R.id.iv_video_bg)
    ImageView ivVideoBg;

    /**
     * Built while the activity is constructed on the main thread, so its messages are handled
     * there; it holds the activity only weakly.
     */
    ProgressHandler progressHandler = new ProgressHandler(this);
    /**
     * Loops until onDestroy clears running and reads the player only while playing is true, so a
     * pause or stop posts no ticks. Example: a play time of 12500 ms becomes position 12 after the
     * integer division.
     */
    Thread progressThread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (playbackState.running) {
                if (player != null && playbackState.playing) {
                    currentPosition = player.GetCurrentPlayTime_Int();
                    currentPosition /= 1000;
                    Logger.debug("curPositionTime: " + currentPosition);
                    progressHandler.sendMessage(progressHandler.obtainMessage(1, currentPosition, 0));
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    });

    /**
     * Builds a new PlayerCore on every call, so resuming after a stop begins again from the file's
     * start; device and videoFile must already be set. The total goes out as arg2 of message 0 to
     * size the seek bar, then message 3 hides the cover image and shows the pause icon.
     */
    private void startPlayback() {
        playbackState.playing = true;
        playbackState.stopped = false;
        player = new PlayerCore(this);
        // 报警图片、录像文件的保存
        player.SetAlbumPath(BellApplication.getInstance().getPicturePath());
        player.SetVideoPath(BellApplication.getInstance().getVideoPath());
        player.SetPlayModel(0);  // 播放模式
        player.CloseAudio(); // 默认不开声音
        // The flag and the icon say so too, so the first tap opens the sound.
        playbackState.audioOn = false;
        progressHandler.sendEmptyMessage(6);
        Logger.debug("connecParams: " + device.getPlaynode().connecParams);
        player.InitParam(device.getPlaynode().connecParams, 1, ivPlay); // 参数初始化
        player.Play(videoFile);
        totalDuration = computeDuration(videoFile);  // 计算总长度
        progressHandler.sendMessage(progressHandler.obtainMessage(0, 0, totalDuration));
        progressHandler.sendEmptyMessage(3);
    }

    /**
     * After a stop the player has been released, so it is rebuilt through startPlayback; after a
     * pause the same player is resumed.
     */
    private void resumePlayback() {
        playbackState.playing = true;
        if (playbackState.stopped) {
            startPlayback();
        } else {
            player.Resume();
            progressHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Only raises the player's snapshot flag; the save folder was given by SetAlbumPath in
     * startPlayback.
     */
    private void takeSnapshot() {
        player.SetSnapPicture(true);
    }

    /**
     * Releases the player after stopping it, after which nothing polls it; message 4 shows the
     * cover image and the play icon again.
     */
    private void stopPlayback() {
        // stopped tells resumePlayback to rebuild the player and tells onDestroy not to release it
        // a second time.
        playbackState.stopped = true;
        playbackState.playing = false;
        player.Stop();
        player.Realse();
        progressHandler.sendEmptyMessage(4);
    }

    /**
     * Keeps audioOn, the voice icon (5 sound on, 6 muted) and the player's audio in step.
     */
    private void toggleAudio() {
        if (playbackState.audioOn) {
            playbackState.audioOn = false;
            progressHandler.sendEmptyMessage(6);
            player.CloseAudio();
        } else {
            playbackState.audioOn = true;
            progressHandler.sendEmptyMessage(5);
            player.OpenAudio();
        }
    }

    /**
     * Leaves stopped false, so the next resumePlayback calls player.Resume instead of rebuilding;
     * message 4 shows the cover and the play icon.
     */
    private void pausePlayback() {
        playbackState.playing = false;
        player.Pause();
        progressHandler.sendEmptyMessage(4);
    }

    /**
     * Used for backward drags, and a negative target becomes 0. It passes 0 as the second
     * SeekFilePos argument, where seekToClamped passes 1. Both clear seeking and seekProgress, so
     * a later release with no drag does not seek again.
     */
    public void seekTo(int time) {
        int position = time < 0 ? 0 : time;
        player.SeekFilePos(position, 0);
        Logger.debug("seek=" + time);
        playbackState.seeking = false;
        seekProgress = 0;
    }

    /**
     * Used for forward drags: a target past the total is cut to it, e.g. a target of 130 with a
     * total of 120 seeks to 120.
     */
    public void seekToClamped(int time) {
        int position = time > totalDuration ? totalDuration : time;
        Logger.debug("seek=" + time);
        player.SeekFilePos(position, 1);
        playbackState.seeking = false;
        seekProgress = 0;
    }

    /**
     * A Thread can be started only once, so this must run once per activity instance; the poller
     * is started before the player and waits for playing to turn true.
     */
    @Override
    public void initData() {
        progressThread.start();
        startPlayback();
    }

    /**
     * The pause button chooses by playing. Tapping the cover image resumes, or restarts after a
     * stop, and then raises the snapshot flag.
     */
    @OnClick({R.id.iv_back, R.id.iv_menu_capture, R.id.iv_menu_pause, R.id.iv_menu_voice, R.id.iv_video_bg})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_menu_capture:
                takeSnapshot();
                break;
            case R.id.iv_menu_pause:
                if (playbackState.playing) {
                    pausePlayback();
                } else {
                    resumePlayback();
                }
                break;
            case R.id.iv_menu_voice:
                toggleAudio();
                break;
            case R.id.iv_video_bg:
                resumePlayback();
                takeSnapshot();
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new orientation on; nothing else is rebuilt here.
        applyOrientation(newConfig.orientation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the keep-screen-on flag set in initViews.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Ends the progress thread's loop; stopPlayback then releases the player, unless the end
        // of the file has already done so.
        playbackState.running = false;  // 结束进度刷新线程
        if (!playbackState.stopped) {
            stopPlayback();
        }
        // The views are unbound by now, so what stopPlayback posted for them is dropped.
        progressHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the user's drag sets the target; the progress handler's ticks leave it alone.
        if (fromUser) {
            // Progress is in seconds, because message 0 set the bar's maximum to totalDuration.
            seekProgress = progress;
            playbackState.seeking = true;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.debug("onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("onResume");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.debug("onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    /**
     * Pauses the player during the drag without touching playing, so onStopTrackingTouch still
     * knows whether to resume.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Logger.debug("开始拖动进度条");
        player.Pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logger.debug("停止拖动进度条");
        // A drag during a pause leaves the player paused at the new place.
        if (playbackState.playing) {
            player.Resume();
        }
        // A target equal to currentPosition seeks nothing and leaves seeking set. Example: at 40
        // s, a drag to 25 calls seekTo(25) and a drag to 70 calls seekToClamped(70).
        if (playbackState.seeking) {
            if (seekProgress < currentPosition) {
                seekTo(seekProgress);
            } else if (seekProgress > currentPosition) {
                seekToClamped(seekProgress);
            }
        }
    }

    /**
     * Only in landscape does a press, or a cancelled gesture, on rlPlay show or hide the bars.
     * Returning false leaves the event unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_CANCEL) {
            if (playbackState.landscape) {
                toggleControls();
            }
        }
        return false;
    }

    /**
     * Applies one flag to the title, bottom and seek bars, so the three always share one
     * visibility.
     */
    public void toggleControls() {
        playbackState.controlsVisible = !playbackState.controlsVisible;
        int visibility = playbackState.controlsVisible ? View.VISIBLE : View.GONE;
        rlTitle.setVisibility(visibility);
        llBottom.setVisibility(visibility);
        llSeekbarInTitle.setVisibility(visibility);
    }

    /**
     * Reads the file and device from the intent's serializable extras and finishes if there is no
     * intent.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        intent = getIntent();
        if (null != intent) {
            videoFile = (TVideoFile) intent.getSerializableExtra("file");
            device = (Device) intent.getSerializableExtra("device");
            indicatorText = videoFile.FileName;
            tvIndicator.setText(indicatorText);
            // Read from the layout before applyOrientation replaces ivPlay's layout params.
            playerHeight = ivPlay.getLayoutParams().height;
        } else finish();
    }

    @Override
    public void initListeners() {
        // Touches on rlPlay reach onTouch; the seek bar reports to this activity's three listener
        // methods.
        rlPlay.setOnTouchListener(this);
        sbPlayControllerInTitle.setOnSeekBarChangeListener(this);
    }

    /**
     * Portrait leaves full screen, forces the bars visible and centers ivPlay at the saved height
     * and the real screen width with FIT_CENTER. Landscape goes full screen, lets ivPlay fill its
     * parent with FIT_XY and schedules the bars to hide. Any other orientation value only logs.
     */
    public void applyOrientation(int orientation) {
        Logger.debug("屏幕方向：" + orientation);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                Logger.debug("ORIENTATION_PORTRAIT纵向");
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                playbackState.landscape = false;
                // All three bars show again, and the next toggle hides them.
                if (!playbackState.controlsVisible) {
                    rlTitle.setVisibility(View.VISIBLE);
                    llBottom.setVisibility(View.VISIBLE);
                    llSeekbarInTitle.setVisibility(View.VISIBLE);
                    playbackState.controlsVisible = true;
                }
                rl.addRule(RelativeLayout.CENTER_IN_PARENT);
                rl.height = playerHeight;
                rl.width = ScreenUtils.getRealScreenWidth(this);
                ivPlay.setLayoutParams(rl);
                ivPlay.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                Logger.debug("ORIENTATION_LANDSCAPE横向");
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                playbackState.landscape = true;
                ivPlay.setLayoutParams(rl);
                ivPlay.setScaleType(ImageView.ScaleType.FIT_XY);
                // After 2000 ms the bars hide only if they are still shown and the screen is still
                // landscape, so a toggle or a rotation within the delay cancels the hiding.
                progressHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (playbackState.controlsVisible && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            toggleControls();
                        }
                    }
                }, 2000L);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_remote_video_play;
    }


    /**
     * 计算视频文件的开始时间和结束时间的时间差
     *
     * @return second
     */
    public int computeDuration(TVideoFile videoFile) {
        // Subtracts field by field and lets negative parts borrow through the sum. Example: start
        // 23:59:50, end 00:00:10 the next day gives 1 day, -23 h, -59 min, -40 s, so 86400 - 82800
        // - 3540 - 40 = 20. Only the day, hour, minute and second fields are read.
        int days = videoFile.eday - videoFile.sday;
        int hours = videoFile.ehour - videoFile.shour;
        int minutes = videoFile.eminute - videoFile.sminute;
        int seconds = videoFile.esecond - videoFile.ssecond;
        return days * 24 * 3600 + hours * 3600 + minutes * 60 + seconds;
    }

    /**
     * running ends the poller, playing gates polling and the pause/resume choice, stopped marks a
     * released player, landscape enables tap-to-toggle bars, and seeking marks a pending user
     * drag.
     */
    static class PlaybackState {
        public boolean running = true;
        public boolean landscape = false;
        public boolean controlsVisible = true;
        public boolean seeking = false;
        private boolean playing = false;  // 标记视频是否正在播放或暂停播放
        private boolean audioOn = true;
        private boolean stopped = false;  // 视频是否已经停止并释放资源
    }

    /**
     * Holds the activity through a WeakReference so queued messages do not keep it alive; a
     * message arriving after it is collected does nothing.
     */
    private static class ProgressHandler extends Handler {
        private final WeakReference<PlayVideoRemoteActivity> activityRef;

        private ProgressHandler(PlayVideoRemoteActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PlayVideoRemoteActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0: { // 总时长
                        int totalTime = msg.arg2;
                        // Sets the bar's maximum in seconds, so every progress value on it is in
                        // seconds too.
                        activity.sbPlayControllerInTitle.setMax(totalTime);
                        activity.tvTotalInTitle.setText(TimeFormat.formatSeconds(totalTime));
                        break;
                    }
                    case 1: { // 播放进度
                        int curProGressTime = msg.arg1;
                        activity.tvStatusInTitle.setText(TimeFormat.formatSeconds(curProGressTime));
                        activity.sbPlayControllerInTitle.setProgress(curProGressTime);
                        // Compares the activity fields rather than the message argument; reaching
                        // or passing the total stops and releases the player.
                        if (activity.currentPosition >= activity.totalDuration) {
                            activity.stopPlayback();
                        }
                        break;
                    }
                    case 3: { // 播放
                        activity.ivVideoBg.setVisibility(View.GONE);
                        activity.ivMenuPause.setImageResource(R.drawable.vertical_preview_stop_selector);
                        break;
                    }
                    case 4: { // 暂停或停止
                        activity.ivVideoBg.setVisibility(View.VISIBLE);
                        activity.ivMenuPause.setImageResource(R.drawable.vertical_preview_play_selector);
                        break;
                    }
                    case 5: { // 打开声音
                        activity.ivMenuVoice.setImageResource(R.drawable.vertical_preview_sound_selector);
                        break;
                    }
                    case 6: { // 关闭声音
                        activity.ivMenuVoice.setImageResource(R.drawable.vertical_preview_mute_selector);
                        break;
                    }
                }
            }
        }
    }
}
