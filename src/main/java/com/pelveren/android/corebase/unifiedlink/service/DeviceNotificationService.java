/*
 * Runs a bound Android service that reads status messages from a connected device on a background
 * thread and rebroadcasts each one as an integer notification code through LocalBroadcastManager.
 * A client binds, gets the NotificationBinder and calls startWorker with protocol type 0 or 1.
 * Type 0 runs SocketReaderThread, which connects out to the device and reads a TCP stream. Type 1
 * runs SocketListenerThread, which opens a server socket for the device to connect to, runs a
 * HeartbeatThread beside it and sends start and stop HTTP requests. Every worker uses the
 * StoppableThread flags: run sets running, requestStop sets stopRequested and clears running, and
 * stopWorker then joins the thread. Each worker parses the text it reads, maps the status through
 * its own switch table and calls sendNotificationCode.
 */
package com.pelveren.android.corebase.unifiedlink.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelveren.android.base.logger.Logger;
import com.pelveren.android.base.net.Response;
import com.pelveren.android.base.net.XHttp;
import com.pelveren.android.corebase.unifiedlink.entity.novatek.NovaStatus;
import com.pelveren.android.corebase.unifiedlink.util.Tag;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import unnamed.UrlBuilder;
import unnamed.StatusParser;
import unnamed.NovaStatusParser;
import unnamed.DeviceAddressResolver;

public class DeviceNotificationService extends Service {
    /**
     * Key for a protocol type extra; onStartCommand ignores its intent, so the worker protocol is
     * chosen only by calling startWorker.
     */
    public static final String EXTRA_PROTOCOL_TYPE = "protocol_type";
    /**
     * The current worker; startWorker replaces it unless it is still running, and stopWorker joins
     * it and sets it back to null.
     */
    private StoppableThread workerThread = null;
    /**
     * One binder is handed to every bound client, so all clients drive the same workerThread.
     */
    private NotificationBinder binder = new NotificationBinder();

    public DeviceNotificationService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called from the worker threads, not the main thread. Only receivers registered with
     * LocalBroadcastManager in this process get the broadcast, and they must use this action
     * string and extra key.
     */
    protected final void sendNotificationCode(int code) {
        Intent intent = new Intent("unifiedlink_action_device_notification");
        intent.putExtra("unifiedlink_extra_notification_code", code);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, but nothing
        // here restarts a worker, so none runs until a client calls startWorker again.
        return START_STICKY;
    }

    /**
     * Base for all workers. Subclasses set running themselves at the start of run, and some check
     * it to refuse a second run on the same object; every loop also tests stopRequested.
     */
    static class StoppableThread extends Thread {
        /**
         * Not volatile, and written both by the worker and by requestStop on another thread; the
         * volatile stopRequested is the flag a loop is sure to see after a stop.
         */
        boolean running = false;
        /** Set by requestStop and never cleared, so a stop that comes before run sets running holds. */
        volatile boolean stopRequested = false;

        public StoppableThread() {

        }

        public StoppableThread(@NonNull String threadName) {
            super(threadName);
        }

        @Override
        public void run() {
            // These threads are built with a name only and no Runnable, so Thread.run does nothing
            // here and returns at once.
            super.run();
        }

        private boolean isRunning() {
            return this.running;
        }

        /**
         * Only flips the flags; a thread blocked in socket I/O keeps blocking until a subclass
         * override or a timeout wakes it.
         */
        public void requestStop() {
            this.stopRequested = true;
            this.running = false;
        }
    }

    /**
     * Inner class because it needs the service for the context and for sendNotificationCode. It
     * serves one accepted connection at a time and returns to accept after the device closes its
     * end.
     */
    class SocketListenerThread extends StoppableThread {
        private ServerSocket serverSocket;
        private volatile Socket clientSocket;
        private XHttp http = new XHttp.Builder().build();
        /**
         * Both fields are set when the thread object is built, on the thread calling startWorker,
         * so the address is resolved once per worker and shared by the heartbeat and the start and
         * stop requests.
         */
        private String deviceAddress = DeviceAddressResolver.getAddress(getApplicationContext());

        public SocketListenerThread(@NonNull String threadName) {
            super(threadName);
        }

        @Override
        public void run() {
            super.run();

            if (running) {
                Logger.t(Tag.BASE).d("Thread [" + Thread.currentThread().getName() + "] already in running state");
                return;
            }

            // running is set here on the worker thread, not in startWorker.
            running = true;
            Socket client = null;
            int readLen = 0;
            // Each read fills at most 1024 bytes and that chunk goes to handleStatus whole, so a
            // message split across two reads, or two messages in one read, reaches the parser as a
            // single chunk.
            byte[] earRead = new byte[1024];

            // The heartbeat starts only once the server socket is bound, and the finally block
            // always stops and joins it; if it never started, join returns at once.
            HeartbeatThread heartbeatThread = new HeartbeatThread(HeartbeatThread.class.getSimpleName(), http, deviceAddress);

            try {
                // the device pushes its status notifications to this port
                serverSocket = new ServerSocket(9002);
                serverSocket.setReuseAddress(true);
                heartbeatThread.start();

                // Asks the device to start pushing. The response is only mapped to true after a
                // one-second delay, and the empty observer drops both result and errors, so a
                // failed start is silent and the loop below waits for a connection anyway. The
                // chain is subscribed on the IO scheduler and its Disposable is not kept, so a
                // stop cannot cancel it.
                http.get(UrlBuilder.build("1", deviceAddress))
                        .toObservable()
                        .delay(1, TimeUnit.SECONDS)
                        .onTerminateDetach()
                        .map(this::acceptStartResponse)
                        .onTerminateDetach()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                            }

                            @Override
                            public void onNext(Boolean result) {
                            }

                            @Override
                            public void onError(Throwable throwable) {
                            }

                            @Override
                            public void onComplete() {
                            }
                        });

                // The outer loop accepts the next connection after the device drops one. Once
                // requestStop closes the server socket, accept throws, and the exception goes
                // through the outer catch into finally.
                while (running && !stopRequested) {
                    client = serverSocket.accept();
                    clientSocket = client;
                    InputStream in = client.getInputStream();

                    while (running && !stopRequested) {
                        // read returns -1 when the device closes its end; the break returns to the
                        // outer loop to accept a new client.
                        if ((readLen = in.read(earRead)) == -1) {
                            Logger.t(Tag.BASE).e("socket[h] read error");
                            break;
                        }

                        // Decoded with the platform default charset.
                        String recv = new String(earRead, 0, readLen);
                        // Parse failures are logged per chunk, so one bad message does not end the
                        // connection.
                        try {
                            handleStatus(recv);
                        } catch (Exception e) {
                            Logger.t(Tag.BASE).error(e, "Thread [" + Thread.currentThread().getName() + "] handle status catch an exception");
                        }
                    }

                }
            } catch (Exception e) {
                Logger.t(Tag.BASE).error(e, "Thread [" + Thread.currentThread().getName() + "] catch an exception");
            } finally {
                // requestStop may already have closed and nulled serverSocket from the stopping
                // thread, in which case this is skipped.
                if (serverSocket != null) {
                    try {
                        serverSocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    serverSocket = null;
                }

                // The heartbeat is stopped and joined before this thread ends, so stopWorker's
                // join on this thread also waits for the heartbeat; its 100 ms sleep step keeps
                // this join short.
                heartbeatThread.requestStop();
                try {
                    heartbeatThread.join();
                } catch (InterruptedException e) {
                    Logger.t(Tag.BASE).error(e, "Histnet heartbeat thread jion catch an exception");
                }


                if (client != null) {
                    try {
                        client.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                // requestStop has already cleared running on a normal stop; when run exits through
                // an error, this is where running goes false, letting startWorker replace the
                // worker.
                running = false;
                Logger.t(Tag.BASE).info("Thread [" + Thread.currentThread().getName() + "] exit");
            }

        }

        /**
         * Parses the hisnet text with StatusParser, whose exceptions propagate to run's per-chunk
         * catch; empty text sends nothing.
         */
        private void handleStatus(String recv) throws IOException, SAXException, ParserConfigurationException {
            if (TextUtils.isEmpty(recv)) {
                return;
            }

            // map the device status to a notification code
            int code;
            // A non-numeric status makes parseInt throw; run logs it and keeps reading. Example:
            // status "-1" maps to code 29, "6" to 8, and
            // any value outside -8..8 to 9999.
            switch (Integer.parseInt(StatusParser.parse(recv).getStatus())) {
                case -8:
                    code = 28;
                    break;

                case -7:
                    code = 27;
                    break;

                case -6:
                    code = 26;
                    break;

                case -5:
                    code = 25;
                    break;

                case -4:
                    code = 24;
                    break;

                case -3:
                    code = 23;
                    break;

                case -2:
                    code = 22;
                    break;

                case -1:
                    code = 29;
                    break;

                case 0:
                    code = 0;
                    break;

                case 1:
                    code = 1;
                    break;

                case 2:
                    code = 2;
                    break;

                case 3:
                    code = 3;
                    break;

                case 4:
                    code = 4;
                    break;

                case 5:
                    code = 5;
                    break;

                case 6:
                    code = 8;
                    break;

                case 7:
                    code = 11;
                    break;

                case 8:
                    code = 12;
                    break;

                default:
                    code = 9999;
                    break;
            }

            // Each non-empty chunk that parses sends exactly one code, including 9999 for an
            // unknown status.
            sendNotificationCode(code);
        }

        /**
         * Runs on the thread calling stopWorker, not on the worker. Besides setting the flags, it
         * asks the device to stop pushing and closes the server socket so that a blocked accept
         * throws and run reaches its finally block.
         */
        @Override
        public final void requestStop() {
            super.requestStop();
            // As with the start request, the outcome is discarded, and the socket closes below go
            // ahead without waiting for it.
            http.get(UrlBuilder.build("0", deviceAddress))
                    .toObservable()
                    .onTerminateDetach()
                    .map(this::acceptStopResponse)
                    .onTerminateDetach()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }

                        @Override
                        public void onNext(Boolean result) {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

            // Closing here is how a thread waiting in accept for the device gets out; run's
            // finally block also closes this socket when it is still set.
            if (serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                serverSocket = null;
            }

            // Closing the accepted client wakes a read that is blocked on it.
            Socket currentClient = clientSocket;
            if (currentClient != null) {
                try {
                    currentClient.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        /**
         * Builds the same start request as run does inline: action "1", response emitted after a
         * one-second delay and mapped to true, with result and errors dropped.
         */
        private void sendStartRequest() {
            http.get(UrlBuilder.build("1", deviceAddress))
                    .toObservable()
                    .delay(1, TimeUnit.SECONDS)
                    .onTerminateDetach()
                    .map(this::acceptStartResponse)
                    .onTerminateDetach()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }

                        @Override
                        public void onNext(Boolean result) {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }

        /**
         * Ignores the response and reports success, so a subscriber never learns whether the
         * device accepted the command.
         */
        private Boolean acceptStartResponse(Response response) throws Exception {
            return true;
        }

        /**
         * Builds the same stop request that requestStop sends inline: action "0", with no delay.
         */
        private void sendStopRequest() {
            http.get(UrlBuilder.build("0", deviceAddress))
                    .toObservable()
                    .onTerminateDetach()
                    .map(this::acceptStopResponse)
                    .onTerminateDetach()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }

                        @Override
                        public void onNext(Boolean result) {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }

        /**
         * Always true; the stop reply is not inspected.
         */
        private Boolean acceptStopResponse(Response response) throws Exception {
            return true;
        }
    }

    /**
     * Static because it needs only what it is given: the shared XHttp and the device address. It
     * sends a periodic GET while the listener runs.
     */
    static class HeartbeatThread extends StoppableThread {
        /**
         * The period is split into SLEEP_STEP_MS naps, so the stop flags are checked every 100 ms
         * rather than once per period.
         */
        private static final int HEARTBEAT_PERIOD_MS = 4500;
        private static final int SLEEP_STEP_MS = 100;
        private String deviceIp;
        private XHttp http;
        /**
         * Sleep time counted since the last heartbeat; it starts at 0 for each new thread object.
         */
        private int elapsedMs;

        public HeartbeatThread(@NonNull String threadName, XHttp http, String deviceIp) {
            super(threadName);
            this.http = http;
            this.deviceIp = deviceIp;
        }

        @Override
        public void run() {
            super.run();

            running = true;
            try {
                // Example: after 45 naps elapsedMs is 45 × 100 = 4500, which meets the period, so
                // a request goes out and the counter resets. The first heartbeat therefore comes
                // about 4.5 s after start, plus however long each sleep overshoots.
                while (running && !stopRequested) {
                    Thread.sleep(SLEEP_STEP_MS);
                    elapsedMs += SLEEP_STEP_MS;

                    if (elapsedMs >= HEARTBEAT_PERIOD_MS) {
                        // Subscribed on the IO scheduler with an empty observer, so the next nap
                        // starts without waiting for the reply, and failures are not reported.
                        http.get("http://192.168.0.1/cgi-bin/hisnet/cmd:1001.cgi?-act=get&&-ip=" + deviceIp)
                                .toObservable()
                                .onTerminateDetach()
                                .map(DeviceNotificationService.HeartbeatThread::acceptHeartbeatResponse)
                                .onTerminateDetach()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Boolean>() {
                                    @Override
                                    public void onSubscribe(Disposable disposable) {
                                    }

                                    @Override
                                    public void onNext(Boolean result) {
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                });
                        elapsedMs = 0;
                    }
                }
            } catch (Exception e) {
                // An interrupt during sleep lands here and ends the thread the same way a stop
                // does.
                Logger.t(Tag.BASE).error(e, "Thread [" + Thread.currentThread().getName() + "] catch an exception");
            }

        }

        /**
         * Builds the same heartbeat request that run sends inline.
         */
        private void sendHeartbeat() {
            http.get("http://192.168.0.1/cgi-bin/hisnet/cmd:1001.cgi?-act=get&&-ip=" + deviceIp)
                    .toObservable()
                    .onTerminateDetach()
                    .map(DeviceNotificationService.HeartbeatThread::acceptHeartbeatResponse)
                    .onTerminateDetach()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                        }

                        @Override
                        public void onNext(Boolean result) {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }

        /**
         * Always true; heartbeat replies are not inspected.
         */
        private static Boolean acceptHeartbeatResponse(Response response) throws Exception {
            return true;
        }
    }

    /**
     * Connects out to a fixed device address and reads status text, rebuilding the connection
     * after a peer close or a read error until it is stopped.
     */
    class SocketReaderThread extends StoppableThread {
        private static final int RETRY_DELAY_MS = 100;
        private SocketAddress address = new InetSocketAddress("192.168.1.254", 3333);

        private Socket socket = null;
        private InputStream inputStream = null;
        private byte[] buffer = new byte[2048];
        /**
         * A connect failure leaves needsConnect set so the next pass retries. A read failure sets
         * needsReconnect, which closes the socket and sets needsConnect for the next pass.
         */
        private boolean needsConnect = true;
        private boolean needsReconnect = false;

        public SocketReaderThread(@NonNull String threadName) {
            super(threadName);
        }

        @Override
        public void run() {
            super.run();

            Logger.t(Tag.BASE).log((Object) ("Thread [" + Thread.currentThread().getName() + "] begging"));

            if (running) {
                Logger.t(Tag.BASE).d("Thread [" + Thread.currentThread().getName() + "] already in running state");
                return;
            }

            running = true;
            while (running && !stopRequested) {
                // success stays true when already connected; it is false only when this pass
                // failed to connect, and then the read step is skipped.
                boolean success = true;
                if (needsConnect) {
                    try {
                        socket = new Socket();
                        socket.setReuseAddress(true);
                        socket.setTcpNoDelay(true);
                        socket.setReceiveBufferSize(2048);
                        // The 100 ms read timeout returns control to the loop regularly, so a stop
                        // is noticed even though requestStop closes nothing. The 1000 ms connect
                        // timeout bounds how long a stop waits during a connect.
                        socket.setSoTimeout(100);
                        socket.connect(address, 1000);
                        inputStream = socket.getInputStream();
                        needsConnect = false;
                        Logger.t(Tag.BASE).e("Thread [" + Thread.currentThread().getName() + "] is creating socket");
                    } catch (Exception e) {
                        Logger.t(Tag.BASE).error(e, "Thread [" + Thread.currentThread().getName() + "] create socket catch an exception");
                        success = false;
                        try {
                            // Waits before the next connect attempt; an interrupt leaves the loop
                            // and falls through to cleanup.
                            sleep(RETRY_DELAY_MS);
                        } catch (InterruptedException ex) {
                            break;
                        }
                    }
                }

                if (success) {
                    try {
                        int len = inputStream.read(buffer);
                        if (len > 0) {
                            String recv = new String(buffer, 0, len);
                            // handleStatus runs inside this try, so a status that fails to parse
                            // as an integer also counts as a non-timeout error and forces a
                            // reconnect.
                            handleStatus(recv);
                        } else {
                            // the peer closed the connection, rebuild the socket
                            needsReconnect = true;
                        }
                    } catch (Exception e) {
                        // A timeout only means no data arrived in the last 100 ms, so the
                        // connection is kept; any other failure rebuilds it.
                        if (!(e instanceof SocketTimeoutException)) {
                            needsReconnect = true;
                            Logger.t(Tag.BASE).error(e, "Thread [" + Thread.currentThread().getName() + "] read from socket catch an exception");
                        }
                    }
                }

                // Closes the stream, then the socket, and clears both so the next pass opens a
                // fresh socket; close errors are only printed.
                if (needsReconnect) {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                            inputStream = null;
                        }

                        if (socket != null) {
                            socket.close();
                            socket = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    needsReconnect = false;
                    needsConnect = true;
                    Logger.t(Tag.BASE).d("Thread [" + Thread.currentThread().getName() + "] need rebuild socket");
                }
            }

            // Final cleanup of whatever connection is still open when the loop exits.
            try {
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }

                if (socket != null) {
                    socket.close();
                    socket = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger.t(Tag.BASE).info("Thread [" + Thread.currentThread().getName() + "] exit");
        }

        @Override
        public final void requestStop() {
            // Only sets the flags; the loop notices within about one read timeout, or one connect
            // timeout while connecting, so stopWorker's join can wait around a second. The log
            // below names the calling thread, not this worker.
            super.requestStop();

            Logger.t(Tag.BASE).info("Thread [" + Thread.currentThread().getName() + "] abort called");
        }

        /**
         * Parses Novatek text with NovaStatusParser. Empty text, text containing AutoTest, or a
         * null parse result sends nothing.
         */
        private void handleStatus(String recv) {
            if (TextUtils.isEmpty(recv)) {
                return;
            }

            if (recv.contains("AutoTest")) {
                return;
            }

            int code;
            NovaStatus novaStatus = NovaStatusParser.parse(recv);
            if (novaStatus == null) {
                return;
            }

            // map the device status to a notification code
            int status = Integer.parseInt(novaStatus.getStatus());
            // Example: status 3 gives code 5, and 29 gives 10, the same code as 8. -12, -11 and -7
            // all give 29. Statuses with no case, such as 11 to 19 or -6 to -1, give 9999.
            switch (status) {
                case -12:
                case -11:
                case -7:
                    code = 29;
                    break;

                case -10:
                    code = 26;
                    break;

                case -9:
                    code = 23;
                    break;

                case -8:
                    code = 22;
                    break;

                case 0:
                    code = 0;
                    break;

                case 1:
                    code = 1;
                    break;

                case 2:
                    code = 2;
                    break;

                case 3:
                    code = 5;
                    break;

                case 4:
                    code = 6;
                    break;

                case 5:
                    code = 7;
                    break;

                case 6:
                    code = 8;
                    break;

                case 7:
                    code = 9;
                    break;

                case 8:
                    code = 10;
                    break;

                case 9:
                    code = 11;
                    break;

                case 10:
                    code = 12;
                    break;

                case 20:
                    code = 13;
                    break;

                case 21:
                    code = 14;
                    break;

                case 22:
                    code = 15;
                    break;

                case 23:
                    code = 16;
                    break;

                case 24:
                    code = 17;
                    break;

                case 25:
                    code = 18;
                    break;

                case 26:
                    code = 19;
                    break;

                case 27:
                    code = 20;
                    break;

                case 28:
                    code = 21;
                    break;

                case 29:
                    code = 10;
                    break;

                case 30:
                    code = 31;
                    break;

                case 31:
                    code = 32;
                    break;

                default:
                    code = 9999;
                    break;
            }

            sendNotificationCode(code);
        }
    }

    /**
     * The methods run on the calling client's thread and act on the service's workerThread field
     * with no lock.
     */
    public final class NotificationBinder extends Binder {
        NotificationBinder() {
        }

        public final void startWorker(int protocolType) {
            // A worker that is still running is kept; one that has finished or was stopped is
            // replaced below.
            if (workerThread != null && workerThread.running) {
                Logger.t(Tag.BASE).d("Notification working thread is running");
                return;
            }

            // 0: Novatek socket protocol, 1: hisnet protocol
            if (protocolType == 0) {
                workerThread = new DeviceNotificationService.SocketReaderThread(DeviceNotificationService.SocketReaderThread.class.getSimpleName());
            } else if (protocolType == 1) {
                workerThread = new DeviceNotificationService.SocketListenerThread(DeviceNotificationService.SocketListenerThread.class.getSimpleName());
            }

            // Logs a failure when there is no worker, for example on a first call with a
            // protocolType other than 0 or 1.
            if (workerThread != null && !workerThread.running) {
                workerThread.start();
            } else {
                Logger.t(Tag.BASE).e("Notification working thread start fail");
            }

        }

        /**
         * Blocks the caller until the worker's run returns; for the listener, that includes
         * stopping and joining its heartbeat. Does nothing when there is no worker.
         */
        public final void stopWorker() {
            if (workerThread != null) {
                workerThread.requestStop();

                try {
                    workerThread.join();
                } catch (InterruptedException e) {
                    Logger.t(Tag.BASE).error(e, "Notification working thread join fail");
                }

                // Cleared so the next startWorker builds a fresh thread object rather than reusing
                // a finished one.
                workerThread = null;
            }
        }

        /**
         * Stops and joins first, so the old worker has released its sockets before the new one
         * starts, unless the join is interrupted.
         */
        private void restartWorker(int protocolType) {
            stopWorker();
            startWorker(protocolType);
        }
    }




}
