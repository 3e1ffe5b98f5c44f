/*
 * Shows a loaded bitmap in a view in the way the display config's animation type asks for: 0 plays
 * the config's Animation, 1 and 2 scale the bitmap to the configured size and resize the view, and
 * any other value shows nothing. For the scaling paths on an ImageView, the view's layout params
 * are cast to LinearLayout.LayoutParams, so the view must sit in a LinearLayout or the cast fails
 * and is swallowed by the catch. Those paths may also write a derived height back into the shared
 * config.
 */
package net.tsz.afinal.bitmap.display;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class SimpleDisplayer implements Displayer {

	/**
	 * Chooses the display path from the animation type; an unknown type leaves the view untouched.
	 */
	public void loadCompletedisplay(View imageView, Bitmap bitmap,
			BitmapDisplayConfig config) {
		Log.e("tag", " config.getAnimationType() ="+ config.getAnimationType());
		switch (config.getAnimationType()) {
		case 0:
			animationDisplay(imageView, bitmap, config.getAnimation());
			break;
		case 1:
			fadeInDisplay(imageView, bitmap, config);
			break;
		case 2:
			androidDisplay(imageView, bitmap, config);
			break;
		default:
			break;
		}
	}

	private void androidDisplay(View imageView, Bitmap bitmap,
			BitmapDisplayConfig config) {
		// Fades from transparent to the bitmap; only non-ImageView views get this drawable, so
		// only they show the 300 ms transition.
		final TransitionDrawable td = new TransitionDrawable(new Drawable[] {
				new ColorDrawable(Color.TRANSPARENT),
				new BitmapDrawable(imageView.getResources(), bitmap) });
		if (imageView instanceof ImageView) {
			// A zero height is derived from the width, keeping the aspect ratio with integer math:
			// a 400x300 bitmap and width 200 give 300*200/400 = 150.
			if (config.getBitmapHeight() == 0) {
				config.setBitmapHeight(bitmap.getHeight() * config.getBitmapWidth()/ bitmap.getWidth());
			}

			try {
				if (!bitmap.isRecycled()) { // 判断图片是否回收
					Log.d("tag", "Runtime--99-50>" + Runtime.getRuntime().totalMemory());
					Matrix matrix = new Matrix();
					Log.e("tag", "display--00>" + bitmap.getWidth() + "  =" + bitmap.getHeight());
					float scall = 0;
					// Takes the smaller of the two ratios so the scaled bitmap fits inside the
					// width-by-height box: for a 200x150 box and a 400x200 bitmap, 0.5 beats 0.75,
					// giving 200x100.
					if ((float) config.getBitmapWidth() / bitmap.getWidth() < (float) config.getBitmapHeight() / bitmap.getHeight()) {
						scall = (float) config.getBitmapWidth() / bitmap.getWidth();
					} else {
						scall = (float) config.getBitmapHeight() / bitmap.getHeight();
					}
					matrix.postScale(scall, scall);
					Bitmap resize = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) imageView.getLayoutParams();
					// The view takes the box size from the config, not the scaled bitmap's size,
					// so the image can be smaller than its view.
					p1.width = config.getBitmapWidth();
					p1.height = config.getBitmapHeight();
					Log.d("tag",p1.height+ "display--00>"+ imageView.getMeasuredWidth() + "height:"+ imageView.getMeasuredHeight());
					Log.d("tag", "Runtime--99-51>" + Runtime.getRuntime().totalMemory());
					imageView.setLayoutParams(p1);
					((ImageView) imageView).setImageBitmap(resize);
					Log.d("tag",
							"display-->" + resize.getWidth() + "height:"+ resize.getHeight());
					Log.d("tag",p1.height+"display-->"+ imageView.getMeasuredWidth() + "height:"+ imageView.getMeasuredHeight());
					Log.d("tag", "Runtime--99-52>"+ Runtime.getRuntime().totalMemory());
					bitmap = null;
					System.gc();
					Log.d("tag", "Runtime--99-53>" + Runtime.getRuntime().totalMemory());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				((ImageView) imageView).setBackground(new BitmapDrawable(bitmap));
			}
		} else {
			imageView.setBackgroundDrawable(td);
		}
		td.startTransition(300);
	}

	@Override
	public void loadFailDisplay(View imageView, Bitmap bitmap) {
		// Shows the failure bitmap as is, with no scaling or animation.
		if (imageView instanceof ImageView) {
			((ImageView) imageView).setImageBitmap(bitmap);
		} else {
			imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
	}

	@SuppressLint("NewApi")
	private void fadeInDisplay(View imageView, Bitmap bitmap,
			BitmapDisplayConfig config) {
		Log.d("tag", "Runtime--3->" + Runtime.getRuntime().totalMemory());
		final TransitionDrawable td = new TransitionDrawable(new Drawable[] {
				new ColorDrawable(Color.TRANSPARENT),
				new BitmapDrawable(imageView.getResources(), bitmap) });
		if (imageView instanceof ImageView) {
			if (config.getBitmapHeight() == 0) {
				// Same aspect-ratio height rule as the other scaling path, which writes the result
				// into the config.
				config.setBitmapHeight(bitmap.getHeight() * config.getBitmapWidth()/ bitmap.getWidth());
			}
			try {
				if (!bitmap.isRecycled()) {// 判断图片是否回收
					Log.d("tag", "Runtime--99-50>" + Runtime.getRuntime().totalMemory());
					Matrix matrix = new Matrix();
				    // Both axes use the width ratio, so the height follows the bitmap's aspect
				    // ratio and the config height is not used for scaling: 400x300 with width 200
				    // scales by 0.5 to 200x150.
				    matrix.postScale((float) config.getBitmapWidth() / bitmap.getWidth(),
							(float) config.getBitmapWidth() / bitmap.getWidth());
					Bitmap resize = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) imageView.getLayoutParams();
					// The view is sized to the scaled bitmap itself.
					p1.width = resize.getWidth();
					p1.height = resize.getHeight();
					Log.d("tag",p1.height + "display--00>" + imageView.getMeasuredWidth() + "height:"+ imageView.getMeasuredHeight());
					Log.d("tag", "Runtime--99-51>" + Runtime.getRuntime().totalMemory());
					imageView.setLayoutParams(p1);
					((ImageView) imageView).setImageBitmap(resize);
					Log.d("tag","display-->" + resize.getWidth() + "height:"+ resize.getHeight());
					Log.d("tag",p1.height + "display-->" + imageView.getMeasuredWidth() + "height:"+ imageView.getMeasuredHeight());
					Log.d("tag", "Runtime--99-52>" + Runtime.getRuntime().totalMemory());
					bitmap = null;
					System.gc(); // 提醒系统及时回收
					Log.d("tag", "Runtime--99-53>"+ Runtime.getRuntime().totalMemory());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				((ImageView) imageView).setBackground(new BitmapDrawable(bitmap));
			}
		} else {
			imageView.setBackgroundDrawable(td);
		}
		td.startTransition(300);
	}

	private void animationDisplay(View imageView, Bitmap bitmap,Animation animation) {
		// Setting the start time to the current animation clock makes the animation begin as soon
		// as startAnimation runs.
		animation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
		Log.d("tag", "onpost==setImageview--animation" + bitmap);
		// An ImageView gets the bitmap as its image; any other view gets it as background.
		if (imageView instanceof ImageView) {
			((ImageView) imageView).setImageBitmap(bitmap);
		} else {
			imageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
		imageView.startAnimation(animation);
	}

}
