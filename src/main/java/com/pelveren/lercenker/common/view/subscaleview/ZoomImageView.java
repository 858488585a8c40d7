package com.pelveren.lercenker.common.view.subscaleview;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;

import com.pelveren.lercenker.common.view.subscaleview.decoder.DecoderFactory;
import com.pelveren.lercenker.common.view.subscaleview.decoder.ImageDecoder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A zoomable image. It first shows the whole image, centered; a pinch zooms it, a drag moves the
 * zoomed image, and a double tap zooms to the double-tap scale at the tapped point or back to the
 * whole image. A horizontal swipe is reported to the SlideListener. Scales count screen pixels per
 * image pixel, so 1 shows the image at its own size.
 * <p>
 * Files and URIs are decoded off the main thread by an {@link ImageDecoder}; the listener hears of
 * the result on the main thread, so it may be set just after setImage.
 */
public class ZoomImageView extends View {

    /**
     * Largest zoom, unless the double-tap scale is larger.
     */
    private static final float MAX_SCALE = 2f;

    /**
     * True while the whole image is shown (not zoomed in), when a horizontal swipe is meant to
     * change the photo rather than move the image.
     */
    public boolean mDragable = true;

    private final Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    /**
     * Every load makes its own decoder.
     */
    private final DecoderFactory<ImageDecoder> mDecoderFactory = FileDecoder::new;

    private Bitmap mBitmap;
    private float mScale;
    private float mTranslateX;
    private float mTranslateY;
    private float mDoubleTapZoomScale = 1f;

    /**
     * Counts setImage calls, so a decode that finishes after a newer setImage is dropped.
     */
    private int mLoadId;

    private SlideListener mSlideListener;
    private OnImageEventListener mOnImageEventListener;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(@NonNull ScaleGestureDetector detector) {
                // The factor multiplies the current scale; zoomTo clamps the result.
                zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(@NonNull MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(@NonNull MotionEvent e) {
                if (mBitmap == null) return false;
                if (mDragable) {
                    // In a 1080x1920 view a 1920x1080 image has a minimum scale of 0.5625; a
                    // double-tap scale of 1 is above it and is used. A double-tap scale at or
                    // below the minimum gives twice the minimum instead, capped at the largest
                    // zoom.
                    float target = mDoubleTapZoomScale > getMinScale() ? mDoubleTapZoomScale : Math.min(getMaxScale(), getMinScale() * 2);
                    zoomTo(target, e.getX(), e.getY());
                } else {
                    // The image is zoomed in, so a double tap goes back to the whole image.
                    resetScale();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
                // Only a zoomed image moves, and not while a pinch is running.
                if (mBitmap == null || mDragable || mScaleDetector.isInProgress()) return false;
                mTranslateX -= distanceX;
                mTranslateY -= distanceY;
                fitTranslate();
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null when the gesture began outside this view's events.
                if (e1 == null || mSlideListener == null || !mDragable || mScaleDetector.isInProgress()) return false;
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Mostly sideways and at least a tenth of the width: a swipe to the left asks
                // for the next photo, one to the right for the previous.
                if (Math.abs(dx) > Math.abs(dy) && Math.abs(dx) > getWidth() / 10f) {
                    if (dx < 0) {
                        mSlideListener.left();
                    } else {
                        mSlideListener.right();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public void setSlideListener(SlideListener slideListener) {
        mSlideListener = slideListener;
    }

    public void setOnImageEventListener(OnImageEventListener onImageEventListener) {
        mOnImageEventListener = onImageEventListener;
    }

    /**
     * The scale a double tap zooms to, for example 1 for the image's own size.
     */
    public void setDoubleTapZoomScale(float doubleTapZoomScale) {
        mDoubleTapZoomScale = doubleTapZoomScale;
    }

    /**
     * Shows a new image. A bitmap is shown at once; a file or URI once it is decoded, the image
     * shown before staying until then.
     */
    public void setImage(@NonNull ImageSource imageSource) {
        // Also counted for a ready bitmap, so a decode still running for an older call is dropped.
        final int loadId = ++mLoadId;
        if (imageSource.getBitmap() != null) {
            onDecoded(loadId, imageSource.getBitmap());
            return;
        }
        // The application context keeps the decode thread from holding the activity.
        final Context context = getContext().getApplicationContext();
        final Uri uri = imageSource.getUri();
        new Thread(() -> {
            try {
                Bitmap bitmap = mDecoderFactory.make().decode(context, uri);
                // Posted to the main thread, where mBitmap and the scale fields are read and
                // written.
                mMainHandler.post(() -> onDecoded(loadId, bitmap));
            } catch (Exception e) {
                mMainHandler.post(() -> onDecodeFailed(loadId, e));
            }
        }, "ZoomImageView-decode").start();
    }

    private void onDecoded(int loadId, Bitmap bitmap) {
        // A stale result is dropped: its bitmap is never shown and the listener is not called.
        if (loadId != mLoadId) return;
        mBitmap = bitmap;
        resetScale();
        if (mOnImageEventListener != null) {
            mOnImageEventListener.onReady();
            mOnImageEventListener.onImageLoaded();
        }
    }

    private void onDecodeFailed(int loadId, Exception e) {
        if (loadId != mLoadId) return;
        if (mOnImageEventListener != null) {
            mOnImageEventListener.onImageLoadError(e);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change recomputes the fit, so any zoom is lost.
        resetScale();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees each event first, so isInProgress is current when the gesture
        // listener runs.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        // A zoomed image keeps the gesture from a parent that scrolls.
        if (!mDragable && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Always consumed, so the view receives the whole gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) return;
        // An image point p is drawn at p * mScale + translate.
        mMatrix.setScale(mScale, mScale);
        mMatrix.postTranslate(mTranslateX, mTranslateY);
        canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
    }

    /**
     * The scale at which the whole image fits the view.
     */
    private float getMinScale() {
        // Before layout, or with no bitmap, 1 stands in.
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) return 1f;
        return Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
    }

    private float getMaxScale() {
        // Never below the fit scale: a small image whose fit scale is 5 has a largest zoom of 5 as
        // well, so it cannot be zoomed.
        return Math.max(getMinScale(), Math.max(MAX_SCALE, mDoubleTapZoomScale));
    }

    /**
     * Back to the whole image, centered.
     */
    private void resetScale() {
        if (mBitmap == null) return;
        mScale = getMinScale();
        mTranslateX = (getWidth() - mBitmap.getWidth() * mScale) / 2f;
        mTranslateY = (getHeight() - mBitmap.getHeight() * mScale) / 2f;
        mDragable = true;
        invalidate();
    }

    /**
     * Zooms to the scale, held between the whole image and the largest zoom, keeping the image
     * point under (focusX, focusY) in place.
     */
    private void zoomTo(float scale, float focusX, float focusY) {
        if (mBitmap == null) return;
        float target = Math.max(getMinScale(), Math.min(getMaxScale(), scale));
        // The image point under the focus is found at the old scale and put back under the focus
        // at the new one. For example, scale 0.5, translate 0 and focus 100 give image x 200; at
        // scale 1 the translate becomes -100, which puts 200 back at 100.
        float imageX = (focusX - mTranslateX) / mScale;
        float imageY = (focusY - mTranslateY) / mScale;
        mScale = target;
        mTranslateX = focusX - imageX * mScale;
        mTranslateY = focusY - imageY * mScale;
        fitTranslate();
        // The 1% margin treats a pinch that ends a rounding error above the fit scale as the whole
        // image.
        mDragable = mScale <= getMinScale() * 1.01f;
        invalidate();
    }

    /**
     * Keeps the image over the view: a side larger than the view may not leave a gap at its
     * edges, a smaller side is centered.
     */
    private void fitTranslate() {
        // Callers check mBitmap for null before calling.
        float width = mBitmap.getWidth() * mScale;
        float height = mBitmap.getHeight() * mScale;
        if (width <= getWidth()) {
            mTranslateX = (getWidth() - width) / 2f;
        } else {
            // A view 1000 wide and an image 1500 wide leave the translate between -500 and 0, so
            // neither edge shows a gap.
            mTranslateX = Math.min(0, Math.max(getWidth() - width, mTranslateX));
        }
        if (height <= getHeight()) {
            mTranslateY = (getHeight() - height) / 2f;
        } else {
            mTranslateY = Math.min(0, Math.max(getHeight() - height, mTranslateY));
        }
    }

    /**
     * Horizontal swipes: left() for a swipe to the left, right() for one to the right.
     */
    public interface SlideListener {
        void left();

        void right();
    }

    /**
     * Image events. Only onReady, onImageLoaded and onImageLoadError happen here: this view
     * decodes the whole image at once, with no preview and no tiles.
     */
    public interface OnImageEventListener {
        void onReady();

        void onImageLoaded();

        void onPreviewLoadError(Exception e);

        void onImageLoadError(Exception e);

        void onTileLoadError(Exception e);

        void onPreviewReleased();
    }

    /**
     * Decodes a whole image with BitmapFactory, from a file or through the content resolver.
     */
    private static class FileDecoder implements ImageDecoder {
        @NonNull
        @Override
        public Bitmap decode(Context context, @NonNull Uri uri) throws Exception {
            // file: URIs are opened by path; any other scheme goes through the content resolver.
            try (InputStream in = ContentResolver.SCHEME_FILE.equals(uri.getScheme())
                    ? new FileInputStream(uri.getPath())
                    : context.getContentResolver().openInputStream(uri)) {
                // A null stream and data BitmapFactory cannot decode both end as the IOException
                // below.
                Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    throw new IOException("cannot decode image " + uri);
                }
                return bitmap;
            }
        }
    }
}
