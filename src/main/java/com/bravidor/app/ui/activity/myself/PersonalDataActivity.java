/*
 * Shows the signed-in user's profile and lets them change the avatar, nickname and phone, open the
 * password screen, or sign out. Profile values are read from the BuProcessor login user when the
 * screen starts, and nickname and phone edits come back through onActivityResult under request
 * codes 600 and 700. A new avatar goes from PhotoDialog to the camera or gallery, then to the
 * system crop screen under request 819. The cropped image is JPEG-encoded and uploaded, and the
 * avatar URL the server returns replaces the stored login user's avatar. Sign-out clears the login
 * user and returns to the login screen whether the server call succeeds or fails, and the activity
 * closes itself when the EventBus delivers command 19501.
 */
package com.bravidor.app.ui.activity.myself;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravidor.app.R;
import com.bravidor.app.base.BaseActivity;
import com.bravidor.app.bean.ResponseData;
import com.bravidor.app.business.BuProcessor;
import com.bravidor.app.business.GLRequestApi;
import com.bravidor.app.business.manage.eventmanage.GLEvent;
import com.bravidor.app.business.manage.eventmanage.GLEventFactory;
import com.bravidor.app.globe.LoginUser;
import com.bravidor.app.helper.SharePreferenceUtil;
import com.bravidor.app.ui.activity.startup.LoginNewActivity;
import com.bravidor.app.ui.dialogFragments.DialogHelper;
import com.bravidor.app.ui.dialogFragments.PhotoDialog;
import com.bravidor.app.utils.DLog;
import com.bravidor.app.utils.ImageLoaderUtil;
import com.bravidor.app.views.CircleImageView;
import com.bravidor.app.views.ItemView;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PersonalDataActivity extends BaseActivity implements View.OnClickListener, PhotoDialog.OnClickListener {
    private RelativeLayout headImageLayout;//头像布局
    private CircleImageView headImage;//头像
    private ItemView userNameItem, nicknameItem, phoneItem;
    private ItemView modifyPasswordItem;
    private Button exitButton;//退出登陆

    /**
     * Target file for the camera capture. openCamera sets it and onActivityResult reads it back
     * when request code 1 returns, so it must keep its value between the two calls.
     */
    private File photoFile;

    /**
     * nickName and phone hold the values shown in their rows. They are passed to the editor
     * screens and replaced when those screens return with result code 601 or 701.
     */
    private String nickName;
    private String phone;
    /**
     * Bitmap returned by the crop screen in its "data" extra. It is only encoded for upload; the
     * avatar shown on screen is reloaded from the URL the server returns.
     */
    private Bitmap avatarBitmap;//用户头像

    @Override
    public void initView() {
        headImageLayout = (RelativeLayout) findViewById(R.id.head_img_rl);
        headImage = (CircleImageView) findViewById(R.id.head_img);
        userNameItem = (ItemView) findViewById(R.id.niv_user_name);
        nicknameItem = (ItemView) findViewById(R.id.niv_nickname);
        phoneItem = (ItemView) findViewById(R.id.niv_phone);
        modifyPasswordItem = (ItemView) findViewById(R.id.niv_modified_psw);
        exitButton = (Button) findViewById(R.id.exit_btn);
    }

    @Override
    public void initData() {
        // Every row's clicks go to onClick below, which switches on the view id.
        nicknameItem.setOnClickListener(this);
        phoneItem.setOnClickListener(this);
        modifyPasswordItem.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        headImageLayout.setOnClickListener(this);
    }

    @Override
    public void initListener() {
        // Values are read straight from the current BuProcessor login user: userName fills the
        // nickname row and loginName fills the user name row.
        nickName = BuProcessor.getInstance().getLoginUser().userName;
        phone = BuProcessor.getInstance().getLoginUser().phone;
        // user_img is the placeholder drawable until the avatar URL loads.
        ImageLoader.getInstance().displayImage(BuProcessor.getInstance().getLoginUser().userAvatar, headImage, ImageLoaderUtil.buildDisplayOptions
                (R.drawable.user_img));
        userNameItem.setRightText(BuProcessor.getInstance().getLoginUser().loginName);
        nicknameItem.setRightText(nickName);
        phoneItem.setRightText(phone);
    }

    /**
     * 打开图库
     */
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Both branches send the same intent and differ only in request code (3 or 0).
        // onActivityResult treats both codes the same way by cropping the returned URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // Android 4.4及以上系统
            startActivityForResult(intent, 3);
        } else { // 以下系统
            startActivityForResult(intent, 0);
        }
    }

    /**
     * 打开相机
     */
    public synchronized void openCamera() {
        // The pic cache directory must exist before a path inside it is handed to the camera app.
        File fileDir = SharePreferenceUtil.getCacheFile(this, "pic");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // The file name is the stored userCode followed by the current time in milliseconds, so
        // userCode "abc" at 1234 ms gives "abc1234.jpg" and repeated captures get distinct names.
        photoFile = new File(fileDir, SharePreferenceUtil.getInstance().getString(this, "userCode")
                + System.currentTimeMillis() + ".jpg");

        Intent intent = new Intent();
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = Uri.fromFile(photoFile);
        // EXTRA_OUTPUT makes the camera write the image to photoFile instead of returning it in
        // the result intent, which is why case 1 reads the file rather than data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result except RESULT_CANCELED passes this check, including the custom codes 601
        // and 701 that the editor screens return.
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 0:// 如果是直接从相册获取
                    if (data != null) {
                        cropImage(data.getData());
                    }
                    break;
                case 3:// 如果是从相册获取4.4+
                    if (data != null) {
                        cropImage(data.getData());
                    }
                    break;
                case 1:// 如果是照相
                    // The capture result carries no image here, so success is judged only by
                    // photoFile existing on disk.
                    if (photoFile != null && photoFile.exists()) {
                        cropImage(Uri.fromFile(photoFile));
                    }
                    break;
                // Crop results arrive under the same request code that cropImage passes to
                // startActivityForResult.
                case 819:// 如果是调用相机裁剪
                    handleCropResult(data);
                    break;
                case 600:// 编辑昵称请求码
                    // Only result code 601 carries a new nickname, read from the "nickName" extra.
                    // Any other result leaves the row unchanged.
                    if (resultCode == 601) {
                        nickName = data.getStringExtra("nickName");
                        nicknameItem.setRightText(nickName);
                    }
                    break;
                case 700://编辑手机号请求码
                    // The phone editor follows the same pattern: result code 701 with the "mobile"
                    // extra.
                    if (resultCode == 701) {
                        phone = data.getStringExtra("mobile");
                        phoneItem.setRightText(phone);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理裁剪后的头像
     */
    private void handleCropResult(Intent data) {
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // The try covers both encoding and upload. If the "data" extra is missing,
                // compressBitmap throws on the null bitmap, the exception is printed, and no
                // upload is made.
                try {
                    //取得缩略图
                    avatarBitmap = extras.getParcelable("data");
                    byte[] cropedFileByte = compressBitmap(avatarBitmap);//保存图片的文件字节数组
                    uploadAvatar(cropedFileByte);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 调系统的图片裁剪进行照片裁剪
     */
    public void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 360);
        intent.putExtra("outputY", 360);
        // return-data asks for the cropped bitmap inside the result intent itself, where
        // handleCropResult reads it under the "data" key.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 819);
    }

    /**
     * 上传头像
     */
    private void uploadAvatar(byte[] jpeg) {
        // The loading dialog is dismissed in both the success and the error listener.
        showLoadingDialog(0, "");
        // The body map stays empty. The JPEG bytes go to changeAvatar as its last argument,
        // alongside a multipart content type header.
        Map<String, String> bodyParams = new HashMap<String, String>();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "multipart/form-data");
        GLRequestApi.getInstance().changeAvatar(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {
                dismissLoadingDialog();
                // Only code 0 updates the stored user and the view, but the server message is
                // toasted for every response, success or not.
                if (response.code == 0) {
                    response.parseData(LoginUser.class);
                    LoginUser loginUser = (LoginUser) response.parsedData;
                    if (loginUser != null) {
                        updateUserAvatar(loginUser.userAvatar);
                    }
                }
                showToast(response.message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                showNetworkError(error);
            }
        }, bodyParams, headers, jpeg);
    }

    /**
     * Builds a fresh LoginUser rather than changing the current one. sessionId, phone, userName
     * and loginName are copied and only userAvatar is new, so any other LoginUser field keeps its
     * default. After storing it, the method posts event 19401 and reloads the circle view from the
     * new URL.
     */
    private void updateUserAvatar(String userAvatar) {
        LoginUser loginUser = new LoginUser();
        loginUser.sessionId = BuProcessor.getInstance().getLoginUser().sessionId;
        loginUser.phone = BuProcessor.getInstance().getLoginUser().phone;
        loginUser.userAvatar = userAvatar;
        loginUser.userName = BuProcessor.getInstance().getLoginUser().userName;
        loginUser.loginName = BuProcessor.getInstance().getLoginUser().loginName;
        BuProcessor.getInstance().setLoginUser(loginUser);
        EventBus.getDefault().post(GLEventFactory.create(19401, 0));

        ImageLoader.getInstance().displayImage(userAvatar, headImage, ImageLoaderUtil.buildDisplayOptions(R.drawable.user_img));
    }

    /**
     * Encodes at JPEG quality 100 into memory and returns the bytes. A null bitmap makes compress
     * throw.
     */
    public byte[] compressBitmap(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    @Override
    public void onOptionSelected(int type) {
        switch (type) {
            case 1:
                openCamera();
                break;
            case 2:
                openGallery();
                break;
            default:
                break;
        }
    }

    /**
     * This activity is the dialog's click listener, so the user's choice arrives in
     * onOptionSelected.
     */
    private void showPhotoDialog() {
        PhotoDialog photoDialog = new PhotoDialog(this);
        photoDialog.buildDialog()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setClickListener(this)
                .show();
    }

    private void showExitDialog() {
        // The logout request only starts when the dialog's confirm listener runs.
        DialogHelper.showMessageDialog(this, "温馨提示", "确定退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLogout();
            }
        });
    }

    private void requestLogout() {
        showLoadingDialog(0, "");
        Map<String, String> bodyParams = new HashMap<String, String>();
        GLRequestApi.getInstance().logout(new Response.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData response) {
                dismissLoadingDialog();
                // The success toast shows only for code 0, but the local logout runs for every
                // response.
                if (response.code == 0) {
                    showToast(response.message);
                }
                logout(PersonalDataActivity.this);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                // On a network error the user is still signed out locally, and the error is shown
                // afterwards.
                logout(PersonalDataActivity.this);
                showNetworkError(error);
            }
        }, bodyParams);
    }

    /**
     * Clears the stored user, then stores an empty LoginUser in its place. It then posts event
     * 19401, finishes this activity and every activity BuProcessor tracks, and starts the login
     * screen.
     */
    private void logout(FragmentActivity activity) {
        BuProcessor.getInstance().clearLoginUser();
        BuProcessor.getInstance().setLoginUser(new LoginUser());
        EventBus.getDefault().post(GLEventFactory.create(19401, 0));
        activity.finish();
        BuProcessor.getInstance().finishAllActivities();
        // startActivity still works here because finish only schedules the activity to close.
        startActivity(new Intent(this, LoginNewActivity.class));
    }

    /**
     * 打开下一个页面，并携带一个String
     *
     * @param extraMsg 携带的String
     * @param clazz    要打开的Activity
     */
    private void openActivityWithExtra(String extraMsg, Class<? extends Activity> clazz) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra("extraStr", extraMsg);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The avatar row opens the camera or gallery chooser.
            case R.id.head_img_rl://头像
                showPhotoDialog();
                break;
            case R.id.niv_nickname://昵称
                Intent nickNameIntent = new Intent(PersonalDataActivity.this, NickNameActivity.class);
                nickNameIntent.putExtra("nickName", nickName);
                // Request 600 pairs with result code 601 in onActivityResult.
                startActivityForResult(nickNameIntent, 600);
                break;
            case R.id.niv_phone://绑定手机号
                Intent newPhoneIntent = new Intent(PersonalDataActivity.this, NewPhoneActivity.class);
                newPhoneIntent.putExtra("mobile", phone);
                // Request 700 pairs with result code 701 in onActivityResult.
                startActivityForResult(newPhoneIntent, 700);
                break;
            case R.id.niv_modified_psw://修改密码
                // Opens the password screen with an empty "extraStr" extra, and no result is
                // expected back.
                openActivityWithExtra("", ModifyPasswordActivity.class);
                break;
            case R.id.exit_btn://退出登录
                showExitDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate runs. The activity then subscribes to the
        // default EventBus so onEventMainThread receives events.
        setContentView(R.layout.ac_personal);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        applyDefaultTint();
    }

    @Override
    public void onEventMainThread(GLEvent event) {
        //处理接收到的事件
        DLog.error(simpleName, event.toString());
        // Every event is logged, but only command 19501 has an effect: it closes this screen.
        switch (event.command) {
            case 19501:
                finish();
                break;
        }
    }

}
