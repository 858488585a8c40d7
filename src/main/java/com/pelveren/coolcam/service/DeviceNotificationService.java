/*
 * Keeps one background socket thread running that turns status messages pushed by the camera into
 * DeviceNotificationEvents on the default EventBus. A bound client calls LocalBinder.start(),
 * which picks a runnable by the protocol type that ProtocolProxy reports. For type 0 the runnable
 * connects out as a client and polls the stream; for type 1 it listens on a local port, sends the
 * Hisnet connect request with the phone's address, and runs a separate heartbeat thread. The
 * runnables share the outer fields mSocketThread and ipAddress, so start() must record the address
 * before launching the thread. LocalBinder.stop() ends the loop by clearing the running flag.
 */
package com.pelveren.coolcam.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.pelveren.coolcam.entity.event.DeviceNotificationEvent;
import com.pelveren.coolcam.entity.event.Event;
import com.pelveren.coolcam.entity.hisnet.Status;
import com.pelveren.coolcam.mvp_model.api.APIManager;
import com.pelveren.coolcam.mvp_model.protocol.ProtocolProxy;
import com.pelveren.coolcam.util.HisnetCommandMapUtil;
import com.pelveren.coolcam.util.HisnetProtocolParser;
import com.pelveren.coolcam.util.NetUtil;
import com.pelveren.coolcam.util.NovatekCommandMapUtil;
import com.pelveren.coolcam.util.NovatekProtocolParser;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.xml.parsers.ParserConfigurationException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.xml.sax.SAXException;

public class DeviceNotificationService extends Service {

    private static final String TAG = DeviceNotificationService.class.getSimpleName();

    /**
     * Created once in onCreate and returned to every client that binds.
     */
    private LocalBinder mBinder;

    /**
     * At most one runnable is held here. start() reuses it while it is non-null, and the Novatek
     * runnable resets it to null when its loop ends, so the next start() builds a fresh one.
     */
    private AbsRunnable mSocketThread;

    /**
     * Read from NetUtil each time start() launches a thread. When it is empty, the connect,
     * heartbeat and disconnect calls return without sending anything.
     */
    private String ipAddress;

    @Override
    public void onCreate() {
        super.onCreate();
        mBinder = new LocalBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, without
        // redelivering the last intent.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning true makes the system call onRebind when clients bind again after all of them
        // have unbound.
        return true;
    }

    public class LocalBinder extends Binder {
        public void start() {
            String threedName = null;
            // protocol type 0: Novatek, 1: Hisnet
            if (ProtocolProxy.getInstance().getProtocolType() == 0) {
                if (mSocketThread == null) {
                    mSocketThread = new NovatekSocketRunnable();
                }
                threedName = "NovatekSocketNotificationThread";
            } else if (ProtocolProxy.getInstance().getProtocolType() == 1) {
                if(mSocketThread == null) {
                    mSocketThread = new HisnetSocketRunnable();
                }
                threedName = "HisnetSocketNotificationThread";
            }else{
                threedName = "SocketNotificationThread";
            }

            // Skips launching while the runnable is still looping, so repeated start() calls do
            // not open a second socket. The running flag itself is set inside run(), on the new
            // thread.
            if((mSocketThread != null) && (!mSocketThread.isRunning())) {
                ipAddress = NetUtil.getIPAddress();
                new Thread(mSocketThread, threedName).start();
            }
        }

        public void stop() {
            // For protocol type 1, the camera is first sent connect with "0" and the saved
            // address, the counterpart of the "1" sent when the listener starts. Stopping the
            // runnable then clears its loop flag.
            if (ProtocolProxy.getInstance().getProtocolType() == 1) {
                disConnect();
            }
            if(mSocketThread != null) {
                mSocketThread.stop();
            }
        }

        private void disConnect() {
            if(TextUtils.isEmpty(ipAddress)) return;
            // The request runs on the io scheduler and its result is only logged on the main
            // thread, so stop() returns before the reply arrives.
            APIManager.getInstence().getHisnetService().connect("0", ipAddress)
                    .onTerminateDetach()
                    .map(new Function<ResponseBody, Boolean>() {
                        @Override
                        public Boolean apply(ResponseBody responseBody) throws Exception {
                            String result = responseBody.string();
                            Log.e(TAG, "disConnect: result = " + result );
                            return true;
                        }
                    })
                    .onTerminateDetach()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "disConnect onSubscribe:" );
                        }

                        @Override
                        public void onNext(Boolean result) {
                            Log.e(TAG, "disConnect onNext: = result"+result );
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "disConnect onError: = error"+e.toString() );
                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG, "disConnect onComplete" );
                        }
                    });
        }
    }

    /**
     * Shared base for the three loops. mIsRunning is their only control: run() sets it, stop()
     * clears it, and each loop checks it once per iteration. A stop therefore takes effect only
     * after the current sleep, read or accept returns.
     */
    private abstract class AbsRunnable implements Runnable {
        protected boolean mIsRunning = false;

        public final boolean isRunning() {
            return mIsRunning;
        }

        public void stop() {
            mIsRunning = false;
        }

        @Override
        public void run() {

        }
    }

    private class NovatekSocketRunnable extends AbsRunnable {
        private static final int RECEIVE_TIME_INTERVAL = 10;

        @Override
        public void run() {
            super.run();

            // Keeps the same instance from running twice on two threads.
            if(mIsRunning) {
                Log.e(TAG, "[" + Thread.currentThread().getName() + "] already in running state!");
                return;
            }

            mIsRunning = true;
            InputStream inputStream = null;
            Socket socket = null;
            byte[] buffer = new byte[1024];

            try {
                socket = createSocket();
                socket.setSendBufferSize(20);
                inputStream = socket.getInputStream();
                while (mIsRunning) {
                    // Checking available() keeps the loop from blocking in read(), so a cleared
                    // mIsRunning is noticed within about RECEIVE_TIME_INTERVAL milliseconds. Each
                    // read takes at most 1024 bytes and is handled as one message.
                    if(inputStream.available() > 0) {
                        int readLen = inputStream.read(buffer);
                        if(readLen < 0) {
                            Log.e(TAG, "socket thread read error!");
                            break;
                        }
                        try {
                            // A failure in one message is logged and the loop keeps reading. Only
                            // socket errors, an interrupted sleep, or an end-of-stream read end
                            // the thread.
                            receiveMessage(new String(buffer, 0, readLen));
                        } catch (Exception e) {
                            Log.e(TAG, "receiveMessage: " + e);
                        }
                    }
                    Thread.sleep(RECEIVE_TIME_INTERVAL);
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception in [" + Thread.currentThread().getName() + "] : " + e.toString());
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Clearing the outer reference lets the next start() create a new runnable instead
                // of reusing this finished one.
                mSocketThread = null;
                mIsRunning = false;
            }
        }

        private Socket createSocket() throws IOException {
            return new Socket("192.168.1.254", 3333);
        }

        private void receiveMessage(String result) throws IOException, SAXException, ParserConfigurationException {
            Log.e(TAG, "信息是：" + result);

            if (TextUtils.isEmpty(result)) {
                return;
            }

            // Messages containing AutoTest are dropped before parsing.
            if (result.contains("AutoTest")) return;

            com.pelveren.coolcam.entity.novatek.Status responseStatus = NovatekProtocolParser.parseStatus(result);
            if (responseStatus == null) {
                return;
            }

            if (TextUtils.isEmpty(responseStatus.getStatus())) {
                return;
            }

            // A status that is not numeric throws NumberFormatException; the receive loop logs it
            // and keeps reading.
            int notificationCode = NovatekCommandMapUtil.getMappedNotificationCode(Integer.valueOf(responseStatus.getStatus()));
            // The numeric status is translated by NovatekCommandMapUtil, and the mapped code is
            // posted in a DeviceNotificationEvent inside an Event whose first argument is 1.
            Event event = new Event<DeviceNotificationEvent>(1, new DeviceNotificationEvent(notificationCode));
            EventBus.getDefault().post(event);
        }
    }

    private class HisnetSocketRunnable extends AbsRunnable {
        private ServerSocket serverSocket = null;

        @Override
        public void stop() {
            // Clearing the flag alone would leave run() blocked in accept(). Closing the server
            // socket makes that accept() throw, which is what actually ends the loop and runs its
            // finally block.
            super.stop();
            try {
                if(serverSocket != null){
                    serverSocket.close();
                    serverSocket = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            super.run();
            if (mIsRunning) {
                Log.e(TAG, "[" + Thread.currentThread().getName() + "] already in running state!");
                return;
            }

            mIsRunning = true;

            final byte[] buffer = new byte[1024];

            HeartBeatRunnable heartBeat = new HeartBeatRunnable();
            try {
                serverSocket = createSocket();
                serverSocket.setReuseAddress(true);
                // The heartbeat thread starts before connect() and runs until the finally block
                // below stops it.
                Thread thread1 = new Thread(heartBeat, "HeartBeatThread");
                thread1.start();
                connect();
                while (mIsRunning) {
                    // accept() blocks this thread until the camera opens a connection. Each
                    // accepted socket is then read on an io scheduler thread, so the loop can
                    // return to accept() while earlier connections are still being read.
                    Observable.just(serverSocket.accept())
                            .onTerminateDetach()
                            .map(new Function<Socket, Boolean>() {
                                @Override
                                public Boolean apply(Socket socket) throws Exception {
                                    InputStream inputStream = null;
                                    try {
                                    // Reads until the peer ends the stream (read returns -1) or
                                    // the socket is closed. Each chunk is parsed as a separate
                                    // status message, and the finally block closes the socket even
                                    // when parsing throws.
                                    while (socket != null && !socket.isClosed()) {
                                        inputStream = socket.getInputStream();
                                        int len = inputStream.read(buffer);
                                        if (len == -1) break;

                                        String receiveMessage = new String(buffer, 0, len);
                                        receiveMessage(receiveMessage);
                                    }
                                    } finally {
                                        if (socket != null) {
                                            socket.close();
                                        }
                                    }
                                    return true;
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnError(new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            })
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean result) throws Exception {

                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // An error here, including a non-numeric status, ends only
                                    // that one connection and is logged.
                                    Log.e(TAG, "receive onError: = error" + throwable.toString());
                                }
                            });
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception in [" + Thread.currentThread().getName() + "] : " + e.toString());
            } finally {
                // This runs whether the loop ended through stop() or through an exception from
                // accept() or connect setup.
                Log.e(TAG, "[" + Thread.currentThread().getName() + "] : end and socket close!");
                try {
                    if (serverSocket != null) {
                        serverSocket.close();
                    }
                    // Stopping the heartbeat here ties its lifetime to this listener.
                    heartBeat.stop();
                } catch (IOException e) {
                    Log.e(TAG, "[" + Thread.currentThread().getName() + "] : error while closing socket : " + e.toString());
                }
            }
        }

        private ServerSocket createSocket() throws IOException {
            ServerSocket serverSocket = new ServerSocket(9002);
            return serverSocket;
        }


        private void receiveMessage(String result) throws IOException, SAXException, ParserConfigurationException {
            if (TextUtils.isEmpty(result)) return;
            Status status = HisnetProtocolParser.parseStatus(result);
            // Empty messages and empty statuses are dropped. A non-numeric status throws from
            // Integer.valueOf and reaches the subscriber's error handler in run().
            if(status == null ||TextUtils.isEmpty(status.getStatus())){
                return;
            }
            int notificationCode = HisnetCommandMapUtil.getMappedNotificationCode(Integer.valueOf(status.getStatus()));
            Event event = new Event<DeviceNotificationEvent>(1, new DeviceNotificationEvent(notificationCode));
            EventBus.getDefault().post(event);
        }

        /**
         * Sends the Hisnet connect request with "1" and the saved address once the server socket
         * is open. The request runs asynchronously and its reply is only logged.
         */
        private void connect() {
            if(TextUtils.isEmpty(ipAddress))return;
            APIManager.getInstence().getHisnetService().connect("1", ipAddress)
                    .onTerminateDetach()
                    .map(new Function<ResponseBody, Boolean>() {
                        @Override
                        public Boolean apply(ResponseBody responseBody) throws Exception {
                            String result = responseBody.string();
                            Log.e(TAG, "connect: result = " + result );
                            return true;
                        }
                    })
                    .onTerminateDetach()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            Log.e(TAG, "connect onSubscribe:" );
                        }

                        @Override
                        public void onNext(Boolean result) {
                            Log.e(TAG, "connect onNext: = result"+result );
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "connect onError: = error"+e.toString() );
                        }

                        @Override
                        public void onComplete() {
                            Log.e(TAG, "connect onComplete" );
                        }
                    });
        }
    }

    /**
     * Asks the camera for its connection state at a fixed period while the Hisnet listener runs. A
     * new instance is created for every listener run.
     */
    private class HeartBeatRunnable extends AbsRunnable {

        //The looping internal
        private final static int LOOP_INTERNAL = 100;
        //The interval for sending heartbeat
        private final static int HEART_BEAT_INTERVAl = 4500;

        private int counter = 0;

        @Override
        public void run() {
            super.run();
            // Unlike the other runnables, this one has no already-running guard; it is only
            // started from the listener's run().
            mIsRunning = true;
            try {
                while (mIsRunning) {
                    Thread.sleep(LOOP_INTERNAL);
                    // The counter is compared before it is incremented, against 4500 / 100 = 45.
                    // So the test passes on the 46th pass, after 46 sleeps of 100 ms (about 4.6
                    // seconds), and counter then restarts at 0.
                    if (counter++ >= HEART_BEAT_INTERVAl / LOOP_INTERNAL) {
                        heartBeat();
                        counter = 0;
                    }

                }
            } catch (Exception e) {
                // An interrupt during sleep, or any other exception, ends the heartbeat loop for
                // good.
                Log.e(TAG, "Exception while sending heartbeat, error : " + e.toString());
            }
        }

        private void heartBeat() {
            if(TextUtils.isEmpty(ipAddress))return;
            // A successful reply is mapped to true and discarded; only errors are logged.
            APIManager.getInstence().getHisnetService().checkConnectState(ipAddress)
                    .onTerminateDetach()
                    .map(new Function<ResponseBody, Boolean>() {
                        @Override
                        public Boolean apply(ResponseBody responseBody) throws Exception {
                            return true;
                        }
                    })
                    .onTerminateDetach()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Log.e(TAG, "heartBeat onError: = error"+throwable.toString() );
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

}
