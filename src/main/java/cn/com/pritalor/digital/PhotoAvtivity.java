/*
 * Full-screen preview of one picture file with back and delete buttons. Both buttons close the
 * screen, and only delete sets the result code that FanKuiActivity acts on. It extends plain
 * Activity, so it has no swipe-to-close.
 */
package cn.com.pritalor.digital;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * 图片预览: shows the picture at the "filePath" extra; delete returns FanKuiActivity.PHOTO_SEE,
 * which drops the picture there.
 */
public class PhotoAvtivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		((ImageView) findViewById(R.id.photo_image)).setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("filePath")));
		findViewById(R.id.photo_back).setOnClickListener(this);
		findViewById(R.id.photo_delete).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.photo_delete) {
			// Back leaves the result unset, so the caller gets the default canceled code and keeps
			// the picture.
			setResult(FanKuiActivity.PHOTO_SEE);
		}
		finish();
	}
}
