/*
 * Plays one recorded file with a seek bar, pause and mute controls, in a full-screen landscape
 * layout or a boxed portrait one. initData starts a polling thread and then calls startPlay. While
 * playback runs, the thread reads the player's current time each second and posts it to
 * PlayHandler, which updates the time text and seek bar on the main thread and closes the screen
 * at the end. The shared PlayState flags decide what clicks, drags and lifecycle calls do; stopped
 * makes resume rebuild the player and keeps onDestroy from releasing it twice. Orientation changes
 * and onResume both reshape the video box through adjustOrientation.
 */
package com.taltalia.bell.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.Player.Core.PlayerCore;
import com.Player.Source.TMp4FileInfo;
import com.taltalia.bell.app.BaseActivity;
import com.taltalia.bell.app.BellApplication;
import com.taltalia.bell.java.TimeFormat;
import com.taltalia.bell.utils.DensityUtils;
import com.taltalia.bell.utils.Logger;
import com.taltalia.bell.utils.ScreenUtils;
import com.qvis.iaccess.R;

import java.lang.ref.WeakReference;

/**
 * 播放录像文件，并根据屏幕方向调整画面布局
 */
public class PlayVideoActvity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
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
    @BindView(R.id.rl)
    RelativeLayout rl;

    /**
     * Built anew by each startPlay; after stopPlay it holds a released instance until the next
     * resume rebuilds it.
     */
    private PlayerCore player;
    private TMp4FileInfo mp4Info;
    private String fileNum;
    private String filePath;
    private PlayState state = new PlayState();
    private Intent intent;
    /**
     * Length of the file in whole seconds, truncated from the millisecond total. It is also the
     * seek bar maximum and the upper clamp used by seekForward.
     */
    int totalSeconds;
    /**
     * Last polled play time in seconds. The polling thread writes it; the drag handler and the end
     * check in PlayHandler read it.
     */
    int currentSeconds;
    /**
     * Second chosen by the user's drag, held until onStopTrackingTouch applies it; each seek
     * resets it to 0.
     */
    private int seekPosition;

    /**
     * Created on the main thread in the field initializer, so its messages are handled there and
     * may touch views.
     */
    PlayHandler handler = new PlayHandler(this);

    @Override
    public void initViews(Bundle savedInstanceState) {
        setImmersionEnabled(true);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        intent = getIntent();
        if (intent != null) {
            // Without a path there is nothing to play, so the screen closes. The optional height
            // defaults to 0 and is used only by the portrait layout.
            filePath = intent.getStringExtra("path");
            fileNum = intent.getStringExtra("num");
            videoHeight = intent.getIntExtra("height", 0);
            if (filePath == null) {
                finish();
            } else {
                tvIndicator.setText(fileNum);
            }
        } else {
            finish();
        }
    }

    @Override
    public void initListeners() {
        // The touch listener toggles the bars only in full screen; the seek bar listener drives
        // the pause, drag and seek sequence.
        rlPlay.setOnTouchListener(this);
        sbPlayControllerInTitle.setOnSeekBarChangeListener(this);
    }

    @Override
    public void initData() {
        // A Thread can be started only once, so this must run once per instance. Started before
        // playback, it idles until state.playing turns true.
        progressThread.start();
        startPlay();
    }

    @OnClick({R.id.iv_back, R.id.iv_menu_pause, R.id.iv_video_bg, R.id.iv_menu_voice})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_menu_voice:
                toggleAudio();
                break;
            case R.id.iv_video_bg: {
                // Tapping the cover acts like the play button: it resumes playback or, after a
                // stop, restarts it.
                resumePlay();
                break;
            }
            case R.id.iv_menu_pause:
                if (state.playing) {
                    pausePlay();
                } else {
                    resumePlay();
                }
                break;
            case R.id.iv_back:
                // Stopping first sets stopped, so onDestroy will not release the player a second
                // time.
                stopPlay();
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_play;
    }

    /**
     * Builds a player for filePath that draws into ivPlay, then reads the file length. It posts
     * message 0 (seek bar maximum and total text) and message 3 (hide cover, show the stop icon).
     */
    private void startPlay() {
        state.stopped = false;
        player = new PlayerCore(this, 100);
        BellApplication application = (BellApplication) getApplication();
        String path = application.getPicturePath();
        Logger.debug("path: " + filePath);
        player.SetAlbumPath(path);

        player.InitParam(filePath, 0, ivPlay);
        // A mute choice survives a stop and restart because audioOn lives in PlayState, not in the
        // player.
        if (!state.audioOn) {
            player.CloseAudio();
        }
        player.Play();
        mp4Info = player.GetMp4FileInfo(filePath);
        if (mp4Info != null) {
            // Example: a totaltime of 65500 ms gives 65 seconds. When no file info is returned,
            // the previous value stays, initially 0.
            totalSeconds = mp4Info.totaltime;
            totalSeconds /= 1000;
        }
        state.playing = true;
        Message msg = handler.obtainMessage();
        msg.what = 0;
        msg.arg2 = totalSeconds;
        handler.sendMessage(msg);
        handler.sendEmptyMessage(3);
    }

    /**
     * Rebuilds the player after a stop; otherwise it resumes the paused one and posts message 3 to
     * hide the cover.
     */
    private void resumePlay() {
        state.playing = true;
        if (state.stopped) {
            startPlay();
        } else {
            player.Resume();
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Setting stopped makes the next resume rebuild the player, and nothing polls the released one;
     * message 4 shows the play icon and cover.
     */
    private void stopPlay() {
        state.stopped = true;
        state.playing = false;
        player.Stop();
        player.Realse();
        handler.sendEmptyMessage(4);
    }

    /**
     * Flips audioOn and posts message 6 for the mute icon or message 5 for the sound icon,
     * alongside closing or opening the audio.
     */
    private void toggleAudio() {
        if (state.audioOn) {
            state.audioOn = false;
            handler.sendEmptyMessage(6);
            player.CloseAudio();
        } else {
            state.audioOn = true;
            handler.sendEmptyMessage(5);
            player.OpenAudio();
        }
    }

    private void pausePlay() {
        state.playing = false;
        player.Pause();
        handler.sendEmptyMessage(4);
    }

    /**
     * Clamps below at 0 and clears the pending drag. Example: with currentSeconds at 30, a drag to
     * 10 arrives here and seeks to 10.
     */
    public void seekBackward(int progress) {
        int position = progress < 0 ? 0 : progress;
        player.SeekFilePos(position, 0);
        Logger.debug("seek=" + progress);
        state.seeking = false;
        seekPosition = 0;
    }

    /**
     * Clamps above at totalSeconds, so a drag to 80 in a 65-second file seeks to 65, then clears
     * the pending drag.
     */
    public void seekForward(int progress) {
        int position = progress <= totalSeconds ? progress : totalSeconds;
        Logger.debug("seek=" + progress);
        player.SeekFilePos(position, 1);
        state.seeking = false;
        seekPosition = 0;
    }

    @Override
    public void onBackPressed() {
        // super finishes the screen and stopPlay then marks it stopped, so the later onDestroy
        // skips its own stop.
        super.onBackPressed();
        stopPlay();
    }

    /**
     * Polls once a second while state.running holds. It skips the read when no player exists yet
     * or playback is paused or stopped, so the seek bar freezes at that time. The millisecond time
     * is cut to whole seconds and sent as message 1 in arg1.
     */
    Thread progressThread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (state.running) {
                if (player != null && state.playing) {
                    currentSeconds = player.GetCurrentPlayTime_Int();
                    currentSeconds = currentSeconds / 1000;
                    handler.sendMessage(handler.obtainMessage(1, currentSeconds, 0));
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    });


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug("onConfigurationChanged");
        // Runs the same layout switch as onResume when a configuration change reaches the running
        // screen.
        adjustOrientation(newConfig.orientation);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only user drags are recorded; the setProgress calls from PlayHandler arrive with
            // fromUser false and are ignored.
            seekPosition = progress;
            state.seeking = true;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Logger.debug("开始拖动进度条");
        // Pauses the player directly without touching state.playing, so the stop handler can tell
        // whether to resume.
        player.Pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Logger.debug("停止拖动进度条");
        // A drag during a pause leaves the player paused at the new place.
        if (state.playing) {
            player.Resume();
        }
        if (state.seeking) {
            // Equal positions do nothing; the direction chooses the clamp and the second argument
            // passed to SeekFilePos.
            if (seekPosition < currentSeconds) {
                seekBackward(seekPosition);
            } else if (seekPosition > currentSeconds) {
                seekForward(seekPosition);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_CANCEL) {//手指按下或手势取消
            if (state.fullscreen) {
                toggleTitleBar();
            }
        }

        // Returning false leaves the touch unconsumed, so it continues to other handlers.
        return false;
    }

    /**
     * title visible = false & bottom visible = false =====> title visible = true & bottom visible = true
     * title visible = true & bottom visible = true =====> title visible = false & bottom visible = false
     * title & bottom visible tag is titleVisible
     * titleVisible = !titleVisible
     * titleVisible = true  ===========> visible = true
     * titleVisible = false ===========> visible = false;
     */
    public void toggleTitleBar() {
        state.titleVisible = !state.titleVisible; //与初始值取反
        final int visible = (state.titleVisible ? View.VISIBLE : View.GONE);
        // Views are nulled when the binding is cleared, so a late call only logs.
        if (rlTitle == null) {
            Logger.error("rlTitle is null");
        } else {
            rlTitle.setVisibility(visible);
            llBottom.setVisibility(visible);
            llSeekbarInTitle.setVisibility(visible);
        }
    }

    /**
     * Landscape fills the screen and stretches the image. Portrait restores the bars and the 240
     * dp box, and centres an image as wide as the screen and videoHeight tall. Other orientation
     * values leave the layout unchanged.
     */
    public void adjustOrientation(int orientation) {
        Logger.debug("屏幕方向：" + orientation);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                Logger.debug("ORIENTATION_LANDSCAPE横向");
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                state.fullscreen = true;
                // The video's box takes the whole screen too.
                rlPlay.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
                ivPlay.setLayoutParams(layoutParams);
                ivPlay.setScaleType(ImageView.ScaleType.FIT_XY);
                // 横向时延时隐藏标题栏和底栏
                handler.postDelayed(() -> {
                    if (state.titleVisible && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        toggleTitleBar();
                    }
                }, 2000);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                Logger.debug("ORIENTATION_PORTRAIT纵向");
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                state.fullscreen = false;
                // Bars hidden in landscape are shown again, since taps toggle them only in full
                // screen.
                if (!state.titleVisible) {
                    rlTitle.setVisibility(View.VISIBLE);
                    llBottom.setVisibility(View.VISIBLE);
                    llSeekbarInTitle.setVisibility(View.VISIBLE);
                    state.titleVisible = true;
                }
                rlPlay.getLayoutParams().height = DensityUtils.dp2px(this, 240);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                // With no height extra in the intent, this is 0.
                layoutParams.height = videoHeight;
                layoutParams.width = ScreenUtils.getRealScreenWidth(this);
                ivPlay.setLayoutParams(layoutParams);
                ivPlay.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
        }
    }

    /**
     * Height from the launching intent, used as the image height in portrait.
     */
    int videoHeight;

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("onResume");
        // Applies the layout for the current orientation on first show and on each return.
        adjustOrientation(getResources().getConfiguration().orientation);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Logger.debug("onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.debug("onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Ends the polling loop after its current sleep, at most about a second later.
        state.running = false;
        // However the screen was left, playback does not outlive it.
        if (!state.stopped) {
            stopPlay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Flags shared between the main thread and the polling thread. titleVisible starts true
     * because the bars are shown at launch.
     */
    static class PlayState {
        public boolean running = true;
        public boolean fullscreen = false;
        public boolean titleVisible = true;
        public boolean seeking = false;
        private boolean playing = false;
        private boolean audioOn = true;
        private boolean stopped = false;
    }

    /**
     * Holds the activity weakly, so queued messages do not keep a finished screen in memory.
     */
    private static class PlayHandler extends Handler {
        private final WeakReference<PlayVideoActvity> activityRef;

        private PlayHandler(PlayVideoActvity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PlayVideoActvity activity = activityRef.get();
            // Drops messages once the activity is gone or its views have been unbound, using
            // tvTotalInTitle as the marker.
            if (activity == null || activity.tvTotalInTitle == null) return;
            switch (msg.what) {
                // Sets the seek bar range to the file's seconds, so progress values map one to one
                // onto played seconds.
                case 0:
                    int total = msg.arg2;
                    activity.sbPlayControllerInTitle.setMax(total);
                    activity.tvTotalInTitle.setText(TimeFormat.formatSeconds(total));
                    break;
                case 1:
                    int progress = msg.arg1;
                    activity.tvStatusInTitle.setText(TimeFormat.formatSeconds(progress));
                    activity.sbPlayControllerInTitle.setProgress(progress);
                    // Compares whole seconds, so playback ends and the screen closes once the
                    // polled second reaches or passes the truncated total.
                    if (activity.currentSeconds >= activity.totalSeconds) {
                        activity.stopPlay();
                        activity.finish();
                    }
                    break;
                case 3:
                    activity.ivVideoBg.setVisibility(View.GONE);
                    activity.ivMenuPause.setImageResource(R.drawable.vertical_preview_stop_selector);
                    break;
                case 4:
                    activity.ivVideoBg.setVisibility(View.VISIBLE);
                    activity.ivMenuPause.setImageResource(R.drawable.vertical_preview_play_selector);
                    break;
                case 6:
                    activity.ivMenuVoice.setImageResource(R.drawable.vertical_preview_mute_selector);
                    break;
                case 5:
                    activity.ivMenuVoice.setImageResource(R.drawable.vertical_preview_sound_selector);
                    break;
            }
        }
    }

}
