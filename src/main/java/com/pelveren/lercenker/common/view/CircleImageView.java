package com.pelveren.lercenker.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.pelveren.lercenker.R;

/**
 * An image cropped to a circle (center crop), with an optional border ring and a fill color
 * behind the image. Attributes: civ_border_width, civ_border_color, civ_border_overlay (the ring
 * drawn over the image's edge instead of around it), civ_circle_background_color and
 * civ_fill_color (the fill; the first wins when both are set).
 */
public class CircleImageView extends AppCompatImageView {
    /**
     * FILTER_BITMAP smooths the bitmap when the shader scales it.
     */
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    private final int mBorderWidth;
    private final boolean mBorderOverlay;

    /**
     * The drawable the shader was made from, so the bitmap is only rebuilt when the image changes.
     */
    private Drawable mShaderDrawable;
    private Bitmap mBitmap;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyleAttr, 0);
        mBorderWidth = ta.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
        mBorderOverlay = ta.getBoolean(R.styleable.CircleImageView_civ_border_overlay, false);
        mBorderPaint.setColor(ta.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK));
        int fillColor = ta.getColor(R.styleable.CircleImageView_civ_fill_color, Color.TRANSPARENT);
        // civ_circle_background_color wins; civ_fill_color is only its default.
        mFillPaint.setColor(ta.getColor(R.styleable.CircleImageView_civ_circle_background_color, fillColor));
        ta.recycle();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float outerRadius = Math.min(contentWidth, contentHeight) / 2f;
        // A view with no room draws nothing, not even the border.
        if (outerRadius <= 0) return;
        float cx = getPaddingLeft() + contentWidth / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        // Without overlay the image shrinks to sit inside the ring; a border as wide as the radius
        // leaves no image.
        float imageRadius = mBorderOverlay ? outerRadius : outerRadius - mBorderWidth;

        // Same radius as the image, so the fill shows only where the image is transparent or
        // missing.
        if (mFillPaint.getColor() != Color.TRANSPARENT) {
            canvas.drawCircle(cx, cy, imageRadius, mFillPaint);
        }
        Bitmap bitmap = updateBitmap();
        if (bitmap != null && imageRadius > 0) {
            // Center crop: the shorter side of the bitmap spans the circle.
            float scale = Math.max(2 * imageRadius / bitmap.getWidth(), 2 * imageRadius / bitmap.getHeight());
            mShaderMatrix.setScale(scale, scale);
            // Translating after scaling centres the scaled bitmap on the circle.
            mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            // The shader exists here: updateBitmap sets it whenever it returns a bitmap.
            mBitmapPaint.getShader().setLocalMatrix(mShaderMatrix);
            canvas.drawCircle(cx, cy, imageRadius, mBitmapPaint);
        }
        if (mBorderWidth > 0) {
            // A stroke is centred on its path, so this radius keeps the ring between outerRadius -
            // mBorderWidth and the edge.
            canvas.drawCircle(cx, cy, outerRadius - mBorderWidth / 2f, mBorderPaint);
        }
    }

    /**
     * The current drawable as a bitmap, with the paint's shader made from it; null without one.
     */
    private Bitmap updateBitmap() {
        Drawable drawable = getDrawable();
        // Only a different drawable object rebuilds the bitmap; the same object with new content
        // keeps the old one.
        if (drawable != mShaderDrawable) {
            mShaderDrawable = drawable;
            mBitmap = toBitmap(drawable);
            mBitmapPaint.setShader(mBitmap == null ? null : new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
        return mBitmap;
    }

    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) return null;
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without a size of their own (a color) are drawn at the view's size.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        if (width <= 0 || height <= 0) return null;
        // ARGB_8888 keeps transparency, so the fill still shows through.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
