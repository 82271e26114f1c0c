/*
 * Application object holding process-wide state: device maps keyed by serial and by id, media
 * storage paths, a count of started activities and weak references to BaseActivity instances.
 * onCreate sets the static instance first, then reads debug and push mode, registers for EventBus
 * alarm messages, installs lifecycle callbacks, loads saved devices, and initializes push,
 * storage, the device list, permissions, audio modules and version checks in that order.
 * BaseActivity adds itself in onCreate and removes itself in onDestroy, and onTerminate finishes
 * any that are still alive.
 */
package com.taltalia.bell.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import boot.dex.DexInstaller;

import app.config.AppConfig;
import app.config.StateCache;
import app.device.DeviceManager;
import app.callback.dialog.DialogTaskCallback;
import app.push.PushService;

import com.taltalia.bell.entity.Device;
import com.taltalia.bell.push.CallInNotifier;
import com.taltalia.bell.push.entity.AlarmMessageInfo;
import com.taltalia.bell.utils.AccountManager;
import com.taltalia.bell.utils.AppInfo;
import com.taltalia.bell.utils.HttpDownloader;
import com.taltalia.bell.utils.Logger;
import com.taltalia.bell.utils.PermissionHelper;
import com.taltalia.bell.utils.SdCardHelper;
import com.taltalia.bell.version.AppVersionManager;
import com.qvis.iaccess.R;
import com.quavito.WebrtcAudio;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BellApplication extends Application {

    /**
     * Public and static so all code reads the same map; loadSavedDevices replaces it wholesale
     * when saved data exists.
     */
    public static Map<String, Device> devicesBySerial = new HashMap<>();
    public static Map<Integer, Device> devicesById = new HashMap<>();

    public static String thumbnailPath;
    private static String picturePath;
    private static String videoPath;
    private static BellApplication instance;
    /**
     * Started minus stopped activities across the whole app, including screens that do not extend
     * BaseActivity.
     */
    private static int activityCount = 0;

    /**
     * Weak references, so a tracked activity can still be garbage collected; removeActivity prunes
     * cleared entries.
     */
    private List<WeakReference<Activity>> activityRefs = new ArrayList<>();

    private String sdCardPath;

    private void initStorage() {
        AppInfo.setAppName(getString(R.string.app_name));
        sdCardPath = SdCardHelper.getInstance().getSdCardPath();
        // Thumbnails always go to the internal cache directory, whatever the Android version.
        thumbnailPath = getCacheDir() + File.separator + "devThumbnail" + File.separator;
        // Before Android 10, media goes under the SD card path and app name, e.g. sdCardPath
        // /sdcard gives /sdcard/AppName/image/; from Android 10 on it uses the app-specific
        // external Pictures and Movies directories.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            picturePath = sdCardPath + File.separator + getString(R.string.app_name) + File.separator + "image" + File.separator;
            videoPath = sdCardPath + File.separator + getString(R.string.app_name) + File.separator + "video" + File.separator;
        } else {
            picturePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator;
            videoPath = getExternalFilesDir(Environment.DIRECTORY_MOVIES) + File.separator;
        }
        Logger.debug("sdCardPath=" + sdCardPath);
        // Directories are created up front so later writes can assume they exist.
        HttpDownloader.createDir(picturePath);
        HttpDownloader.createDir(videoPath);
        HttpDownloader.createDir(thumbnailPath);
    }

    public static String getPicturePath() {
        return picturePath;
    }

    public static BellApplication getInstance() {
        if (instance == null) {
            instance = new BellApplication();
        }

        return instance;
    }

    private void loadSavedDevices() {
        Object dataBySerial = AccountManager.getInstance(getApplicationContext())
                .readObject(AccountManager.getInstance(getApplicationContext()).getSerialMapKey());
        Object dataById = AccountManager.getInstance(getApplicationContext())
                .readObject(AccountManager.getInstance(getApplicationContext()).getIdMapKey());

        // Missing saved data keeps the current maps; stored objects are cast unchecked, so they
        // must have been written with these key and value types.
        if (dataBySerial != null) {
            devicesBySerial = (Map<String, Device>) dataBySerial;
        }

        if (dataById != null) {
            devicesById = (Map<Integer, Device>) dataById;
        }
    }

    public static String getVideoPath() {
        return videoPath;
    }

    private void initPushService() {
        PushService.getInstance().init(this.getApplicationContext());
    }

    /**
     * True when no activity is between onStart and onStop, for example once the last visible
     * screen has stopped.
     */
    public static boolean isBackground() {
        Logger.info("isBackground count = " + activityCount);
        return activityCount == 0;
    }

    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (activity != null) {
                    Logger.info("onActivityStarted: " + activity.getClass().getSimpleName());
                }
                activityCount++;
                Logger.info("activityCount = " + activityCount);
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (activity != null) {
                    Logger.info("onActivityStop: " + activity.getClass().getSimpleName());
                }
                activityCount--;
                Logger.info("activityCount = " + activityCount);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public void addActivity(Activity activity) {
        WeakReference<Activity> weakReference = new WeakReference<>(activity);
        activityRefs.add(weakReference);
    }

    public void removeActivity(Activity activity) {
        Iterator<WeakReference<Activity>> it = activityRefs.iterator();
        // Removes cleared references and every entry with the same local class name, so two live
        // instances of one screen class are both dropped when either one is destroyed.
        while (it.hasNext()) {
            Activity next = it.next().get();
            if (next == null) {
                it.remove();
            } else if (next.getLocalClassName().equals(activity.getLocalClassName())) {
                it.remove();
            }
        }
    }

    /**
     * Counts tracked references, which can include cleared ones not yet pruned; activityCount
     * instead counts started screens.
     */
    public int getActivityCount() {
        Logger.info("getActivityCount: " + activityRefs.size());
        return activityRefs.size();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs as soon as the base context is attached, before onCreate.
        DexInstaller.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("enter onCreate()");
        // Assigned first so that getInstance, and any code run during the rest of onCreate, sees
        // this object.
        instance = this;
        StateCache.debugEnabled = AccountManager.getInstance().isDebugMode();
        Logger.setDebugEnabled(StateCache.debugEnabled);
        AppConfig.pushMode = AccountManager.getInstance().getPushMode();
        Logger.info("push mode " + AppConfig.pushMode);
        // The registration lets onMessageReceive get AlarmMessageInfo events for the application's
        // lifetime.
        EventBus.getDefault().register(this);
        registerActivityCallbacks();
        loadSavedDevices();
        initPushService();
        initStorage();
        DeviceManager.getInstance().refreshDeviceList(this, new DialogTaskCallback() {});

        PermissionHelper.getInstance().init(this);
        WebrtcAudio.setModulesEnabled(true, true, false);
        AppVersionManager.getInstance().setDebugMode(StateCache.debugEnabled);
        AppVersionManager.getInstance().init(this, "upgrade-server.example", 1443, 2051, String.valueOf(2));
    }

    /**
     * Delivered on the main thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceive(AlarmMessageInfo messageInfo) {
        Logger.warn("onMessageReceive = " + messageInfo.toString());
        CallInNotifier.handleCallInPush(this, messageInfo);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Logger.info("enter onTerminate()");
        // Finishes every activity still referenced at termination.
        for (WeakReference<Activity> aRef : activityRefs) {
            if (aRef.get() != null) {
                aRef.get().finish();
            }
        }
    }
}
