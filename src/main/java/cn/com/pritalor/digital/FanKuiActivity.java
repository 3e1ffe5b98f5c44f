/*
 * Feedback screen: the reader picks one of three categories, writes up to 140 characters and
 * attaches one picture, then sends all of it in a single POST. The chosen category is kept in type
 * and the picture in imageFile. Both are set by UI callbacks and read by fankuiRequest. Tapping
 * the picture slot opens the gallery when nothing is attached, and a preview screen otherwise.
 * onActivityResult fills imageFile from the gallery result and clears it when the preview returns
 * code PHOTO_SEE. Apart from its initial 0, type is set only by resetBackground, so the
 * highlighted category and the sent cat_id match.
 */
package cn.com.pritalor.digital;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.pritalor.digital.constant.MUrl;
import cn.com.pritalor.digital.internet.InterfaceCallback;
import cn.com.pritalor.digital.service.SimpleService;
import cn.com.pritalor.digital.utils.SpHelper;
import cn.com.pritalor.digital.utils.Utils;

import net.tsz.afinal.http.AjaxParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 意见反馈
 * 
 */
public class FanKuiActivity extends ScrollBackActivity implements
		View.OnClickListener {
	/**
	 * Request code for the gallery picker. onActivityResult does not compare against it: any
	 * RESULT_OK result is read as a picked image.
	 */
	private static final int TAKE_ALBUM_PICTURE = 101;
	/**
	 * Request code for the preview screen. The picture is dropped only when the preview returns
	 * this same value (102) as its result code.
	 */
	public static final int PHOTO_SEE = 102;
	private View suggest_view, question_view, jubao_view;
	private TextView fankui_up, word_size;
	private EditText editText;

	/**
	 * Selected category sent as cat_id: 0 for the question view, 1 for suggest, 2 for jubao.
	 * Starting at 0 makes the question view the one highlighted on open.
	 */
	private int type = 0;

	/**
	 * The attached picture, or null when none is attached. Being null makes a tap on the image
	 * open the gallery, and makes submitting stop with a prompt.
	 */
	private File imageFile;

	private ImageView suggest_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fankui);

		initView();

		// Runs after initView because it recolours the views that initView looks up.
		resetBackground(type);
	}

	private void initView() {
		suggest_view = findViewById(R.id.suggest_view);
		question_view = findViewById(R.id.question_view);
		jubao_view = findViewById(R.id.jubao_view);
		fankui_up = (TextView) findViewById(R.id.fankui_up);
		word_size = (TextView) findViewById(R.id.word_size);
		editText = (EditText) findViewById(R.id.editText);
		suggest_image = (ImageView) findViewById(R.id.suggest_image);

		((TextView) findViewById(R.id.frag_title_tv)).setText("反馈建议");
		((TextView) findViewById(R.id.frag_title_tv)).setTextColor(getResources().getColor(R.color.black));
		findViewById(R.id.frag_title_right).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.frag_title_menu))
				.setImageResource(R.drawable.button_back);
		findViewById(R.id.frag_title_menu).setOnClickListener(this);

		suggest_image.setOnClickListener(this);
		fankui_up.setOnClickListener(this);

		suggest_view.setOnClickListener(this);
		question_view.setOnClickListener(this);
		jubao_view.setOnClickListener(this);
		findViewById(R.id.question_tv).setOnClickListener(this);
		findViewById(R.id.suggest_tv).setOnClickListener(this);
		findViewById(R.id.jubao_tv).setOnClickListener(this);

		// Enforces the 140-character limit and updates the remaining-count label.
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = s.toString();
				// With 140 characters the label reads "0/140". A 141st character fails the check,
				// so the text is cut back to its first 140. That setText fires this callback again
				// with length 140, which refreshes the label.
				if (content.length() < 141) {
					word_size.setText(140 - content.length() + "/140");
				} else {
					editText.setText(content.substring(0, 140));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Ignores a null view, so a direct call with null does nothing.
		if (v == null)
			return;
		switch (v.getId()) {
		case R.id.frag_title_menu:
			finish();
			break;
		// Each category has a container view and a text view, and both select the same tag.
		case R.id.question_view:
			resetBackground(0);
			break;
		case R.id.question_tv:
			resetBackground(0);
			break;
		case R.id.suggest_view:
			resetBackground(1);
			break;
		case R.id.suggest_tv:
			resetBackground(1);
			break;
		case R.id.jubao_view:
			resetBackground(2);
			break;
		case R.id.jubao_tv:
			resetBackground(2);
			break;
		case R.id.suggest_image:
			// The same ImageView does two jobs, chosen by whether a picture is already attached.
			if (imageFile != null) {// 预览
				Intent intent = new Intent(this, PhotoAvtivity.class);
				intent.putExtra("filePath", imageFile.getAbsolutePath());
				startActivityForResult(intent, PHOTO_SEE);
			} else {// 打开相册
				Intent intent;
				// Below KitKat, a generic GET_CONTENT request filtered to images is used. From
				// KitKat on, the request picks directly from external media-store images.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");

				} else {
					intent = new Intent(Intent.ACTION_PICK,
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				}
				startActivityForResult(intent, TAKE_ALBUM_PICTURE);
			}
			break;
		case R.id.fankui_up:// 上传请求
			fankuiRequest();
			break;

		default:
			break;
		}
	}

	/**
	 * 提交意见反馈
	 */
	private void fankuiRequest() {
		// Text is checked before the picture. Each failed check shows a toast and returns before
		// any request is built.
		if (TextUtils.isEmpty(editText.getText().toString())) {
			Toast("请描述您的问题");
			return;
		}
		if (imageFile == null) {
			Toast("请上传图片");
			return;
		}

		String bitmapString = null;
		FileInputStream inputFile;
		try {
			inputFile = new FileInputStream(imageFile);
			// Reads the whole file in one read sized to its length, then Base64-encodes it. A
			// picture that can't be read is asked for again, and nothing is sent.
			byte[] buffer = new byte[(int) imageFile.length()];
			inputFile.read(buffer);
			inputFile.close();
			bitmapString = Base64.encodeToString(buffer, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
			Toast("请上传图片");
			return;
		}

		// Request headers come from values stored under "access_token" and "id".
		HashMap<String, String> head = new HashMap<String, String>();
		head.put("Access-Token", new SpHelper(this).get("access_token"));
		head.put("Mobile", new SpHelper(this).get("id"));

		AjaxParams params = new AjaxParams();
		params.put("pic", bitmapString);

		// inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without allocating
		// pixels. If the file cannot be decoded, these fields hold -1, and -1 is sent.
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageFile.getAbsolutePath(), o);
		params.put("img_w", o.outWidth + "");
		params.put("img_h", o.outHeight + "");

		params.put("content", editText.getText().toString());
		// Sends the category last chosen through resetBackground.
		params.put("cat_id", type + "");
		// The device model and the app version string are joined with no separator.
		params.put("memo", Build.MODEL + new Utils().getVersion(this));
		new SimpleService().requestPost(this, 0, head, params,
				MUrl.SUGGEST, new InterfaceCallback() {

					@Override
					public void onSuccess(Object obj) {
						try {
							JSONObject json = new JSONObject(obj.toString());
							String code = json.optString("code");
							// Only a "201" code thanks the reader. Other codes, unparsable replies
							// and onFailed all end silently, and the form stays filled.
							if ("201".equals(code)) {
								Toast("感谢您的反馈");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(int errorNo, String strMsg) {

					}
				});
	}

	/**
	 * Paints all three category backgrounds gray, then colours only the one matching tag, and
	 * tints the submit text. Themes "1" to "4" use spring, summer, autumn and winter. Theme "5",
	 * or an unset or empty theme, uses default_pic. For example, tag 2 with theme "3" paints
	 * jubao_view autumn. Any other theme value leaves all three gray and the submit colour
	 * unchanged. The casts require each background to be a GradientDrawable, or a
	 * ClassCastException is thrown.
	 */
	public void resetBackground(int tag) {
		SpHelper sp = new SpHelper(this);
		// Stores the tag first, so changing the highlight also changes the category that will be
		// sent.
		this.type = tag;
		((GradientDrawable) suggest_view.getBackground()).setColor(getResources().getColor(R.color.bg_gray));
		((GradientDrawable) question_view.getBackground()).setColor(getResources().getColor(R.color.bg_gray));
		((GradientDrawable) jubao_view.getBackground()).setColor(getResources().getColor(R.color.bg_gray));

		// The theme value is read from SpHelper up to three times per call.
		if (sp.get("theme") != null && !sp.get("theme").equals("")) {
			if (sp.get("theme").equals("1")) {
				if (tag == 1) {
					((GradientDrawable) suggest_view.getBackground()).setColor(getResources().getColor(R.color.spring));
				} else if (tag == 0) {
					((GradientDrawable) question_view.getBackground()).setColor(getResources().getColor(R.color.spring));
				} else if (tag == 2) {
					((GradientDrawable) jubao_view.getBackground()).setColor(getResources().getColor(R.color.spring));
				}
				this.fankui_up.setTextColor(getResources().getColor(R.color.spring));
			} else if (sp.get("theme").equals("2")) {
				if (tag == 1) {
					((GradientDrawable) suggest_view.getBackground()).setColor(getResources().getColor(R.color.summer));
				} else if (tag == 0) {
					((GradientDrawable) question_view.getBackground()).setColor(getResources().getColor(R.color.summer));
				} else if (tag == 2) {
					((GradientDrawable) jubao_view.getBackground()).setColor(getResources().getColor(R.color.summer));
				}
				this.fankui_up.setTextColor(getResources().getColor(R.color.summer));
			} else if (sp.get("theme").equals("3")) {
				if (tag == 1) {
					((GradientDrawable) suggest_view.getBackground()).setColor(getResources().getColor(R.color.autumn));
				} else if (tag == 0) {
					((GradientDrawable) question_view.getBackground()).setColor(getResources().getColor(R.color.autumn));
				} else if (tag == 2) {
					((GradientDrawable) jubao_view.getBackground()).setColor(getResources().getColor(R.color.autumn));
				}
				this.fankui_up.setTextColor(getResources().getColor(R.color.autumn));

			} else if (sp.get("theme").equals("4")) {
				if (tag == 1) {
					((GradientDrawable) suggest_view.getBackground()).setColor(getResources().getColor(R.color.winter));
				} else if (tag == 0) {
					((GradientDrawable) question_view.getBackground()).setColor(getResources().getColor(R.color.winter));
				} else if (tag == 2) {
					((GradientDrawable) jubao_view.getBackground()).setColor(getResources().getColor(R.color.winter));
				}
				this.fankui_up.setTextColor(getResources().getColor(R.color.winter));

			} else if (sp.get("theme").equals("5")) {
				if (tag == 1) {
					((GradientDrawable) suggest_view.getBackground()).setColor(getResources().getColor(R.color.default_pic));
				} else if (tag == 0) {
					((GradientDrawable) question_view.getBackground()).setColor(getResources().getColor(R.color.default_pic));
				} else if (tag == 2) {
					((GradientDrawable) jubao_view.getBackground()).setColor(getResources().getColor(R.color.default_pic));
				}
				this.fankui_up.setTextColor(getResources().getColor(R.color.default_pic));

			}
		} else {
			if (tag == 1) {
				((GradientDrawable) suggest_view.getBackground()).setColor(getResources().getColor(R.color.default_pic));
			} else if (tag == 0) {
				((GradientDrawable) question_view.getBackground()).setColor(getResources().getColor(R.color.default_pic));
			} else if (tag == 2) {
				((GradientDrawable) jubao_view.getBackground()).setColor(getResources().getColor(R.color.default_pic));
			}
			this.fankui_up.setTextColor(getResources().getColor(R.color.default_pic));

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result is read as a picked image URI. A media-store URI is resolved to its file
		// path through the DATA column; a provider without one has the picture copied into the
		// cache.
		if (resultCode == RESULT_OK) {
			// The URI of the picked content. It is queried for a media-store file path.
			Uri uri = data.getData();
			ContentResolver cr = this.getContentResolver();
			Cursor cursor = cr.query(uri, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				String filePath = index >= 0 ? cursor.getString(index) : null;
				cursor.close();
				// A copy from a provider always goes to the same cache file name, so each new pick
				// overwrites the previous copy.
				imageFile = new File(filePath != null ? filePath : getCacheDir() + "/suggest_image");
				if (filePath == null) {
					try {
						InputStream in = cr.openInputStream(uri);
						FileOutputStream out = new FileOutputStream(imageFile);
						byte[] buffer = new byte[8192];
						// Copies in 8 KB chunks until read returns 0 or -1. If the copy fails,
						// imageFile still points at the cache file.
						for (int n; (n = in.read(buffer)) > 0;) {
							out.write(buffer, 0, n);
						}
						in.close();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				this.suggest_image.setImageURI(Uri.fromFile(imageFile));
			} else {
				// When the query returns no cursor, the URI's own path is used as the file path,
				// as with a file URI.
				imageFile = new File(data.getData().getPath());
				this.suggest_image.setImageURI(Uri.fromFile(imageFile));
			}
		}
		// RESULT_OK is -1, so this branch is separate from the gallery case above. It matches only
		// when the preview returns 102 under request code 102.
		if (requestCode == resultCode) {
			if (requestCode == PHOTO_SEE) {
				imageFile = null;
				suggest_image.setImageResource(R.drawable.android_suggest_loadimage);
			}
		}
	}

}
