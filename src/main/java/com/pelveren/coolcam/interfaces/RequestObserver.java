/*
 * Base RxJava observer for camera requests that ties a shared loading dialog to the request's
 * lifecycle. The dialog is shown once, when the first upstream Disposable arrives. On completion
 * it is cancelled 200 ms later, and on error it is cancelled at once. Errors are turned into a
 * short toast and then passed to the abstract onError(int, String), except unsupported-command
 * errors, which go only to onUnsupported. The class is also a Disposable over the stored upstream,
 * so callers can cancel the request through the observer itself.
 */
package com.pelveren.coolcam.interfaces;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.pelveren.coolcam.R;
import com.pelveren.coolcam.application.CoolCamApplication;
import com.pelveren.coolcam.exception.ErrorResponseException;
import com.pelveren.coolcam.exception.IllegalStatusException;
import com.pelveren.coolcam.exception.UnsupportedCommandException;
import com.pelveren.coolcam.view.dialog.LoadingDialog;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.util.EndConsumerHelper;

import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParserException;

public abstract class RequestObserver<T> implements Observer<T>, Disposable, ICommandUnsupported {
    private final String TAG = RequestObserver.class.getSimpleName();
    /**
     * Holds the single upstream subscription. It starts empty and is set once by onSubscribe, then
     * replaced by the DISPOSED marker when dispose() runs.
     */
    private final AtomicReference<Disposable> upstream = new AtomicReference<>();

    @Override
    public final void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
        // setOnce only succeeds on the first subscription. A second Disposable is disposed instead
        // of stored, and onStart does not run again.
        if (EndConsumerHelper.setOnce(this.upstream, d, getClass())) {
            onStart();
        }
    }

    /**
     * Subclasses that override this without calling super get no loading dialog. The dialog is
     * still cancelled later by onError or onComplete.
     */
    public void onStart() {
        LoadingDialog.getInstance().show();
    }

    /**
     * Receives 0 as the code for every error and e.toString() as the message. It runs after the
     * toast, and never for UnsupportedCommandException.
     */
    protected abstract void onError(int errorCode, String message);

    @Override
    public void onNext(@NonNull T t) {
    }

    @Override
    public final boolean isDisposed() {
        // Returns false both before subscription and while the request runs. It returns true only
        // after dispose() has stored the DISPOSED marker.
        return upstream.get() == DisposableHelper.DISPOSED;
    }

    @Override
    public final void dispose() {
        // After this call, any Disposable passed to a later onSubscribe is disposed immediately by
        // setOnce.
        DisposableHelper.dispose(upstream);
    }

    @Override
    public final void onError(Throwable e) {
        // The dialog is cancelled before any branching, so it also closes on the
        // unsupported-command path that returns early.
        LoadingDialog.getInstance().cancel();

        Log.e(TAG, "we got error message :" + e.toString());

        // UnsupportedCommand exception
        if (e instanceof UnsupportedCommandException) {
            // This return skips both the toast and the abstract onError, so any cleanup placed in
            // onError does not run for unsupported commands.
            onUnsupported();
            return;
        }

        if (e instanceof SocketTimeoutException) {
            Toast.makeText(CoolCamApplication.getInstance(), CoolCamApplication.getInstance().getString(R.string.exception_request_timed_out), Toast.LENGTH_SHORT).show();
        } else if (e instanceof IllegalArgumentException) {
            Toast.makeText(CoolCamApplication.getInstance(), CoolCamApplication.getInstance().getString(R.string.exception_illegal_argument), Toast.LENGTH_SHORT).show();
        } else if (e instanceof NullPointerException) {
            Toast.makeText(CoolCamApplication.getInstance(), CoolCamApplication.getInstance().getString(R.string.exception_null_pointer), Toast.LENGTH_SHORT).show();
        } else if (e instanceof ErrorResponseException) {
            Toast.makeText(CoolCamApplication.getInstance(), CoolCamApplication.getInstance().getString(R.string.exception_error_response), Toast.LENGTH_SHORT).show();
        } else if (e instanceof IllegalStatusException) {
            Toast.makeText(CoolCamApplication.getInstance(), CoolCamApplication.getInstance().getString(R.string.exception_illegal_status), Toast.LENGTH_SHORT).show();
        } else if (e instanceof ParserConfigurationException) {
            // ParserConfigurationException, SAXException and XmlPullParserException all show the
            // same exception_parser_configuration text.
            Toast.makeText(CoolCamApplication.getInstance(), CoolCamApplication.getInstance().getString(R.string.exception_parser_configuration), Toast.LENGTH_SHORT).show();
        } else if (e instanceof SAXException) {
            Toast.makeText(CoolCamApplication.getInstance(), CoolCamApplication.getInstance().getString(R.string.exception_parser_configuration), Toast.LENGTH_SHORT).show();
        } else if (e instanceof XmlPullParserException) {
            Toast.makeText(CoolCamApplication.getInstance(), CoolCamApplication.getInstance().getString(R.string.exception_parser_configuration), Toast.LENGTH_SHORT).show();
        } else {
            // default
            Toast.makeText(CoolCamApplication.getInstance(), CoolCamApplication.getInstance().getString(R.string.exception_unknown), Toast.LENGTH_SHORT).show();
        }

        // call this for every specific error exception
        // can be used to do something after error happened
        onError(0, e.toString());
    }

    @Override
    public void onComplete() {
        // new Handler() binds to the calling thread's Looper, so onComplete must run on a Looper
        // thread such as the main thread. The dialog then closes 200 ms after completion.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.getInstance().cancel();
            }
        }, 200);
    }

    /**
     * The default does nothing, so an unsupported command only closes the dialog unless a subclass
     * overrides this.
     */
    @Override
    public void onUnsupported() {
    }
}
