/*
 * Shows three text-size rows. Tapping one stores a size label under the "textsize" key through
 * SpHelper, returns result code 15 with an "isSceond" extra of "false", and closes. The back image
 * closes without setting a result.
 */
package cn.com.pritalor.digital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.pritalor.digital.utils.SpHelper;

public class TextSizeActivity extends DownloadBaseActivity implements View.OnClickListener{

	private RelativeLayout textsize_small;
	private RelativeLayout textsize_nor;

	private RelativeLayout textsize_big;
	private ImageView textsize_back;
	private String textsize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public int getContentLayout() {
		return R.layout.activity_textsize;
	}

	private SpHelper sp;

	/**
	 * The three rows share this activity as their listener, so onClick tells them apart by view
	 * id.
	 */
	private void initView() {

		sp = new SpHelper(TextSizeActivity.this);
		textsize_back = (ImageView) findViewById(R.id.textsize_back);
		textsize_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		textsize_small = (RelativeLayout) findViewById(R.id.textsize_small);
		textsize_small.setOnClickListener(this);
		textsize_nor = (RelativeLayout) findViewById(R.id.textsize_normal);
		textsize_nor.setOnClickListener(this);
		textsize_big = (RelativeLayout) findViewById(R.id.textsize_big);
		textsize_big.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Only the three rows use this listener. Any other id leaves textsize at its earlier
		// value, null before any choice, and that value is still stored.
		switch (v.getId()) {
		case R.id.textsize_small:
			textsize = "小";
			break;
		case R.id.textsize_normal:
			textsize = "中等";
			break;
		case R.id.textsize_big:
			textsize = "最大";
			break;

		default:
			break;
		}
		sp.put("textsize", textsize);
		Intent i = new Intent(TextSizeActivity.this, MainActivity.class);
		i.putExtra("isSceond", "false");
		// Result code 15 is set only on this path.
		TextSizeActivity.this.setResult(15, i);
		TextSizeActivity.this.finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		sp=null;
	}
}
