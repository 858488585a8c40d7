/*
 * Stand-in for tv.danmaku.ijk.media.example.widget.media.TextureRenderView, a view of ijkplayer's
 * sample app (never published). A TextureView whose surface is its own SurfaceTexture: it is made
 * when the view is attached and laid out, and released when the view is detached (the stand-in player
 * draws nothing, so no frame reaches the screen). This also works where the platform never makes a
 * TextureView layer (Robolectric).
 */
package tv.danmaku.ijk.media.example.widget.media;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class TextureRenderView extends TextureView implements IRenderView {
    private final List<IRenderCallback> mCallbacks = new ArrayList<>();
    private final SurfaceHolder mSurfaceHolder = new SurfaceHolder();
    private int mAspectRatio = AR_ASPECT_FIT_PARENT;

    /**
     * Told when the view is clicked.
     */
    public interface VideoViewOnclickListener {
        void onClick();
    }

    public TextureRenderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    public ISurfaceHolder getSurfaceHolder() {
        return mSurfaceHolder;
    }

    public void setVideoViewOnclickListener(VideoViewOnclickListener listener) {
        setOnClickListener(listener == null ? null : v -> listener.onClick());
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        // Unlike ijkplayer's sample view, which also swaps the measured width and height for 90
        // and 270 degrees, this only rotates the view and leaves its measuring unchanged.
        setRotation(degree);
    }

    @Override
    public void addRenderCallback(IRenderCallback callback) {
        mCallbacks.add(callback);
        if (mSurfaceHolder.mSurfaceTexture != null) {
            callback.onSurfaceCreated(mSurfaceHolder, getWidth(), getHeight());
        }
    }

    @Override
    public void removeRenderCallback(IRenderCallback callback) {
        mCallbacks.remove(callback);
    }

    /**
     * The fixed-shape modes fit their shape inside the given space; the others need the video size,
     * which this view is not told, and take the whole space.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mAspectRatio != AR_16_9_FIT_PARENT && mAspectRatio != AR_4_3_FIT_PARENT) {
            return;
        }
        float shape = mAspectRatio == AR_16_9_FIT_PARENT ? 16f / 9f : 4f / 3f;
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width == 0 || height == 0) {
            return;
        }
        if (width > height * shape) {
            width = (int) (height * shape);
        } else {
            height = (int) (width / shape);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        surfaceSizeChanged(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        surfaceSizeChanged(w, h);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mSurfaceHolder.mSurfaceTexture != null) {
            for (IRenderCallback callback : new ArrayList<>(mCallbacks)) {
                callback.onSurfaceDestroyed(mSurfaceHolder);
            }
            mSurfaceHolder.closeSurface();
            mSurfaceHolder.mSurfaceTexture.release();
            mSurfaceHolder.mSurfaceTexture = null;
        }
        super.onDetachedFromWindow();
    }

    private void surfaceSizeChanged(int width, int height) {
        if (!isAttachedToWindow() || width <= 0 || height <= 0) {
            return;
        }
        if (mSurfaceHolder.mSurfaceTexture == null) {
            mSurfaceHolder.mSurfaceTexture = new SurfaceTexture(false);
            mSurfaceHolder.mSurfaceTexture.setDefaultBufferSize(width, height);
            for (IRenderCallback callback : new ArrayList<>(mCallbacks)) {
                callback.onSurfaceCreated(mSurfaceHolder, width, height);
            }
        } else {
            mSurfaceHolder.mSurfaceTexture.setDefaultBufferSize(width, height);
            for (IRenderCallback callback : new ArrayList<>(mCallbacks)) {
                callback.onSurfaceChanged(mSurfaceHolder, PixelFormat.RGBA_8888, width, height);
            }
        }
    }

    private class SurfaceHolder implements ISurfaceHolder {
        private SurfaceTexture mSurfaceTexture;
        private Surface mSurface;

        @Override
        public void bindToMediaPlayer(IMediaPlayer mp) {
            if (mp == null) {
                return;
            }
            if (mSurfaceTexture == null) {
                mp.setDisplay(null);
                return;
            }
            if (mSurface == null) {
                mSurface = new Surface(mSurfaceTexture);
            }
            mp.setSurface(mSurface);
        }

        @Override
        public IRenderView getRenderView() {
            return TextureRenderView.this;
        }

        @Override
        public void closeSurface() {
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
        }
    }
}
