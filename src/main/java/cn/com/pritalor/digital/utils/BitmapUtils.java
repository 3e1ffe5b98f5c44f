/*
 * Static bitmap helpers: recolouring an icon, reading the EXIF rotation of a photo, rotating a
 * bitmap by an angle such as the one readPictureDegree returns, and lowering JPEG quality to
 * approach a byte limit.
 */
package cn.com.pritalor.digital.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BitmapUtils {
	/**
	 * Paints every visible pixel of the icon in argb, keeping each pixel's alpha.
	 */
	public static Bitmap replaceBitmapColorDownload(Bitmap bitmap, int argb) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			// Pixels with zero alpha are left as they are, so transparent areas stay transparent.
			if ((pixels[i] >>> 24) != 0) {
				// Keeps the alpha byte and takes the RGB from argb. For example, pixel 0x80123456
				// with argb 0xFFFF0000 becomes 0x80FF0000.
				pixels[i] = (pixels[i] & 0xff000000) | (argb & 0x00ffffff);
			}
		}
		return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Rotation the camera recorded in the picture's EXIF data, in degrees; 0 if none or unreadable.
	 */
	public static int readPictureDegree(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns a new bitmap sized to the rotated bounds, with filtering on. For example, 90 degrees
	 * turns 400x300 into 300x400.
	 */
	public static Bitmap toturn(Bitmap bitmap, int degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * JPEG bytes of the picture at path, lowering the quality by 10 (not below 10) until they fit
	 * in maxBytes.
	 */
	public static byte[] compressImage(String path, long maxBytes) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Encodes at quality 100, 90, and so on down to 10, at most ten passes. If the result is
		// still over maxBytes at 10, those bytes are returned anyway.
		while (out.size() > maxBytes && quality > 10) {
			out.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}
}
