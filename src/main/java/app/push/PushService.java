/*
 * Runs the app's push setup once per process. startInit starts the Getui SDK, Firebase Messaging
 * or both and stores their tokens in AlarmPushManager. It then chains four single-value
 * Observables, so each server step starts only after the one before it has answered. The context
 * field is shared: init or startInit sets it, and queryBestServer and loginNoUser read it when
 * subscribed. Results reach the TaskCallback on the main thread, success as onSuccess(null) and
 * every failure as reset.
 */
package app.push;

import android.annotation.SuppressLint;
import android.content.Context;

import app.alarm.push.AlarmPushManager;
import app.callback.TaskCallback;
import app.config.AppConfig;

import com.Player.web.websocket.ClientCore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.igexin.sdk.PushManager;
import com.taltalia.bell.activity.LoadingActivity;
import com.taltalia.bell.app.PlayerManager;
import com.taltalia.bell.entity.ResponseHandler;
import com.taltalia.bell.push.getui.GetuiIntentService;
import com.taltalia.bell.push.getui.GetuiPushService;
import com.taltalia.bell.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Singleton that starts the push SDKs chosen by AppConfig.pushMode, then runs the server query,
 * the anonymous login, the token lookup and the alarm push registration one after another.
 */
public class PushService {
    /**
     * These values must match AppConfig.pushMode (0, 1, 10); PUSH_MODE_ALL runs both SDK blocks in
     * startInit.
     */
    private static final int PUSH_MODE_GETUI = 0;
    private static final int PUSH_MODE_FCM = 1;
    private static final int PUSH_MODE_ALL = 10;

    /**
     * Read at subscription time, not when the Observables are built, so it must be set before they
     * are subscribed.
     */
    private Context context;
    /**
     * Set before any SDK work, so a later startInit call returns at once even if the first run
     * failed; nothing here clears it.
     */
    private volatile boolean initialized = false;

    /**
     * The holder class is loaded on the first getInstance call, and JVM class initialization
     * creates INSTANCE exactly once.
     */
    private static class InstanceHolder {
        private static final PushService INSTANCE = new PushService();
    }

    public static PushService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Emits exactly one Boolean and completes. A failed login comes out as false, not as an error,
     * so the chain in startInit keeps going. Needs context set by init or startInit first.
     */
    public Observable<Boolean> loginNoUser() {
        // Observable.create defers the work, so loginUser runs once per subscription and not when
        // this method is called.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            @SuppressLint("HandlerLeak")
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // The same fixed name serves as both user and password for the anonymous login.
                ServerApi.loginUser(PushService.this.context, ClientCore.getInstance(),
                        "nologinuser",
                        "nologinuser",
                        new ResponseHandler(new ResponseHandler.ResultCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                emitter.onNext(true);
                                emitter.onComplete();
                            }

                            @Override
                            public void onFailure(int errorCode) {
                                emitter.onNext(false);
                                emitter.onComplete();
                            }
                        })
                );
            }
        });


    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private PushService() {
    }

    /**
     * Does not set initialized, so startInit still runs its full setup after this.
     */
    public synchronized void init(Context context) {
        // Replaces any context set earlier; a later startInit overwrites it again.
        this.context = context;
        buildIntentUri(context,LoadingActivity.class);
        PlayerManager.initPlayer(context);
    }

    public void startInit(Context context, TaskCallback callback) {

        // Any call after the first returns without touching its callback, so that callback never
        // hears back.
        if (initialized) {
            return;
        }
        initialized = true;
        Logger.info("init SDK start");
        this.context = context;
        // AppConfig.pushMode is read once here. A value other than 0, 1 or 10 skips both SDK
        // blocks, but the server chain below still runs.
        int mode = AppConfig.pushMode;
        if (mode == PUSH_MODE_GETUI || mode == PUSH_MODE_ALL) {
            // getVersion runs before initialize, so the version is logged even if initialization
            // then fails.
            Logger.info("init gt: " + PushManager.getInstance().getVersion(context));
            try {
                // The SDK receives the application context, not the context passed in.
                PushManager.getInstance().initialize(context.getApplicationContext(), GetuiPushService.class);
                PushManager.getInstance().registerPushIntentService(context.getApplicationContext(), GetuiIntentService.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when the Getui initialization above threw.
            AlarmPushManager.getInstance().setToken(PUSH_MODE_GETUI, PushManager.getInstance().getClientid(context));
        }
        if (mode == PUSH_MODE_FCM || mode == PUSH_MODE_ALL) {
            Logger.info("init fcm");
            try {
                // Auto-init is switched on before the token is read below.
                if (!FirebaseMessaging.getInstance().isAutoInitEnabled()) {
                    // The setter runs only when auto-init is off, leaving an enabled flag
                    // untouched.
                    FirebaseMessaging.getInstance().setAutoInitEnabled(true);
                }
                // getToken can still be null here if no token has been generated yet.
                AlarmPushManager.getInstance().setToken(PUSH_MODE_FCM, FirebaseInstanceId.getInstance().getToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each flatMap ignores the Boolean it receives, so a failed server query or login does not
        // stop the later steps. Only the registerAlarmPush result reaches the callback.
        queryBestServer()
                .flatMap((Function<Boolean, ObservableSource<Boolean>>) aBoolean -> loginNoUser())
                .flatMap((Function<Boolean, ObservableSource<String>>) aBoolean -> Observable.create((ObservableOnSubscribe<String>) emitter -> {
                    // The token is chosen by AlarmPushManager's mode, not AppConfig.pushMode. Any
                    // other value, such as 10, gives an empty token.
                    int pushMode = AlarmPushManager.getInstance().getPushMode();
                    String token;
                    switch (pushMode) {
                        case PUSH_MODE_GETUI:
                            token = PushManager.getInstance().getClientid(context);
                            break;
                        case PUSH_MODE_FCM:
                            token = FirebaseInstanceId.getInstance().getToken();
                            break;
                        default:
                            token = null;
                    }
                    // RxJava 2 rejects null in onNext, so a missing token is sent as an empty
                    // string.
                    if (token == null) {
                        token = "";
                    }
                    // Exactly one token is emitted, so registerAlarmPush runs once.
                    emitter.onNext(token);
                    emitter.onComplete();
                }))
                .flatMap((Function<String, ObservableSource<Boolean>>) token -> registerAlarmPush(1,token))
                .observeOn(Schedulers.io())
                .delay(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    // The Disposable is not kept, so this chain runs until it finishes.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // True only when setUserPush succeeded. A false result and an error both
                        // end in reset.
                        if (aBoolean) {
                            // Runs on the main thread about 2 seconds after setUserPush answers,
                            // because of the delay and the observeOn placed before subscribe.
                            callback.onSuccess(null);
                        } else {
                            callback.reset();
                        }

                    }

                    // delay does not hold back errors by default. An error from any step reaches
                    // reset at once on the main thread, including an exception thrown inside a
                    // create block, while a result waits the 2 seconds.
                    @Override
                    public void onError(Throwable e) {
                        callback.reset();
                    }

                    // Nothing to do, since every step emits one value before completing.
                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Same shape as loginNoUser: one Boolean, and failure arrives as false.
     */
    public Observable<Boolean> queryBestServer() {
        // Each subscription asks ClientCore again. The reply data is dropped, and only success or
        // failure is passed on.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            @SuppressLint("HandlerLeak")
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {

                ClientCore.getInstance().getCurrentBestServer(PushService.this.context, new ResponseHandler(new ResponseHandler.ResultCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        emitter.onNext(true);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        emitter.onNext(false);
                        emitter.onComplete();
                    }
                }));


            }
        });


    }

    /**
     * modeName is built and logged at call time, which in startInit is when the token arrives.
     * setUserPush waits until the returned Observable is subscribed.
     */
    public Observable<Boolean> registerAlarmPush(int pushType, String token) {
        // Every mode other than 0 is reported as "fcm", including 10.
        String modeName = AppConfig.pushMode == PUSH_MODE_GETUI ? "getui" : "fcm";
        Logger.info("init alarm push - mode = " + modeName + " client_token:" + token);
        // startInit passes 1 as pushType. The callback emits one Boolean and completes.
        return Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            // Only pushType, token and modeName vary; the other arguments are always 1, 1 and 0.
            ClientCore.getInstance().setUserPush(pushType, 1, token, 1, 0, modeName, new ResponseHandler(new AlarmPushCallback(emitter)));
        });
    }

    /**
     * Builds an intent URI template. For package "a.b" and LoadingActivity the component part is
     * "component=a.b/com.taltalia.bell.activity.LoadingActivity". The package= value is fixed and
     * does not follow context.
     */
    public String buildIntentUri(Context context, Class cls) {
        // getName gives the binary name, so a nested class would appear with a $ separator.
        String mainActivity = "component=" + context.getPackageName()
                + "/" + cls.getName() ;
        // The {DevChNo}, {DevUmid}, {AlarmEvent} and {AlarmTime} placeholders are left as literal
        // text; this method does not fill them.
        String intentUri = "intent:#Intent;launchFlags=0x10000000;package=com.pp.yl;"
                + mainActivity
                + ";i.DevChNo={DevChNo};S.DevUmid={DevUmid};i.AlarmEvent={AlarmEvent};S.AlarmTime={AlarmTime};end";
        // Logged at debug level on every call, including the call made by init.
        Logger.debug(intentUri);
        return intentUri;
    }

}
