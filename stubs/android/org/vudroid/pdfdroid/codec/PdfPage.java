/*
 * Stand-in for org.vudroid.pdfdroid.codec.PdfPage, which no registry serves: a page of the size
 * PdfDocument found. It is a renderer stand-in: nothing of the page is drawn.
 */
package org.vudroid.pdfdroid.codec;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;

public class PdfPage {
	private final int width;
	private final int height;

	PdfPage(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** Nothing decodes in the background. */
	public boolean isDecoding() {
		return false;
	}

	public void waitForDecode() {
	}

	/** A plain white bitmap of the size asked; pageRect (the part of the page) is not used. */
	public Bitmap renderBitmap(int width, int height, RectF pageRect) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		return bitmap;
	}

	public void recycle() {
	}
}
