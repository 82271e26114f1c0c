/*
 * Runs queued custom commands against a camera one at a time on an RxJava IO thread, and hands
 * each reply to its caller on the Android main thread. Callers pick a target with setDevice,
 * setPlayerCore or setConnectParams, enqueue commands, then call start. start chooses the
 * connection mode and calls processQueue, which connects through connectCamera, drains the shared
 * ConcurrentLinkedQueue with CallCustomFunc, and disconnects when the queue is empty. On failure,
 * onError either reports a status code through WeakResultHandler or waits and runs processQueue
 * again, and the UI thread may add or clear commands during a send.
 */
package app.camera.protocol;

import android.os.Handler;
import android.os.Message;

import app.callback.DataCallback;

import com.Player.Core.Constants;
import com.Player.Core.PlayerCore;
import com.taltalia.bell.app.PlayerManager;
import com.taltalia.bell.entity.Device;
import com.taltalia.bell.utils.ErrorUtil;
import com.taltalia.bell.utils.Logger;
import com.stream.NewAllStreamParser;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CameraTaskQueue  {
    /**
     * Bound to the Looper of the thread that constructs this queue, so the queue must be built on
     * a thread that has one; status codes posted from the IO thread are handled there.
     */
    private WeakResultHandler handler = new WeakResultHandler(this);
    /**
     * Collects each subscription made by processQueue, including the ones started by retries.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private Queue<PendingCommand> commands = new ConcurrentLinkedQueue<>();
    /**
     * Read once from the static PlayerManager client at construction; modes 0 and 2 and
     * disconnectCamera all use this parser, so it must be ready before a queue is created.
     */
    private NewAllStreamParser streamParser = PlayerManager.playerClient.Newstreamparser;
    private PlayerCore playerCore;
    private Device device;
    // 0 = device, 1 = player core, 2 = address params
    private int connectMode = -1;
    /**
     * Time of the first failure that entered the timed retry path; it is set once and kept, so the
     * timeout window counts from that first failure across every retry.
     */
    private long firstFailTime = 0;
    private long lastRetryTime = 0;
    /**
     * Zero means no retries: the first connection or send failure is reported at once.
     */
    private long timeoutMillis= 0;
    /**
     * Pause in milliseconds after each send before the next command is taken from the queue.
     */
    private int sendIntervalMillis = 50;
    private ConnectParams addrParams = null;
    /**
     * Set on the first retry; once true, a failure past the timeout is reported even when the
     * error message is "-102".
     */
    private boolean retried = false;

    /**
     * Only the building and subscribing of the pipeline is synchronized; the work itself runs
     * later on Schedulers.io(), after this method returns.
     */
    private synchronized void processQueue() {
        connectCamera()
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Object, ObservableSource<Object>>() {
                    @Override
                    public ObservableSource<Object> apply(Object serialOnly) {
                        return Observable.create(new ObservableOnSubscribe<Object>() {
                            @Override
                            public void subscribe(ObservableEmitter<Object> emitter) {
                                // A command is removed only after its reply has been emitted, so a
                                // failed send leaves it at the head and a retry sends it again.
                                while (!commands.isEmpty()) {
                                    if (streamParser == null) break;
                                    if (commands.size() == 0) {
                                        disconnectCamera();
                                        return;
                                    }

                                    // element() reads the head without removing it. A keepInQueue
                                    // command therefore stays at the head and is re-sent after
                                    // every pause, holding back the commands behind it, until
                                    // clearQueue empties the queue.
                                    PendingCommand pendingCommand = commands.element();
                                    Logger.debug("send : " + pendingCommand.command + " : "
                                            + (pendingCommand.data == null ? 0 : pendingCommand.data.length) + " bytes");
                                    byte[] resp = null;
                                    // Modes 0 and 2 both call the stream parser after
                                    // connectCamera has created and connected a camera, and mode 1
                                    // calls the supplied PlayerCore directly; for any other mode
                                    // resp stays null.
                                    switch (connectMode) {
                                        case 0:
                                            resp = streamParser.CallCustomFunc(pendingCommand.command, pendingCommand.data);
                                            break;
                                        case 1:
                                            resp = playerCore.CallCustomFunc(pendingCommand.command, pendingCommand.data);
                                            break;
                                        case 2:
                                            resp = streamParser.CallCustomFunc(pendingCommand.command, pendingCommand.data);
                                            break;
                                    }
                                    Logger.debug("resp : " + (resp == null ? "null" : resp.length + " bytes"));

                                    if (resp == null) {
                                        // With nullOk, a null reply counts as success and the
                                        // callback receives the one-byte array {0}; otherwise the
                                        // error ends this pass with the command still queued.
                                        if (pendingCommand.nullOk) {
                                            pendingCommand.response = new byte[]{0};
                                            emitter.onNext(pendingCommand);
                                        } else {
                                            ErrorUtil.emitError(emitter, "resp is null");
                                            return;
                                        }
                                    } else {
                                        pendingCommand.response = resp;
                                        emitter.onNext(pendingCommand);
                                    }
                                    // Removes the command that was sent, not the current head:
                                    // clearQueue and enqueueCommand may run on the UI thread while
                                    // the call runs.
                                    if (!pendingCommand.keepInQueue) {
                                        commands.remove(pendingCommand);
                                    }
                                    try {
                                        // Runs on the IO thread, so the pause delays only the next
                                        // send and never the UI.
                                        Thread.sleep(sendIntervalMillis);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Reached when the queue is empty or the parser is null; in the
                                // second case the clear drops the commands that were not sent.
                                clearQueue();
                                disconnectCamera();
                            }
                        });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())      // publishOnUI
                .map(new Function<Object, Boolean>() {          // mapping on UI
                    @Override
                    public Boolean apply(Object o) {
                        // Each emitted item is the PendingCommand with its response filled in;
                        // onData runs on the main thread, and the Boolean returned here is ignored
                        // by onNext.
                        PendingCommand pendingCommand = (PendingCommand) o;
                        pendingCommand.callback.onData(pendingCommand.command, pendingCommand.response);
                        return false;
                    }
                })
                .observeOn(Schedulers.io())                     // publishOnNonUI
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Boolean o) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("onError : " + e.getMessage());
                        e.printStackTrace();
                        String msg = e.getMessage();
                        // Only errors other than the two connection-failure messages disconnect
                        // here; after those two, a retry calls connectCamera again with no
                        // disconnect in between.
                        if (!msg.equals("connect camera fail") && !msg.equals("create camera fail")) {
                            disconnectCamera();
                        }

                        // With nothing left to send, the error is dropped and no status is
                        // reported.
                        if (commands.size() == 0) {
                            Logger.info("task end");
                            return;
                        }

                        // Any message other than the create failure that parses to a nonzero
                        // integer goes to the head command's onStatus as arg1, with no retry; for
                        // example "-112" is reported as -112. Messages that don't parse leave
                        // error at 0 and fall through to the timeout logic.
                        if (!msg.contains("create camera fail")) {
                            int error = 0;
                            try {
                                error = Integer.parseInt(msg);
                            } catch (Exception ee) {
                            }
                            if (error != 0) {
                                handler.sendMessage(handler.obtainMessage(-200, error, 0));
                                return;
                            }
                        }

                        e.printStackTrace();

                        // Without a timeout, failure is reported at once. This message, like
                        // sendEmptyMessage below, leaves arg1 at 0, so onStatus receives 0.
                        if (timeoutMillis == 0) {
                            handler.sendMessage(handler.obtainMessage(-200, Integer.valueOf(-200)));
                            return;
                        }

                        if (firstFailTime == 0) {
                            firstFailTime = System.currentTimeMillis();
                        }
                        Logger.info("current wait time : " + (System.currentTimeMillis() - firstFailTime) / 1000);
                        // With a 30 s timeout, failures keep retrying until 30 s have passed since
                        // the first one. After that the failure is reported, unless the message is
                        // "-102" and no retry has happened yet, which allows one more attempt.
                        if (System.currentTimeMillis() - firstFailTime >= timeoutMillis
                                && (retried || !String.valueOf(-102).equals(e.getMessage()))) {
                            handler.sendEmptyMessage(-200);
                        } else {
                            retried = true;
                            // Waits 5 s before reconnecting when this is the first retry or the
                            // last one began less than 5 s ago; the sleep blocks the IO thread
                            // that runs onError.
                            if (lastRetryTime == 0 || System.currentTimeMillis() - lastRetryTime < 5000){
                                try {
                                    Thread.sleep(5000);
                                } catch (InterruptedException e1) {
                                    e1.printStackTrace();
                                }
                            }
                            lastRetryTime = System.currentTimeMillis();
                            // Runs the whole pipeline again from connectCamera, with the failed
                            // command still at the head of the queue.
                            processQueue();
                        }
                    }

                    @Override
                    public void onComplete() {
                        disconnectCamera();
                    }
                });
    }

    /**
     * Returns the connection step for the mode set by start. Mode 1 needs no connection and emits
     * at once, modes 0 and 2 create and connect a camera on the stream parser, and any other mode
     * fails with "device is null!".
     */
    private Observable<Object> connectCamera() {
        switch (connectMode) {
            case 1:
                 return Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) {
                        emitter.onNext("ok");
                        emitter.onComplete();
                    }
                });
            case 0:
            case 2:
                //在此处连接设备
                return Observable.create(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) {
                        Logger.debug("start to connect device");
                        long ret = 0;
                        // Address params are used whenever they are set, even in mode 0 when a
                        // device is also set.
                        if (addrParams != null) {
                            ret = streamParser.RTS_CreateCameraOfAddr(addrParams.vendorId, addrParams.host, addrParams.port, addrParams.username, addrParams.password, 0, 1);
                        } else {
                            ret = streamParser.RTS_CreateCameraOfCloud(resolveVendorId(device.getSerial()), device.getSerial(), device.getUsername(), device.getPwd(), 0, 1);
                        }
                        Logger.info("CreateCameraOfCloud ret: " + ret);
                        // A create result of 0 counts as failure, and Camera_Connect must then
                        // return a positive value. The codes -112, -111 and -102 are emitted as
                        // numeric errors for onError to report or retry, and every other result
                        // becomes "create camera fail".
                        if (ret != 0) {
                            long ret2 = streamParser.Camera_Connect();
                            Logger.info("Camera_Connect: " + ret2);
                            if (ret2 > 0) {
                                emitter.onNext("OK");
                                emitter.onComplete();
                            } else if ((int) ret2 == -112 || (int) ret2 == -111 || (int) ret2 == -102) {
                                ErrorUtil.emitError(emitter, (int) ret2);
                            } else {
                                ErrorUtil.emitError(emitter, "create camera fail");
                            }
                        } else {
                            ErrorUtil.emitError(emitter, "create camera fail");
                        }
                    }
                });
            default:
                return Observable.error(new Throwable("device is null!"));
        }
    }

    private synchronized void disconnectCamera() {
        // With neither a device nor address params (mode 1), no camera was created on the parser,
        // so there is nothing to tear down.
        if (device == null && addrParams == null) {
            return;
        }
        Logger.info("camera disconnect");
        streamParser.Camera_Disconnect();
        Logger.info("camera destroy");
        streamParser.RTS_DestroyCamera();
    }

    /**
     * Values of 0 or less are ignored and the previous timeout is kept; for example, 30 becomes
     * 30000 ms.
     */
    public void setTimeoutSeconds(int timeoutSeconds) {
        if (timeoutSeconds > 0) {
            this.timeoutMillis = timeoutSeconds * 1000;
        }
    }

    /**
     * The send loop also calls this when it ends; called from the UI thread, it drops every
     * pending command, including a keepInQueue one, so the loop finishes after its current send.
     */
    public synchronized void clearQueue() {
        commands.clear();
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setConnectParams(ConnectParams addrParams) {
        this.addrParams = addrParams;
    }

    public void setPlayerCore(PlayerCore playerCore) {
        this.playerCore = playerCore;
    }

    /**
     * Values of 0 or less are ignored, so the 50 ms default or an earlier setting stays.
     */
    public void setSendInterval(int interval) {
        if (interval > 0) {
            sendIntervalMillis = interval;
        }
    }

    /**
     * The mode is chosen by priority: device, then PlayerCore, then address params. With none of
     * them set, the mode keeps its earlier value (-1 the first time) and the pipeline fails with
     * "device is null!". Commands must be enqueued first, because an empty queue ends the send
     * loop at once.
     */
    public void start() {
        if (device != null)
            connectMode = 0;
        else if (playerCore != null)
            connectMode = 1;
        else if (addrParams != null)
            connectMode = 2;
        processQueue();
    }

    /**
     * Commands queued this way fail on a null reply, because nullOk is false.
     */
    public void enqueueCommand(int command, byte[] data, boolean keepInQueue, DataCallback callback) {
        PendingCommand pendingCommand = new PendingCommand(command, keepInQueue, false, data, callback);
        commands.offer(pendingCommand);
    }

    public void enqueueCommandWithFlag(int command, byte[] data, boolean keepInQueue, boolean nullOk, DataCallback callback) {
        PendingCommand pendingCommand = new PendingCommand(command, keepInQueue, nullOk, data, callback);
        commands.offer(pendingCommand);
    }

    /**
     * A serial that is 16 characters long, or whose first two characters are xm, Xm or xM, maps to
     * the HZXM vendor id; every other serial, including one starting with XM, maps to UMSP. The
     * serial must be non-null and, unless it is 16 long, at least two characters, or substring
     * throws.
     */
    private int resolveVendorId(String serial) {
        int vendorId;
        if (serial.length() == 16 ||
                serial.substring(0, 2).contains("xm") ||
                serial.substring(0, 2).contains("Xm") ||
                serial.substring(0, 2).contains("xM")) {
            vendorId = Constants.NPC_D_MON_VENDOR_ID_HZXM;
        } else {
            vendorId = Constants.NPC_D_MON_VENDOR_ID_UMSP;
        }
        return vendorId;
    }

    /**
     * One queued request; the send loop fills in response just before it emits the command to its
     * callback.
     */
    private static class PendingCommand {
        private int command;
        private byte[] data;
        private byte[] response;
        /**
         * When true, the command is not removed after a successful send.
         */
        private boolean keepInQueue;
        private boolean nullOk;
        private DataCallback callback;

        private PendingCommand(int command, boolean keepInQueue, boolean nullOk, byte[] data, DataCallback callback) {
            this.callback = callback;
            this.data = data;
            this.command = command;
            this.keepInQueue = keepInQueue;
            this.nullOk = nullOk;
        }
    }

    /**
     * Holds the queue through a weak reference, so a pending message doesn't keep it alive.
     */
    private static class WeakResultHandler extends Handler {
        private final WeakReference<CameraTaskQueue> owner;

        private WeakResultHandler(CameraTaskQueue owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CameraTaskQueue queue = owner.get();
            // Only -200 messages are handled, and only while a command is queued. The status goes
            // to whichever command is at the head when the message arrives, which may differ from
            // the one at the head when it was posted.
            if (queue == null || msg.what != -200 || queue.commands.size() <= 0)
                return;
            queue.commands.element().callback.onStatus(msg.arg1);
        }
    }

    /**
     * Target for a direct address connection; connectCamera does not send extra, which is only
     * returned by getExtra.
     */
    public static class ConnectParams {
        private String host, username, password, extra;
        private int port, vendorId;

        public ConnectParams(String host, int port, int vendorId, String username, String password, String extra) {
            this.host = host;
            this.port = port;
            this.vendorId = vendorId;
            this.username = username;
            this.password = password;
            this.extra = extra;
        }

        public String getExtra() {
            return extra;
        }
    }
}
