/*
 * Holds one shared connection to a device over HTTP, detects which of two protocols it speaks and
 * exposes that protocol through a dynamic IProtocol proxy. connect first tries a status request
 * parsed by NovaParser; any failure falls back to a two-step HISNET key exchange, and whichever
 * succeeds calls bindProtocol, which records the protocol kind, builds the proxy, binds
 * DeviceNotificationService and creates the command-state LiveData. Calls made through proxy()
 * pass through ProtocolInvocationHandler, which wraps the caller's observer in a CommandObserver.
 * That wrapper lets loadCommands refresh the shared command cache and lets setting calls mark the
 * chosen option active and publish the updated Command. disconnect unbinds the service and clears
 * the proxy, the kind and the LiveData.
 */
package com.pelveren.android.corebase.unifiedlink.main;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.android.base.net.Response;
import com.pelveren.android.base.net.XHttp;
import com.pelveren.android.corebase.unifiedlink.api.IProtocol;
import com.pelveren.android.corebase.unifiedlink.entity.Command;
import com.pelveren.android.corebase.unifiedlink.entity.Option;
import com.pelveren.android.corebase.unifiedlink.entity.hisnet.HiStatus;
import com.pelveren.android.corebase.unifiedlink.entity.novatek.NovaStatus;
import com.pelveren.android.corebase.unifiedlink.exception.UnifiedLinkException;
import com.pelveren.android.corebase.unifiedlink.service.DeviceNotificationService;
import com.pelveren.android.corebase.unifiedlink.util.CryptUtil;
import com.pelveren.android.corebase.unifiedlink.util.Tag;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BaseProtocol;
import unnamed.CommandUrls;
import unnamed.HisnetProtocol;
import unnamed.NovatekProtocol;
import unnamed.HiParser;
import unnamed.NovaParser;
import unnamed.StatusChecker;
import unnamed.DeviceKeyProvider;

public class UnifiedLink {
    public interface Action {
        String DEVICE_NOTIFICATION = "unifiedlink_action_device_notification";
    }

    /**
     * Broadcast's extra data.
     */
    public interface Extra {
        String NOTIFICATION_COMMAND = "unifiedlink_extra_notification_code";
    }

    /**
     * Defines the protocol used by the connected device.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Protocol {
        /**
         * These values are stored in protocolKind and passed to the notification service;
         * UNDEFINED is the state before a connection and after disconnect.
         */
        int NOVATEK = 0;
        int HISNET = 1;
        int UNDEFINED = -1;
    }

    /* Access unique instance of UnifiedLink */
    private static volatile UnifiedLink instance = null;

    /* IProtocol service proxy */
    private IProtocol protocol = null;
    /**
     * A single HTTP client serves the connect requests and, through setupNetClient, the bound
     * protocol implementation.
     */
    private XHttp http = null;

    /**
     * Null until bindProtocol runs and reset to null by disconnect; each connection creates a
     * fresh instance, so observers registered earlier must register again after reconnecting.
     */
    private MutableLiveData<Command> commandState = null;
    private DeviceNotificationService.NotificationBinder notificationService = null;
    /**
     * Cache of commands keyed by the decimal string of the command id, filled from loadCommands
     * results and updated in place by setting calls; disconnect does not clear it.
     */
    private Map<String, Command> commands = null;
    private int protocolKind = Protocol.UNDEFINED;
    /**
     * True only when bindService returned true; disconnect unbinds only in that case.
     */
    private boolean bound = false;
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Binding is asynchronous, so the worker starts with whatever protocol kind is set
            // when the binder arrives; the cast needs the service to return a NotificationBinder
            // in this process.
            notificationService = (DeviceNotificationService.NotificationBinder) service;
            notificationService.startWorker(protocolType());

            Logger.t(Tag.BASE).info("Device notification service start");
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only the binder reference is dropped; bound stays true, so disconnect still calls
            // unbindService.
            notificationService = null;
        }
    };

    /* Constructor */
    private UnifiedLink() {
        // At most three requests run at once through this client.
        http = new XHttp.Builder().maxRequests(3).connectTimeout(10L).build();
        commands = new HashMap<>();

        // Installs a global handler only when none is set, so RxJava errors that cannot be
        // delivered, for example after a subscriber disposed, are logged rather than rethrown; an
        // existing handler is left in place.
        if (RxJavaPlugins.getErrorHandler() == null) {
            RxJavaPlugins.setErrorHandler(UnifiedLink::logRxError);
        }
    }

    private static void logRxError(Throwable throwable) throws Exception {
        Logger.t(Tag.BASE).error(throwable, "RxErrorHandler catch an exception");
    }

    /**
     * Double-checked locking on the volatile field creates the instance once even when several
     * threads call this first.
     */
    public static UnifiedLink getInstance() {
        if (instance == null) {
            synchronized (UnifiedLink.class) {
                if (instance == null) {
                    instance = new UnifiedLink();
                }
            }
        }
        return instance;
    }

    public void connect(Context context, DisposableObserver<Boolean> observer) {
        // The HISNET key comes from the device key provider, while a new random value is generated
        // on every connect for the fallback's first request.
        final String hisnetKey = DeviceKeyProvider.getKey(context);
        final String nvtKey = CryptUtil.random();
        // First attempt: the status reply is parsed and checked, and on success NOVATEK is bound
        // and true is emitted. Any error from this step, including a failed check, switches to the
        // HISNET exchange instead of reaching the observer. Work is subscribed on the IO
        // scheduler, results arrive on the main thread, and onTerminateDetach drops references to
        // the chain once it ends.
        http.get("http://192.168.1.254/?custom=1&cmd=3016")
                .toObservable()
                .onTerminateDetach()
                .map(response -> handleConnectResponse(context, response))
                .onErrorResumeNext(e -> retryConnectWithKey(context, hisnetKey, nvtKey, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Get the IProtocol service proxy, which is used to call the API of the communication protocol.
     * If there is no connection established, please establish a connection first by trying to connect remote protocol.
     * @return IProtocol
     * @throws IllegalStateException if there is no connection established.
     */
    public IProtocol proxy() throws IllegalStateException {
        // protocol is set by bindProtocol and cleared by disconnect, so this throws before the
        // first successful connect and after every disconnect.
        if (protocol == null) {
            throw new IllegalStateException("connect first");
        } else {
            return protocol;
        }
    }

    /**
     * Get the commands id-command map.
     */
    public Map<String, Command> commands() {
        // Returns the cache map itself, so changes the caller makes affect later lookups by
        // resetCommand and CommandObserver.
        return commands;
    }

    /**
     * Command option status supplement
     * @param id cmd id, such as ${Command#getId()}
     * @param param such as ${Option#getParam()}
     */
    public void resetCommand(int id, String param) {
        if (commands == null) {
            return;
        }
        // Ids are stored as decimal strings, so id 4005 is looked up under "4005"; an unknown id
        // leaves everything unchanged.
        if (!commands.containsKey(String.valueOf(id))) {
            return;
        }
        Command old = commands.get(String.valueOf(id));
        int index = -1;
        // Picks the first option whose param equals the given value. For example, with params "0",
        // "1", "2" and param "1" the index is 1; with no match nothing is updated or posted.
        for (int i = 0; i < old.getOptions().size(); i++) {
            Option optionList = old.getOptions().get(i);
            if (optionList.getParam().equals(param)) {
                index = i;
                break;
            }
        }
        if (-1 != index) {
            old.setActive(index);
            // The map already holds this same object, so the put only re-stores it; setActive has
            // already changed the cached command.
            commands.put(String.valueOf(id), old);

            if (commandState != null) {
                // Posts the cached instance itself, not a copy, and only once a connection has
                // created the LiveData; postValue can run on any thread and delivers to observers
                // on the main thread.
                commandState.postValue(old);
            }
        }
    }

    /**
     * Monitor command status.
     */
    public void observeCommandState(LifecycleOwner owner, Observer<Command> observer) {
        // Does nothing before connect or after disconnect, because the LiveData does not exist
        // then; the observer is not kept for later.
        if (commandState != null) {
            commandState.observe(owner, observer);
        }
    }

    /**
     * Remove the command status observer.
     */
    public void removeObserver(Observer<Command> observer) {
        if (commandState != null) {
            commandState.removeObserver(observer);
        }
    }

    /**
     * Remove all command status observers.
     */
    public void removeObservers(LifecycleOwner owner) {
        if (commandState != null) {
            commandState.removeObservers(owner);
        }
    }

    public void disconnect(Context context) {
        // Unbind and stop device notification service
        if (context != null && bound) {
            // The worker is stopped before unbinding, and unbinding goes through the application
            // context because bindProtocol bound through it.
            if (notificationService != null) {
                notificationService.stopWorker();
            }
            context.getApplicationContext().unbindService(serviceConnection);
            bound = false;
            notificationService = null;
        }
        // Clearing these makes proxy() throw and the observe methods do nothing until the next
        // connect; the command cache is left as it is.
        commandState = null;
        protocolKind = Protocol.UNDEFINED;
        protocol = null;
    }

    public int protocolType() {
        return protocolKind;
    }

    /**
     * Reset the status of the device notification observer.
     */
    public void resetNotificationService() {
        // Restarts the worker with the current protocol kind; returns quietly when the service is
        // not bound or its binder has not arrived yet.
        if (!bound || this.notificationService == null) {
            return;
        }
        // Holding the binder in a local keeps both calls on the same instance even if the
        // connection callback clears the field meanwhile.
        DeviceNotificationService.NotificationBinder service = this.notificationService;
        int type = protocolType();
        service.stopWorker();
        service.startWorker(type);
    }

    private Observable<Boolean> connectRequest(Context context) {
        // Builds the same status request as the first step of connect but leaves subscription and
        // threading to the caller.
        return http.get("http://192.168.1.254/?custom=1&cmd=3016")
                .toObservable()
                .onTerminateDetach()
                .map(response -> handleConnectResponse(context, response));
    }

    private Boolean handleConnectResponse(Context context, Response response) throws Exception {
        // The trimmed body is parsed as a NovaParser status; if either check throws, map emits
        // that error instead of true, and NOVATEK is bound only after both checks pass.
        NovaStatus status = NovaParser.parse(readResponseBody(response));
        StatusChecker.checkStatus(status);
        StatusChecker.checkOutcome(status);
        bindProtocol(context, Protocol.NOVATEK);
        return Boolean.TRUE;
    }

    private Observable<Boolean> sendRawCommand(Context context, String cmd3028) {
        // Sends the given value as the str parameter of the request; nothing is sent until the
        // returned Observable is subscribed.
        return http.get("http://192.168.1.254/?custom=1&cmd=9999&str=".concat(String.valueOf(cmd3028)))
                .toObservable()
                .onTerminateDetach()
                .map(response -> checkCommandResponse(cmd3028, context, response));
    }

    private Boolean checkCommandResponse(String cmd3028, Context context, Response response) throws Exception {
        NovaStatus status = NovaParser.parse(readResponseBody(response));
        StatusChecker.checkStatus(status);
        StatusChecker.checkOutcome(status);

        // The string the device returns must match the sent value by CryptUtil.check; otherwise
        // the chain fails with UnifiedLinkException code 410 and no protocol is bound.
        if (!CryptUtil.check(cmd3028, status.getString())) {
            throw new UnifiedLinkException(410);
        }
        bindProtocol(context, Protocol.NOVATEK);
        return Boolean.TRUE;
    }

    /**
     * Connect HiNET protocol
     */
    private Observable<Boolean> connectWithKey(Context context, String hisnetKey, String hisnetCmd) {
        // Two requests run in sequence: the command request built from hisnetCmd and then, once
        // its status passes, the key request; only the second reply is checked by
        // handleHisnetResponse.
        return http.get(CommandUrls.build("1", hisnetCmd))
                .toObservable()
                .flatMap(response -> requestHisnetSetting(hisnetKey, response))
                .onTerminateDetach()
                .map(response -> handleHisnetResponse(hisnetKey, context, response));
    }

    private ObservableSource requestHisnetSetting(String hisnetKey, Response response) throws Exception {
        // Only the status of the first reply is checked, not its outcome as on the NOVATEK path; a
        // failure here ends the chain before the second request is sent.
        HiStatus status = HiParser.parse(readResponseBody(response));
        StatusChecker.checkStatus(status);
        // The key goes out as the -val parameter, and the response to this request is what
        // handleHisnetResponse parses.
        return http.get("http://192.168.0.1/cgi-bin/hisnet/cmd:1214.cgi?-val=".concat(String.valueOf(hisnetKey))).toObservable();
    }

    private Boolean handleHisnetResponse(String hisnetKey, Context context, Response response) throws Exception {
        HiStatus status = HiParser.parse(readResponseBody(response));
        StatusChecker.checkStatus(status);
        // The reply value must match the key by CryptUtil.check; a mismatch fails with code 410,
        // the same code used on the NOVATEK path.
        if (!CryptUtil.check(hisnetKey, status.getValue())) {
            throw new UnifiedLinkException(410);
        }
        bindProtocol(context, Protocol.HISNET);
        return Boolean.TRUE;
    }

    private void connectWithRetry(Context context, String hisnetKey, String nvtKey,
                                  DisposableObserver<Boolean> observer)
    {
        // Builds the same chain as connect, with both keys supplied by the caller instead of
        // generated here.
        http.get("http://192.168.1.254/?custom=1&cmd=3016")
                .toObservable()
                .onTerminateDetach()
                .map(response -> handleConnectResponse(context, response))
                .onErrorResumeNext(e -> retryConnectWithKey(context, hisnetKey, nvtKey, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Runs inside the response map, before observeOn, so it is not tied to the main thread. Each
     * call replaces the proxy, binds the notification service again and creates a new
     * command-state LiveData.
     */
    private void bindProtocol(Context context, int dashcamProtocol) {
        protocolKind = dashcamProtocol;

        BaseProtocol base = null;
        switch (dashcamProtocol) {
            case Protocol.NOVATEK:
                base = new NovatekProtocol();
                break;
            case Protocol.HISNET:
                base = new HisnetProtocol();
                break;
            case Protocol.UNDEFINED:
            default:
                break;
        }
        // Every IProtocol call made through proxy() passes through the handler, which forwards it
        // to base after wrapping the caller's observer.
        ProtocolInvocationHandler handler = new ProtocolInvocationHandler(base);
        Object proxy = Proxy.newProxyInstance(base.getClass().getClassLoader(),
                new Class[] { IProtocol.class }, handler);
        protocol = (IProtocol) proxy;
        // This call also goes through the handler, and it gives the implementation this class's
        // HTTP client with its request limit.
        protocol.setupNetClient(http);

        // set up device notification service
        Intent notificationService = new Intent(context, DeviceNotificationService.class);
        // The service gets the protocol kind twice: as this intent extra and through startWorker
        // once the binder arrives.
        notificationService.putExtra("protocol_type", dashcamProtocol);
        // BIND_AUTO_CREATE creates the service if it is not running; bound records whether the
        // bind was accepted.
        bound = context.getApplicationContext().bindService(
                notificationService,
                serviceConnection,
                Context.BIND_AUTO_CREATE
        );

        // A new LiveData replaces any earlier one, so observers of a previous connection receive
        // no further updates.
        commandState = new MutableLiveData<>();
    }

    private static String readResponseBody(Response response) throws IOException {
        // Whitespace around the body is removed before parsing, and each raw reply frame is logged
        // under the protocol tag.
        String frame = response.string().trim();
        Logger.t(Tag.PROTOCOL).info(frame);
        return frame;
    }

    private ObservableSource retryConnectWithKey(Context context, String hisnetKey, String nvtKey, Throwable e)
            throws Exception
    {
        // Fallback used by connect: the error e that triggered it is ignored, and the HISNET
        // exchange runs with nvtKey as the command value and hisnetKey as the key, emitting true
        // once handleHisnetResponse binds HISNET.
        return http.get(CommandUrls.build("1", nvtKey))
                .toObservable()
                .flatMap(response -> requestHisnetSetting(hisnetKey, response))
                .onTerminateDetach()
                .map(response -> handleHisnetResponse(hisnetKey, context, response));
    }

    private static boolean isAvailable() {
        return true;
    }

    /**
     * Command Executor
     * After the command is executed, if the type of the command is related to the setting option, the command status will be updated.
     */
    final class ProtocolInvocationHandler implements InvocationHandler {
        /**
         * The implementation that each proxied call is forwarded to.
         */
        private IProtocol protocol = null;

        ProtocolInvocationHandler(IProtocol protocol) {
            this.protocol = protocol;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Finds the last parameter whose declared type is exactly DisposableObserver; a
            // subclass type does not match, and methods without such a parameter are forwarded
            // unchanged.
            Class<?>[] classes = method.getParameterTypes();
            int index = -1;
            for (int i = classes.length - 1; i >= 0; i--) {
                if (classes[i] == DisposableObserver.class) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                // The copy has the observer slot set to null and is kept by the wrapper for the
                // option lookup, so for a call shaped like setX(param, observer) the wrapper's
                // args[0] is param.
                Object[] argsCopy = Arrays.copyOf(args, args.length);
                argsCopy[index] = null;
                CommandObserver proxyObserver = new CommandObserver(
                        (DisposableObserver) args[index], method.getName(),
                        argsCopy
                );
                // The implementation receives the wrapper in place of the caller's observer, so
                // each event reaches the caller through CommandObserver.
                args[index] = proxyObserver;
            }
            // Method.invoke wraps any exception the implementation throws in
            // InvocationTargetException.
            return method.invoke(protocol, args);
        }
    }

    /**
     * Sits between the protocol implementation and the caller's observer: it updates the shared
     * cache and command state from the call's name and first argument, then forwards events to the
     * caller, dropping them once the caller is disposed or released.
     */
    final class CommandObserver<T> extends DisposableObserver<T> {
        private DisposableObserver<T> downstream;
        private String commandName;
        private Object[] args;

        CommandObserver(DisposableObserver<T> downstream, String commandName, Object[] args) {
            this.downstream = downstream;
            this.commandName = commandName;
            this.args = args;
        }

        /**
         * DisposableObserver calls onStart when subscribed; passing this wrapper to the caller's
         * onSubscribe means disposing the caller's observer also disposes this one and, with it,
         * the implementation's upstream.
         */
        @Override
        protected final void onStart() {
            super.onStart();
            if (downstream != null) {
                downstream.onSubscribe(this);
            }
        }

        /**
         * Maps the call name to a cached command id, marks the option equal to the first argument
         * active and posts a clone, the same work the first part of onComplete does.
         */
        private void dispatchCommandState() {
            if (TextUtils.isEmpty(commandName)) {
                return;
            }
            int id = -1;
            // Setting names map to fixed ids in four groups, 1000 to 1015, 2000 to 2004, 3000 to
            // 3003 and 4000 to 4010; any other name, loadCommands included, returns without
            // touching the cache.
            switch (commandName) {
                case "setRecordingResolution":
                    id = 1000;
                    break;
                case "setLoopRecordingParam":
                    id = 1001;
                    break;
                case "setAutoRecordingState":
                    id = 1002;
                    break;
                case "setMotionDetectionState":
                    id = 1003;
                    break;
                case "setRecordingAudio":
                    id = 1004;
                    break;
                case "setDateWaterMarkState":
                    id = 1005;
                    break;
                case "setPIPState":
                    id = 1006;
                    break;
                case "setTimeLapseRecordingParam":
                    id = 1007;
                    break;
                case "setParkingTimeLapseRecordingFPS":
                    id = 1008;
                    break;
                case "setParkingTimeLapseRecordingDuration":
                    id = 1009;
                    break;
                case "setWDRHDRState":
                    id = 1010;
                    break;
                case "setVideoCodecType":
                    id = 1011;
                    break;
                case "setMirrorState":
                    id = 1012;
                    break;
                case "setFlipState":
                    id = 1013;
                    break;
                case "setLDCState":
                    id = 1014;
                    break;
                case "setLightFrequency":
                    id = 1015;
                    break;

                case "setPhotoResolution":
                    id = 2000;
                    break;
                case "setTimedPhoto":
                    id = 2001;
                    break;
                case "setContinueShot":
                    id = 2002;
                    break;
                case "setPhotoQuality":
                    id = 2003;
                    break;
                case "setPhotoColor":
                    id = 2004;
                    break;

                case "setEV":
                    id = 3000;
                    break;
                case "setWhiteBalance":
                    id = 3001;
                    break;
                case "setSharpness":
                    id = 3002;
                    break;
                case "setISO":
                    id = 3003;
                    break;

                case "setTVFormat":
                    id = 4000;
                    break;
                case "setDeviceLanguage":
                    id = 4001;
                    break;
                case "setScreenOffDelay":
                    id = 4002;
                    break;
                case "setParkingGuardParam":
                    id = 4003;
                    break;
                case "setGSensorSensitivity":
                    id = 4004;
                    break;
                case "setVolume":
                    id = 4005;
                    break;
                case "setScreenBrightness":
                    id = 4006;
                    break;
                case "setKeyTone":
                    id = 4007;
                    break;
                case "setBootSound":
                    id = 4008;
                    break;
                case "setUSBMode":
                    id = 4009;
                    break;
                case "setPowerOff":
                    id = 4010;
                    break;
                default:
                    break;
            }
            if (id == -1) {
                return;
            }
            Command old = commands.get(String.valueOf(id));
            if (old != null && old.getOptions() != null && !old.getOptions().isEmpty()) {
                List<Option> optionList = old.getOptions();
                int index = -1;
                for (int i = 0; i < optionList.size(); i++) {
                    Option opt = optionList.get(i);
                    // Matches against args[0], the call's first argument; if that slot held the
                    // observer it is null in the copy, and no option matches.
                    if (opt.getParam().equals(args[0])) {
                        index = i;
                        break;
                    }
                }
                if (-1 != index) {
                    old.setActive(index);
                }

                if (commandState != null) {
                    try {
                        // A clone is posted rather than the cached object; if cloning throws, the
                        // error is logged and nothing is posted.
                        commandState.postValue((Command) old.clone());
                    } catch (Exception e) {
                        Logger.t(Tag.BASE).error(e, "Dispatch command state catch an exception: ".concat(String.valueOf(e)));
                    }
                }
            }
        }

        @Override
        public final void onNext(T t) {
            // The loadCommands result replaces the whole cache before the caller is checked, so
            // the cache is refreshed even when the caller has already disposed; the cast needs the
            // value to be a map from id strings to Command.
            if ("loadCommands".equals(commandName)) {
                commands.clear();
                commands.putAll((Map<? extends String, ? extends Command>) t);
            }
            if (downstream == null) {
                return;
            }
            // Values that arrive after the caller disposed are dropped.
            if (downstream.isDisposed()) {
                return;
            }
            downstream.onNext(t);
        }

        @Override
        public final void onError(Throwable e) {
            if (downstream == null) {
                return;
            }
            // The error reaches the caller while it is not disposed; a UnifiedLinkException with
            // code 101 reaches it even after disposal, and that is the code onComplete sends to a
            // disposed caller.
            if (!downstream.isDisposed() || e instanceof UnifiedLinkException
                    && ((UnifiedLinkException) e).getCode() == 101)
            {
                downstream.onError(e);
            }

            // After an error the wrapper disposes itself and drops the caller, so later events
            // stop at the null check.
            dispose();
            downstream = null;
        }

        @Override
        public final void onComplete() {
            // Setting commands update the active option of the matching cached command
            if (!TextUtils.isEmpty(commandName)) {
                int id = -1;
                // The same id table as dispatchCommandState.
                switch (commandName) {
                    case "setRecordingResolution":
                        id = 1000;
                        break;
                    case "setLoopRecordingParam":
                        id = 1001;
                        break;
                    case "setAutoRecordingState":
                        id = 1002;
                        break;
                    case "setMotionDetectionState":
                        id = 1003;
                        break;
                    case "setRecordingAudio":
                        id = 1004;
                        break;
                    case "setDateWaterMarkState":
                        id = 1005;
                        break;
                    case "setPIPState":
                        id = 1006;
                        break;
                    case "setTimeLapseRecordingParam":
                        id = 1007;
                        break;
                    case "setParkingTimeLapseRecordingFPS":
                        id = 1008;
                        break;
                    case "setParkingTimeLapseRecordingDuration":
                        id = 1009;
                        break;
                    case "setWDRHDRState":
                        id = 1010;
                        break;
                    case "setVideoCodecType":
                        id = 1011;
                        break;
                    case "setMirrorState":
                        id = 1012;
                        break;
                    case "setFlipState":
                        id = 1013;
                        break;
                    case "setLDCState":
                        id = 1014;
                        break;
                    case "setLightFrequency":
                        id = 1015;
                        break;

                    case "setPhotoResolution":
                        id = 2000;
                        break;
                    case "setTimedPhoto":
                        id = 2001;
                        break;
                    case "setContinueShot":
                        id = 2002;
                        break;
                    case "setPhotoQuality":
                        id = 2003;
                        break;
                    case "setPhotoColor":
                        id = 2004;
                        break;

                    case "setEV":
                        id = 3000;
                        break;
                    case "setWhiteBalance":
                        id = 3001;
                        break;
                    case "setSharpness":
                        id = 3002;
                        break;
                    case "setISO":
                        id = 3003;
                        break;

                    case "setTVFormat":
                        id = 4000;
                        break;
                    case "setDeviceLanguage":
                        id = 4001;
                        break;
                    case "setScreenOffDelay":
                        id = 4002;
                        break;
                    case "setParkingGuardParam":
                        id = 4003;
                        break;
                    case "setGSensorSensitivity":
                        id = 4004;
                        break;
                    case "setVolume":
                        id = 4005;
                        break;
                    case "setScreenBrightness":
                        id = 4006;
                        break;
                    case "setKeyTone":
                        id = 4007;
                        break;
                    case "setBootSound":
                        id = 4008;
                        break;
                    case "setUSBMode":
                        id = 4009;
                        break;
                    case "setPowerOff":
                        id = 4010;
                        break;
                    default:
                        break;
                }
                if (id != -1) {
                    Command old = commands.get(String.valueOf(id));

                    if (old != null && old.getOptions() != null && !old.getOptions().isEmpty()) {
                        List<Option> optionList = old.getOptions();
                        int index = -1;
                        for (int i = 0; i < optionList.size(); i++) {
                            Option opt = optionList.get(i);
                            // Example: setVolume called with "2" looks up the command under "4005"
                            // and activates the first option whose param is "2"; when none
                            // matches, the unchanged command is still posted if the LiveData
                            // exists.
                            if (opt.getParam().equals(args[0])) {
                                index = i;
                                break;
                            }
                        }
                        if (-1 != index) {
                            old.setActive(index);
                        }

                        if (commandState != null) {
                            try {
                                commandState.postValue((Command) old.clone());
                            } catch (Exception e) {
                                Logger.t(Tag.BASE).error(e, "Dispatch command state catch an exception: ".concat(String.valueOf(e)));
                            }
                        }
                    }
                }
            }

            if (downstream == null) {
                return;
            }
            // A caller that was disposed before completion gets UnifiedLinkException 101 instead
            // of onComplete, and the reference is dropped without calling dispose here.
            if (downstream.isDisposed()) {
                downstream.onError(new UnifiedLinkException(101));
                downstream = null;
                return;
            }

            // Normal completion is forwarded first, then the wrapper disposes itself and releases
            // the caller.
            downstream.onComplete();
            dispose();
            downstream = null;
        }
    }
}
