/*
 * Draws a GL texture as a quad covering the viewport with alpha blending on, then calls filter so
 * a subclass can draw over the same frame, and can read that frame back into a JPEG file. The
 * constructor fills direct float buffers for the quad. init must run with a current GL context to
 * store the view size, enable blending, build the program and look up its locations, and only
 * after that can draw or writePixelToFile use them. draw binds the texture and both attributes,
 * draws, calls filter while they are still bound, then unbinds them.
 */
package com.pelveren.media2.watermark.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Environment;

import com.pelveren.android.base.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import unnamed.ShaderHelper;

/**
 * Draws a texture over the whole viewport with a simple GL program.
 * Subclasses draw on top of it in {@link #filter(long)}.
 */
public class XMovieFilter {

	/**
	 * Attribute slots found in init; they are protected, so subclasses can point them at their own
	 * buffers in filter.
	 */
	protected int vertexPositionLocation;
	protected int texturePositionLocation;

	private final String vertexShaderSource = "attribute vec4 vertexPosition;\n"
			+ "attribute vec2 texturePosition;\n"
			+ "varying vec2 sharedTexturePosition;\n" + "\n"
			+ "void main() {\n" + "    sharedTexturePosition = texturePosition;\n"
			+ "    gl_Position = vertexPosition;\n" + "}\n";

	private final String fragmentShaderSource = "precision mediump float;\n"
			+ "varying vec2 sharedTexturePosition;\n"
			+ "uniform sampler2D sampler2DObject;\n" + "\n" + "void main() {\n"
			+ "    gl_FragColor = texture2D(sampler2DObject, sharedTexturePosition);\n"
			+ "}\n";

	/**
	 * Four x,y pairs in clip space: bottom-left, bottom-right, top-left, top-right. As a triangle
	 * strip they form two triangles that cover the viewport.
	 */
	private final float[] vertexCoordinates = {-1.0f, -1.0f, 1.0f, -1.0f,
			-1.0f, 1.0f, 1.0f, 1.0f,};

	/**
	 * Paired with the vertices above, the bottom corners get t=1 and the top corners t=0, so the
	 * texture's first row is drawn at the top of the viewport.
	 */
	private final float[] textureCoordinates = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f,
			0.0f, 1.0f, 0.0f};

	protected FloatBuffer vertexBuffer = null;
	protected FloatBuffer textureBuffer = null;

	private int programHandle;

	private int samplerLocation;

	private int viewWidth = 0;
	private int viewHeight = 0;

	private ByteBuffer pixelBuffer;

	public XMovieFilter() {

		// 8 floats at 4 bytes each gives a 32-byte direct buffer in native order, which GL can
		// read from client memory. put leaves the position at the end, so it is set back to 0
		// before GL reads it.
		vertexBuffer = ByteBuffer
				.allocateDirect(vertexCoordinates.length * 4)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer()
				.put(vertexCoordinates);
		((Buffer) vertexBuffer).position(0);

		textureBuffer = ByteBuffer
				.allocateDirect(textureCoordinates.length * 4)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer()
				.put(textureCoordinates);
		((Buffer) textureBuffer).position(0);
	}

	/**
	 * Must be called with the GL context current and before draw. If the program cannot be built,
	 * it logs and returns, and the location fields keep their earlier values.
	 */
	public void init(int width, int height) {
		viewWidth = width;
		viewHeight = height;

		// Later draws blend by their own alpha, so anything filter draws with partial alpha lets
		// the quad show through.
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		programHandle = ShaderHelper.createProgram(vertexShaderSource, fragmentShaderSource);

		if (programHandle == 0) {
			Logger.t("Media2").e("filter: create program failed");
			return;
		}

		vertexPositionLocation = GLES20.glGetAttribLocation(programHandle,
				"vertexPosition");
		texturePositionLocation = GLES20.glGetAttribLocation(programHandle,
				"texturePosition");
		samplerLocation = GLES20.glGetUniformLocation(programHandle,
				"sampler2DObject");

	}


	public void draw(int texture, long timestamp) {

		GLES20.glViewport(0, 0, viewWidth, viewHeight);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		GLES20.glUseProgram(programHandle);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glEnableVertexAttribArray(vertexPositionLocation);
		// A stride of 8 is two 4-byte floats per vertex, which matches the tightly packed arrays.
		GLES20
				.glVertexAttribPointer(vertexPositionLocation, 2, GLES20.GL_FLOAT,
						false, 8, vertexBuffer);

		GLES20.glEnableVertexAttribArray(texturePositionLocation);
		GLES20.glVertexAttribPointer(texturePositionLocation, 2, GLES20.GL_FLOAT,
				false, 8, textureBuffer);

		// Four vertices as a strip draw the two triangles. filter runs next, while the program,
		// the texture and the attributes are still bound.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		filter(timestamp);

 		// Unbinding here keeps later draws on this context from inheriting these arrays and this
 		// texture.
 		GLES20.glDisableVertexAttribArray(vertexPositionLocation);
		GLES20.glDisableVertexAttribArray(texturePositionLocation);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}

	public void filter(long timestamp) {
	}

	public void destroy() {
	}

	/**
	 * Reads the current framebuffer back and saves it as a JPEG at quality 10. The buffer is sized
	 * from the dimensions given to init(), at 4 bytes per RGBA pixel; for 1280x720 that is
	 * 3,686,400 bytes.
	 */
	public void writePixelToFile(int index) {
		long startTime = System.currentTimeMillis();
		if (pixelBuffer == null || pixelBuffer.capacity() < viewWidth * viewHeight * 4) {
			// Allocated lazily on first use and reused after that; it is reallocated if init()
			// later gets larger dimensions.
			pixelBuffer = ByteBuffer.allocateDirect(viewWidth * viewHeight * 4);
		}
		GLES20.glReadPixels(0, 0, viewWidth, viewHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
		Logger.t("Media2").e("read pixels cost time: %d", System.currentTimeMillis() - startTime);
		File file = new File(Environment.getExternalStorageDirectory(), "Download/Pixels/img"+index+".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// startTime is reset only here, so the createBitmap, copyPixels and compress logs each
			// show the time since this point, not the time of each step.
			startTime = System.currentTimeMillis();
			Bitmap newBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
			Logger.t("Media2").d((Object) ("createBitmap cost time: %d" + (System.currentTimeMillis() - startTime)));
			// ARGB_8888 keeps its bytes in R, G, B, A order, so the RGBA bytes read back copy in
			// as they are. The copy advances the buffer's position.
			newBitmap.copyPixelsFromBuffer(pixelBuffer);
			Logger.t("Media2").d((Object) ("copyPixels cost time: %d" + (System.currentTimeMillis() - startTime)));
			newBitmap.compress(Bitmap.CompressFormat.JPEG, 10, out);
			Logger.t("Media2").d((Object) ("compress cost time: %d" + (System.currentTimeMillis() - startTime)));
			out.flush();
			newBitmap.recycle();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The clear after this log puts the position back to 0, so the next glReadPixels and copy
		// start at the beginning of the buffer.
		Logger.t("Media2").e("write bitmap cost time: %d", System.currentTimeMillis() - startTime);
		((Buffer) pixelBuffer).clear();

    }
}
