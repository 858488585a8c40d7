/*
 * Stand-in for tv.danmaku.ijk.media.example.widget.media.IRenderView, a view of ijkplayer's sample app
 * (never published): a view that gives the player a surface to draw on. Only the members the app calls.
 */
package tv.danmaku.ijk.media.example.widget.media;

import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface IRenderView {
    /** Scale the video to fit inside the view, keeping its shape. */
    int AR_ASPECT_FIT_PARENT = 0;
    /** Scale the video to cover the view, keeping its shape. */
    int AR_ASPECT_FILL_PARENT = 1;
    /** Show the video at its own size. */
    int AR_ASPECT_WRAP_CONTENT = 2;
    /** Fit a 16:9 picture inside the view. */
    int AR_16_9_FIT_PARENT = 3;
    /** Fit a 4:3 picture inside the view. */
    int AR_4_3_FIT_PARENT = 4;

    View getView();

    void setAspectRatio(int aspectRatio);

    void setVideoRotation(int degree);

    void addRenderCallback(IRenderCallback callback);

    void removeRenderCallback(IRenderCallback callback);

    /**
     * The surface of a render view.
     */
    interface ISurfaceHolder {
        /** Gives the surface to the player (or detaches the player when there is none). */
        void bindToMediaPlayer(IMediaPlayer mp);

        IRenderView getRenderView();

        /** Releases the surface; the view makes a new one when it is shown again. */
        void closeSurface();
    }

    /**
     * Told when the surface of a render view comes, changes size and goes.
     */
    interface IRenderCallback {
        void onSurfaceCreated(ISurfaceHolder holder, int width, int height);

        void onSurfaceChanged(ISurfaceHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(ISurfaceHolder holder);
    }
}
