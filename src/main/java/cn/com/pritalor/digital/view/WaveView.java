/*
 * onDraw lays one sine period of water across the width at the height progress sets, clips it to
 * the centred circle, then writes the percentage without clipping.
 */
package cn.com.pritalor.digital.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round download indicator: water rises to the download percentage, with the percentage written
 * across it.
 */
public class WaveView extends View {
	private int progress;
	private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		wavePaint.setColor(0xff1676FF);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setProgress(int progress) {
		// Clamped, so 150 shows as 100 and -5 as 0; every call redraws.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		// Example: h = 200 and progress 30 give level 140, with waves of amplitude 10.
		float level = h - h * progress / 100f;
		float amp = h / 20f;
		path.reset();
		path.moveTo(0, level);
		for (int x = 0; x <= w; x += 4) {
			// Max(w, 1) avoids dividing by zero before layout; a point is placed every 4 px.
			path.lineTo(x, level + amp * (float) Math.sin(x * 2 * Math.PI / Math.max(w, 1)));
		}
		path.lineTo(w, h);
		path.lineTo(0, h);
		path.close();
		canvas.save();
		Path circle = new Path();
		circle.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		canvas.clipPath(circle);
		canvas.drawColor(0x221676FF);
		canvas.drawPath(path, wavePaint);
		canvas.restore();
		textPaint.setTextSize(h / 4f);
		// The baseline sits h/12 below the centre, so the h/4-high text appears roughly centred.
		canvas.drawText(progress + "%", w / 2f, h / 2f + h / 12f, textPaint);
	}
}
