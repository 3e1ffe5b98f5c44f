/*
 * Builds the user's profile page from login state kept in SpHelper (id, time/end, vip, loginType,
 * face, theme), and routes each row tap to its activity or to LoginActivity when no id is stored.
 * Logout clears the stored keys, posts EventBusMainBean(6) and reopens login. Changing the avatar
 * runs a chain of activity results: the bottom sheet starts the camera or the album, and the
 * picked image is cropped into circleIcon.png. uploadImage then sends it base64-encoded and stores
 * the returned face URL. A camera result only sets a flag, and onResume then rotates and crops the
 * photo.
 */
package cn.com.pritalor.digital.frag;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.pritalor.digital.LoginActivity;
import cn.com.pritalor.digital.MainActivity;
import cn.com.pritalor.digital.MyInViCodeActivity;
import cn.com.pritalor.digital.OrderNewActivity;
import cn.com.pritalor.digital.PassMoActivity;
import cn.com.pritalor.digital.PriceActivity;
import cn.com.pritalor.digital.R;
import cn.com.pritalor.digital.UserExpireActivity;
import cn.com.pritalor.digital.bean.EventBusMainBean;
import cn.com.pritalor.digital.constant.MUrl;
import cn.com.pritalor.digital.internet.InterfaceCallback;
import cn.com.pritalor.digital.service.SimpleService;
import cn.com.pritalor.digital.utils.BitmapUtils;
import cn.com.pritalor.digital.utils.CircleTransform;
import cn.com.pritalor.digital.utils.SpHelper;
import cn.com.pritalor.digital.utils.Utils;

import com.squareup.picasso.Picasso;
import net.tsz.afinal.http.AjaxParams;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 我的Fragment
 *
 */
public class UserInforFrag_New extends BaseFrag implements View.OnClickListener {
    /**
     * Camera and album codes mark where a picked image came from, and the two crop codes mark crop
     * results. onActivityResult dispatches on all four.
     */
    private static final int TAKE_CAMERA_PICTURE = 100;
    private static final int TAKE_ALBUM_PICTURE = 101;
    private static final int CROP_CAMERA_PICTURE = 102;
    private static final int CROP_ALBUM_PICTURE = 103;
    private SpHelper sp;
    private RelativeLayout user_user, order_order, tochou, invi_code,
            login_quit, order_list_bu;
    private TextView username, quit_login, orderdate, invicode_text,
            tochou_text, orderlist_text;
    private ImageView order_more, invite_img, frag_title_menu,
            chou_img;
    private ImageView face_imageView;
    private String phone;
    /**
     * Loaded in initData. When false, the subscription row is forced to its "去订阅" prompt and stays
     * clickable.
     */
    private Boolean vip = false;
    private String date;
    /**
     * Camera capture target, SD_PATH/icon.png. takePhoto may overwrite it with a rotated copy
     * before handing it to the cropper.
     */
    private File cameraFile;
    private String[] dates;
    private LinearLayout all;
    private WindowManager.LayoutParams params;
    private Dialog mDialog;
    /**
     * Every crop request writes its output here, and uploadImage compresses this same file, so the
     * camera and album paths meet at it.
     */
    private File circleIcon = new File(MainActivity.SD_PATH, "circleIcon.png");
    /**
     * Set when the camera returns OK and read in onResume. takePhoto clears it first so that a
     * later resume does not start a second crop.
     */
    private boolean takePhoto = false;
    /**
     * Set through setBackMain. When true, the back button launches MainActivity with the backMain
     * extra before finishing the host activity.
     */
    private boolean backMain = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView must run first: it creates sp and assigns the views that initData and
        // changeBackground write to.
        View view = inflater.inflate(R.layout.frag_userinfor_new, null);
        initView(view);
        initData();
        changeBackground();
        return view;
    }

    /**
     * With show/hide fragment transactions onCreateView does not run again, so the theme colour is
     * reapplied here each time the page becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            changeBackground();
        }
    }

    private void initView(View _view) {
        sp = new SpHelper(getActivity());
        face_imageView = (ImageView) _view.findViewById(R.id.face_imageView);
        // The avatar depends on loginType. "mobile" loads the stored face URL through Picasso with
        // a circle transform, or leaves the image untouched when the URL is empty. "card" uses the
        // default head icon, and any other or missing type uses the menu icon.
        if ("mobile".equals(sp.get("loginType"))) {
            if (!TextUtils.isEmpty(sp.get("face"))) {
                Picasso.with(getActivity())
                        .load(sp.get("face"))
                        .transform(new CircleTransform())
                        .into(face_imageView);
            }
        } else if ("card".equals(sp.get("loginType"))) {
            face_imageView.setImageResource(R.drawable.default_head_icon);
        } else {
            face_imageView.setImageResource(R.drawable.android_menu_icon);

        }

        all = (LinearLayout) _view.findViewById(R.id.all);
        _view.findViewById(R.id.mima).setOnClickListener(this);
        chou_img = (ImageView) _view.findViewById(R.id.chou_img);
        invite_img = (ImageView) _view.findViewById(R.id.invite_img);
        // Must come after chou_img and invite_img are looked up, because isClick hides them.
        isClick();
        quit_login = (TextView) _view.findViewById(R.id.quit_login);
        login_quit = (RelativeLayout) _view.findViewById(R.id.login_quit);
        login_quit.setOnClickListener(this);

        // Only mobile logins can open the avatar picker. For other types the icon row gets no
        // listener.
        if ("mobile".equals(sp.get("loginType"))) {
            _view.findViewById(R.id.user_icon_rel).setOnClickListener(this);
        }

        frag_title_menu = (ImageView) _view.findViewById(R.id.frag_title_menu);
        // The menu icon is replaced with a back arrow, and its click finishes the host activity.
        frag_title_menu.setImageResource(R.drawable.button_back);
        frag_title_menu.setOnClickListener(this);
        orderdate = (TextView) _view.findViewById(R.id.orderdate);
        order_order = (RelativeLayout) _view.findViewById(R.id.order_order);
        order_order.setOnClickListener(this);
        username = (TextView) _view.findViewById(R.id.username);
        user_user = (RelativeLayout) _view.findViewById(R.id.user_user);
        user_user.setOnClickListener(this);
        order_more = (ImageView) _view.findViewById(R.id.order_more);
        tochou = (RelativeLayout) _view.findViewById(R.id.tochou);
        tochou.setOnClickListener(this);
        invi_code = (RelativeLayout) _view.findViewById(R.id.invi_code);
        invi_code.setOnClickListener(this);
        order_list_bu = (RelativeLayout) _view.findViewById(R.id.order_list_bu);
        order_list_bu.setOnClickListener(this);

        tochou_text = (TextView) _view.findViewById(R.id.tochou_text);
        invicode_text = (TextView) _view.findViewById(R.id.invicode_text);
        orderlist_text = (TextView) _view.findViewById(R.id.orderlist_text);
        TextView title_tv = (TextView) _view.findViewById(R.id.frag_title_tv);
        title_tv.setTextColor(getResources().getColor(R.color.black));

    }

    /**
     * A non-empty stored id counts as logged in. Then the three hint texts are hidden, the id
     * becomes the username, the login row is made non-clickable and the logout row is shown.
     * Otherwise the "点击登录" prompt and the hints appear and logout is hidden.
     */
    private void initData() {
        phone = sp.get("id");
        date = sp.get("time");
        vip = sp.getBoolean("vip");
        if (phone != null && !phone.equals("") && phone.length() > 0) {
            tochou_text.setVisibility(View.GONE);
            invicode_text.setVisibility(View.GONE);
            orderlist_text.setVisibility(View.GONE);
            username.setText(phone);
            user_user.setClickable(false);
            login_quit.setVisibility(View.VISIBLE);
        } else {
            username.setText("点击登录");
            user_user.setClickable(true);
            tochou_text.setVisibility(View.VISIBLE);
            invicode_text.setVisibility(View.VISIBLE);
            orderlist_text.setVisibility(View.VISIBLE);
            login_quit.setVisibility(View.GONE);
        }
        setDate();
        // This runs after setDate and overrides whatever row state setDate chose. Only a non-vip
        // user gets the "去订阅" prompt back with a clickable row, even if setDate had shown a date.
        order_more.setVisibility(View.GONE);
        order_order.setClickable(false);
        if (!vip) {
            orderdate.setText("去订阅");
            order_more.setVisibility(View.VISIBLE);
            order_order.setClickable(true);
        }
    }

    /**
     * Prefers the stored time and falls back to end. The value must have at least ten characters
     * and three hyphen-separated parts, otherwise substring or the array index throws. A
     * one-character month gets a leading zero before the parts are joined again as year-month-day.
     */
    private void setDate() {
        if (date != null && date.length() > 0 && !date.equals("")) {
            date = date.substring(0, 10);
            dates = date.split("-");
            if (dates[1].length() < 2) {
                dates[1] = "0" + dates[1];
                orderdate.setText(dates[0] + "-" + dates[1] + "-" + dates[2]);
            } else {
                orderdate.setText(dates[0] + "-" + dates[1] + "-" + dates[2]);
            }
        } else {
            // Only the end fallback changes the row: a stored end disables the subscription row,
            // and no value at all shows the "去订阅" prompt with a clickable row.
            date = sp.get("end");
            if (date != null && date.length() > 0 && !date.equals("")) {
                date = date.substring(0, 10);
                dates = date.split("-");
                if (dates[1].length() < 2) {
                    dates[1] = "0" + dates[1];
                    orderdate.setText(dates[0] + "-" + dates[1] + "-"
                            + dates[2]);
                } else {
                    orderdate.setText(dates[0] + "-" + dates[1] + "-"
                            + dates[2]);
                }
                order_more.setVisibility(View.GONE);
                order_order.setClickable(false);
            } else {
                orderdate.setText("去订阅");
                order_more.setVisibility(View.VISIBLE);
                order_order.setClickable(true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("tag", " frag onResume");
        // Only time is reread on each resume, so a date bought or renewed on another screen shows
        // up here. The login labels and vip state are not refreshed.
        date = sp.get("time");
        setDate();
        // The camera result arrives before onResume, so rotating and cropping are deferred until
        // the fragment is back in front.
        if (takePhoto) {
            takePhoto();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frag_title_menu:
                if (backMain) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.putExtra("backMain", true);
                    startActivity(intent);
                }
                getActivity().finish();
                break;
            case R.id.invi_code:
                // The flag is stored before the login check, so isClick hides the badge next time
                // even if the tap was sent to LoginActivity.
                sp.put("isInviteClick", true);
                phone = sp.get("id");
                if (phone != null && !phone.equals("") && phone.length() > 0) {
                    Intent intentMyIn = new Intent(getActivity(),
                            MyInViCodeActivity.class);
                    startActivity(intentMyIn);
                } else {
                    Intent intent5 = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivity(intent5);
                }
                break;
            case R.id.user_user:
                Intent intent2 = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent2);
                break;
            case R.id.tochou:
                sp.put("isChouClick", true);
                phone = sp.get("id");
                if (phone != null && !phone.equals("") && phone.length() > 0) {
                    Intent intentChou = new Intent(getActivity(),
                            PriceActivity.class);
                    // Started with request code 0, which matches none of the four codes
                    // onActivityResult handles, so its result is ignored.
                    startActivityForResult(intentChou, 0);
                } else {
                    Intent intent4 = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivity(intent4);
                }
                break;
            case R.id.order_order:
                Intent intent3 = new Intent(getActivity(),
                        OrderNewActivity.class);
                startActivity(intent3);
                break;
            case R.id.order_list_bu:
                phone = sp.get("id");
                if (phone != null && !phone.equals("") && phone.length() > 0) {
                    Intent intentUser = new Intent(getActivity(),
                            UserExpireActivity.class);
                    startActivity(intentUser);
                } else {
                    Intent intent6 = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivity(intent6);
                }
                break;
            case R.id.login_quit:
                // The dialog is shown first and only then gets the custom layout in its window.
                // The two buttons are looked up in that window.
                AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                        .create();
                alertDialog.show();
                Window window = alertDialog.getWindow();
                window.setContentView(R.layout.dialog_loginout);
                TextView logindialog_ok = (TextView) window
                        .findViewById(R.id.loginout_ok);
                TextView logindialog_cancle = (TextView) window
                        .findViewById(R.id.loginout_cancle);
                logindialog_cancle
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                logindialog_ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // This local SpHelper shadows the field for the rest of the handler.
                        SpHelper sp = new SpHelper(getActivity());
                        if ("mobile".equals(sp.get("loginType"))) {
                            // deleteSession reads access_token and id to build its headers, so it
                            // has to run before the lines below clear them.
                            deleteSession();
                        }
                        sp.put("id", null);
                        sp.put("phone", "");
                        sp.put("divice", "");
                        sp.put("pass", "");
                        sp.put("vip", false);
                        sp.put("time", "");
                        sp.put("end", "");
                        sp.put("face", "");
                        sp.put("user_code", "");
                        sp.put("invite_num", "");
                        sp.put("loginType", "");
                        sp.put("start", "");
                        sp.put("access_token", "");
                        sp.clearShouCang();
                        // Event 6 is also posted after a successful avatar upload. Subscribers
                        // handle it and then the host activity is replaced by LoginActivity.
                        EventBus.getDefault().post(
                                new EventBusMainBean(6));
                        Intent intent6 = new Intent(getActivity(),
                                LoginActivity.class);
                        startActivity(intent6);
                        getActivity().finish();
                    }
                });
                break;

            case R.id.user_icon_rel:
                showIconPop();
                break;
            case R.id.mima:
                Intent intent = new Intent(getActivity(), PassMoActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Sends a DELETE to REFRESH_SESSION with the stored token and id as headers. Both callbacks
     * are empty, so logout goes on whatever the server answers.
     */
    private void deleteSession() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Access-Token", new SpHelper(getActivity()).get("access_token"));
        headers.put("Mobile", new SpHelper(getActivity()).get("id"));
        new SimpleService().requestDelete(getActivity(), 0, headers, MUrl.REFRESH_SESSION, new InterfaceCallback() {
            @Override
            public void onSuccess(Object o) {

            }

            @Override
            public void onFailed(int code, String strMsg) {

            }
        });
    }

    /**
     * Each badge is hidden once its click flag is stored, or whenever the installed version string
     * differs from the literal. So a badge shows only on that exact version until its row is
     * tapped.
     */
    private void isClick() {
        SpHelper sp = new SpHelper(getActivity());
        if (sp.getBoolean("isChouClick")
                || !new Utils().getVersion(getActivity()).equals("2.2.3")) {
            chou_img.setVisibility(View.GONE);
        }
        if (sp.getBoolean("isInviteClick")
                || !new Utils().getVersion(getActivity()).equals("2.2.3")) {
            invite_img.setVisibility(View.GONE);
        }
    }

    /**
     * 选择图片
     */
    private void showIconPop() {
        // Creates SD_PATH so the cropper can later write circleIcon.png there.
        circleIcon.getParentFile().mkdirs();
        View popView = LayoutInflater.from(getActivity()).inflate(
                R.layout.userinfo_popwindow, null);
        TextView take_photo = (TextView) popView.findViewById(R.id.take_photo);
        take_photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mDialog is assigned and shown further down before any option can be tapped, so
                // it is not null when these listeners run.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                // EXTRA_OUTPUT makes the camera write the full image to icon.png instead of
                // returning a thumbnail. onActivityResult and takePhoto read it from that fixed
                // path.
                cameraFile = new File(MainActivity.SD_PATH, "icon.png");
                cameraFile.getParentFile().mkdirs();
                startActivityForResult(
                        new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                                MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                        TAKE_CAMERA_PICTURE);
            }
        });
        TextView album = (TextView) popView.findViewById(R.id.album);
        album.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                Intent intent;
                // Below KitKat a generic image GET_CONTENT is used; from KitKat on, ACTION_PICK on
                // external media images. Either result returns as TAKE_ALBUM_PICTURE.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                } else {
                    intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                }
                startActivityForResult(intent, TAKE_ALBUM_PICTURE);
            }
        });
        popView.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                });
        // Builds a bottom sheet: the content is stretched to at least the display width, the
        // window sits at the bottom, and the x/y offsets are 0.
        mDialog = new Dialog(getActivity(), R.style.ActionSheetDialogStyle);
        popView.setMinimumWidth(((WindowManager) getActivity().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());
        mDialog.setContentView(popView);
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow
                .getAttributes();
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        mDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so backing out of the camera, album or crop
        // keeps the current avatar.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TAKE_CAMERA_PICTURE) {// 裁剪照相图片
                takePhoto = true;
            } else if (requestCode == TAKE_ALBUM_PICTURE) {
                // Resolves the picked content URI to a file path through the DATA column; without
                // a cursor the URI path is used as a file path, and without a path the content URI
                // itself goes to the cropper.
                Cursor cursor = getActivity().getContentResolver().query(
                        data.getData(), null, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    int columnIndex = cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA);
                    // A missing DATA column gives index -1. The null path then sends the original
                    // content URI to the cropper.
                    String picturePath = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                    cursor.close();
                    cropImageUri(picturePath != null ? Uri.fromFile(new File(picturePath)) : data.getData(), 800, 800,
                            CROP_ALBUM_PICTURE);
                } else {
                    cropImageUri(Uri.fromFile(new File(data.getData()
                            .getPath())), 800, 800, CROP_ALBUM_PICTURE);
                }
            } else if (requestCode == CROP_CAMERA_PICTURE) {
                // Both crop branches upload circleIcon.png, which cropImageUri named as every
                // crop's output.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                uploadImage();
            } else if (requestCode == CROP_ALBUM_PICTURE) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                uploadImage();
            }

        }
    }

    /**
     * Reads the photo's rotation with BitmapUtils.readPictureDegree. A non-zero value, for example
     * 90, decodes icon.png, rotates it by that amount and rewrites the file as JPEG before
     * cropping. At 0 the file is cropped as taken.
     */
    private void takePhoto() {
        // Cleared first so that a resume triggered while the cropper is open does not start
        // another crop.
        takePhoto = false;
        int degree = BitmapUtils
                .readPictureDegree(MainActivity.SD_PATH + "/icon.png");
        if (degree != 0) {
            Bitmap persionBitmap = BitmapFactory.decodeFile(MainActivity.SD_PATH
                    + "/icon.png");
            persionBitmap = BitmapUtils.toturn(persionBitmap, degree);
            FileOutputStream outputStream = null;
            BufferedOutputStream bos = null;
            cameraFile = new File(MainActivity.SD_PATH + "/icon.png");
            try {
                outputStream = new FileOutputStream(cameraFile);
                bos = new BufferedOutputStream(outputStream);
                // Quality 100 JPEG is written back under the icon.png name. The cropper is given
                // the same path at the end of this method.
                persionBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
                outputStream.close();
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        cameraFile = new File(MainActivity.SD_PATH, "icon.png");
        if (cameraFile != null && cameraFile.exists()) {
            cropImageUri(Uri.fromFile(new File(cameraFile.getAbsolutePath())),
                    800, 800, CROP_CAMERA_PICTURE);
        }
    }

    /**
     * Compresses circleIcon.png toward 200 * 1024 = 204800 bytes and base64-encodes it. Any
     * exception leaves base64 null, and then nothing is sent.
     */
    private void uploadImage() {
        String base64 = null;
        try {
            byte[] imageBytes = BitmapUtils.compressImage(MainActivity.SD_PATH
                    + "/circleIcon.png", 200 * 1024L);
            base64 = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (base64 != null) {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Access-Token", new SpHelper(getActivity()).get("access_token"));
            headers.put("Mobile", new SpHelper(getActivity()).get("id"));
            // Sign is the MD5 of (MD5 of the base64 text, then a fixed string literal, then the
            // stored id), so the server can check the payload and the account together.
            headers.put("Sign", Utils.stringToMD5(Utils.stringToMD5(base64) + "YOUR_SIGN_SECRET" + sp.get("id")));
            AjaxParams params = new AjaxParams();
            params.put("face", base64);
            new SimpleService().requestPut(getActivity(), 0, headers, params, MUrl.UPLOAD_ICON, new InterfaceCallback() {
                @Override
                public void onSuccess(Object o) {
                    try {
                        JSONObject object = new JSONObject(o.toString());
                        // Only code "201" is treated as success. The returned face URL is saved,
                        // loaded into the round avatar and announced with event 6. Other codes and
                        // onFailed leave the avatar unchanged.
                        if ("201".equals(object.optString("code"))) {
                            JSONObject data = object.getJSONObject("data");
                            sp.put("face", data.getString("face"));
                            Picasso.with(getActivity()).load(sp.get("face")).transform(new CircleTransform()).into(face_imageView);
                            EventBus.getDefault().post(new EventBusMainBean(6));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int code, String strMsg) {

                }
            });
        }
    }

    /**
     * Asks a crop activity for a 1:1 crop of outputX by outputY (800 by 800 from both callers)
     * without scaling. The result is written as JPEG to circleIcon.png instead of returned in the
     * intent, and it comes back under requestCode.
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(circleIcon));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // lets the cropper read a picked content URI
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Theme "1" to "4" select the spring, summer, autumn and winter colours; "5" or a missing or
     * empty theme select default_pic. Any other value leaves the logout text colour unchanged.
     */
    private void changeBackground() {
        if (sp.get("theme") != null && !sp.get("theme").equals("")) {
            if (sp.get("theme").equals("1")) {
                quit_login.setTextColor(
                        getActivity().getResources().getColor(R.color.spring));
            } else if (sp.get("theme").equals("2")) {
                quit_login.setTextColor(
                        getActivity().getResources().getColor(R.color.summer));
            } else if (sp.get("theme").equals("3")) {
                quit_login.setTextColor(
                        getActivity().getResources().getColor(R.color.autumn));
            } else if (sp.get("theme").equals("4")) {
                quit_login.setTextColor(
                        getActivity().getResources().getColor(R.color.winter));
            } else if (sp.get("theme").equals("5")) {
                quit_login.setTextColor(getActivity().getResources()
                        .getColor(R.color.default_pic));
            }
        } else {
            quit_login.setTextColor(getActivity().getResources()
                    .getColor(R.color.default_pic));
        }
    }

    /**
     * Only read when the back button is tapped, so it takes effect for any tap that comes after
     * this call.
     */
    public void setBackMain(boolean isStart) {
        backMain = isStart;
    }
}
