/*
 * Shows the stored user's profile and lets them replace the portrait. onResume reloads the user
 * each time the screen returns, fills the name, phone and ID fields, and shows a rounded copy of
 * the remote head photo. Tapping the portrait row opens a dialog whose buttons start the camera or
 * the gallery. Either result goes to CropImageActivity, and the cropped file path comes back to
 * setBitmap, which uploads it. The fields filePath and mCurrentPhotoFile carry state from each
 * launch to onActivityResult, so they are set before startActivityForResult and read only when the
 * result arrives.
 */
package com.brirenia.chinaselfstorage.fragment;

import com.brirenia.chinaselfstorage.global.Constant;

import ab.util.AbAppUtil;
import ab.util.AbFileUtil;
import ab.util.AbImageUtil;
import ab.util.AbIntentUtil;
import ab.util.AbStrUtil;
import ab.util.AbToastUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.easeui.ui.EaseShowBigImageActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.CropImageActivity;
import com.brirenia.chinaselfstorage.activity.PersonInfoUpdateActivity;
import com.brirenia.chinaselfstorage.activity.PersonalInfoModifyActivity;
import com.brirenia.chinaselfstorage.api.request.mine.UpdatePortraitRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.mine.UpdatePortraitResponse;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.widget.percent.PercentRelativeLayout;
import com.brirenia.chinaselfstorage.api.NetConfig;

import java.io.File;

/**
 * @Package com.brirenia.chinaselfstorage.fragment
 * @Description: (个人信息)
 */
public class MinePersonInfoFragment extends BaseFragment {
    /**
     * The most recent avatar dialog made by selectImage; each dialog button branch dismisses it if
     * it is still showing, and it stays null until the portrait row is first tapped.
     */
    private Dialog editDailog;

    //相册请求码
    private static final int REQUEST_PICK_PICTURE = 6485;
    //拍照请求码
    private static final int REQUEST_TAKE_PICTURE = 6486;
    //裁剪完成
    private static final int REQUEST_CROP_PICTURE = 6487;

    /**
     * Path of the cropped picture returned by CropImageActivity; it is cleared before each camera
     * or gallery launch, so a crop that returns no data leaves it null and setBitmap uploads
     * nothing.
     */
    private String filePath;

    /**
     * Target file handed to the camera; onActivityResult later reads its path to start cropping.
     */
    private File mCurrentPhotoFile;

    /**
     * Used only for the delayed posts in initView and onActivityResult.
     */
    private Handler handler = new Handler();
    @ViewInject(R.id.id_frag_personal_img_head)
    private PercentRelativeLayout id_frag_personal_img_head;
    @ViewInject(R.id.personal_head)
    private ImageView personal_head;
    @ViewInject(R.id.id_frag_personal_layout_password)
    private PercentRelativeLayout id_frag_personal_layout_password;
    @ViewInject(R.id.id_frag_person_name)
    private TextView id_frag_person_name;
    @ViewInject(R.id.id_frag_person_phone)
    private TextView id_frag_person_phone;
    @ViewInject(R.id.id_frag_person_idcard)
    private TextView id_frag_person_idcard;
    @ViewInject(R.id.id_frag_person_password)
    private TextView id_frag_person_password;

    /**
     * Reloaded from UserDao on every onResume; setBitmap updates and saves it after a successful
     * upload, and the portrait branch of onClick reads its head photo.
     */
    private User currUser;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_personal_information, null);
        ViewUtils.inject(this, view);
        // Content is marked shown only after a 500 ms delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setContentShown(true);
            }
        }, 500);
        // A rounded default avatar stays in place until the remote load in onResume succeeds.
        Bitmap bm = AbImageUtil.drawableToBitmap(getResources().getDrawable(R.drawable.home_fragment_menu_user_avatar));
        //圆角
        personal_head.setImageBitmap(AbImageUtil.toRoundBitmap(bm));
        return view;
    }

    @Override
    protected void initData() {
        // The back action finishes the hosting activity.
        setActionBarDefault("个人信息",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                },
                null, null);

    }

    @Override
    public void onResume() {
        super.onResume();
        // 初始化数据
        currUser = UserDao.getUser(context);
        // With no stored user, the fields and the default avatar are left as they are.
        if(currUser != null) {
            id_frag_person_name.setText(AbStrUtil.parseEmpty(currUser.getUserName()));
            id_frag_person_phone.setText(AbStrUtil.parseEmpty(currUser.getMobile()));
            id_frag_person_idcard.setText(AbStrUtil.parseEmpty(currUser.getIdCard()));
            // The image is loaded as a bitmap rather than straight into the view, so it can be
            // rounded before it is set; on failure or cancel the previous avatar stays. The URL is
            // SERVICE_URL plus "app/" plus the stored path, the same form used for the full-size
            // viewer.
            ImageLoader.getInstance().loadImage(Constant.SERVICE_URL + "app/" + currUser.getHeadPhoto(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    //圆角
                    personal_head.setImageBitmap(AbImageUtil.toRoundBitmap(loadedImage));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    @OnClick({R.id.id_frag_personal_img_head, R.id.id_frag_personal_layout_password,
            R.id.id_frag_personal_name, R.id.id_frag_personal_phone, R.id.id_frag_personal_idcard,
            R.id.avatar_change_take_picture_layout, R.id.avatar_change_choose_image_layout,
            R.id.ll_cancle, R.id.personal_head})
    public void onClick(View view) {
        // One handler serves both the page rows and the avatar dialog buttons, because selectImage
        // injects this same object into the dialog view; ids matched by no branch do nothing.
        if (view.getId() == R.id.id_frag_personal_img_head) {
            selectImage();
        } else if (view.getId() == R.id.id_frag_personal_layout_password) {
            AbIntentUtil.startA(getActivity(), PersonalInfoModifyActivity.class);

        } else  if (view.getId() == R.id.avatar_change_take_picture_layout){
            // The dialog is closed before the camera starts.
            if (editDailog != null && editDailog.isShowing()) {
                editDailog.dismiss();
            }
            try {
                filePath = null;
                // The name is the current time in milliseconds, so each press gets a new file in
                // the image download directory; filePath is cleared just above so a stale crop
                // path cannot be uploaded.
                String mFileName = System.currentTimeMillis() + ".jpg";
                mCurrentPhotoFile = new File(AbFileUtil.getImageDownloadDir(context), mFileName);
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
                intent.putExtra("return-data", true);
                startActivityForResult(intent, REQUEST_TAKE_PICTURE);
            } catch (Exception e) {
                // Reached when building the file or starting the camera throws, for example when
                // no activity handles the capture intent.
                AbToastUtil.showCustomerToast(context, "未找到系统相机程序");
            }
        } else if (view.getId() == R.id.avatar_change_choose_image_layout) {
            if (editDailog != null && editDailog.isShowing()) {
                editDailog.dismiss();
            }
            filePath = null;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);// Pick an item from the data
            intent.setType("image/*");//从所有图片中进行选择
            try{
                // Unlike the camera branch, a failure to start the gallery is only logged.
                startActivityForResult(intent, REQUEST_PICK_PICTURE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view.getId() == R.id.ll_cancle) {
            if (editDailog != null && editDailog.isShowing()) {
                editDailog.dismiss();
            }
        } else if(view.getId() == R.id.id_frag_personal_name){
            // 姓名
            AbIntentUtil.startA(getActivity(), PersonInfoUpdateActivity.class);
        } else if(view.getId() == R.id.id_frag_personal_phone){
            // 手机号
            AbIntentUtil.startA(getActivity(), PersonInfoUpdateActivity.class);
        } else if(view.getId() == R.id.id_frag_personal_idcard){
            // 身份证
            AbIntentUtil.startA(getActivity(), PersonInfoUpdateActivity.class);
        } else if(view.getId() == R.id.personal_head){
            // Opens the full-size viewer only when a head photo path is stored; while the default
            // avatar shows, nothing happens.
            if(currUser != null && !TextUtils.isEmpty(currUser.getHeadPhoto())) {
                Intent intent = new Intent(context, EaseShowBigImageActivity.class);
                intent.putExtra("secret", "");
                intent.putExtra("remotepath", Constant.SERVICE_URL + "app/" + currUser.getHeadPhoto());
                startActivity(intent);
            }
        }
    }

    private void selectImage() {
        // A new dialog is built on every tap; inject binds the take-picture, choose-image and
        // cancel buttons in its layout to onClick.
        editDailog = new Dialog(context, R.style.loading_dialog2);//创建Dialog并设置样式主题
        View mView = View.inflate(context, R.layout.layout_avatar, null);
        ViewUtils.inject(this, mView);
        // The width is half the screen width, e.g. 540 px on a 1080 px screen, and the height
        // fills the parent.
        editDailog.setContentView(mView, new LinearLayout.LayoutParams(AbAppUtil.getDisplayMetrics(context).widthPixels / 2, LinearLayout.LayoutParams.MATCH_PARENT));//设置布局
        editDailog.show();
    }

    private void cropImg(String path) {
        // A null or empty path, such as when the gallery Uri yields no path, shows a not-found
        // toast instead of cropping.
        if (!TextUtils.isEmpty(path)) {
            Intent intent = new Intent(context, CropImageActivity.class);
            intent.putExtra("PATH", path);
            // The crop result comes back through onActivityResult with REQUEST_CROP_PICTURE and a
            // "PATH" extra.
            startActivityForResult(intent, REQUEST_CROP_PICTURE);
        } else {
            AbToastUtil.showCustomerToast(context, "未找到该图片");
        }
    }

    /**
     * Sends the cropped picture at filePath to the server as the new portrait. On success the
     * stored user keeps the new head photo path and the picture shows; the file is deleted once
     * the server has answered. Nothing happens when filePath is null or empty.
     */
    private void setBitmap() {
        if (!TextUtils.isEmpty(filePath)) {
            final File file = new File(filePath);
            // Uses the user loaded by an earlier onResume; the upload reports back through the
            // handler below.
            new UpdatePortraitRequest(currUser.getId(), file).start(context, new APIResponseHandler<UpdatePortraitResponse>() {
                @Override
                public void handleResponse(UpdatePortraitResponse response) {
                    // getActivity() is checked because the reply can arrive after the fragment has
                    // left its activity; a status other than POST_OK is reported the same way as
                    // an error.
                    if (getActivity() != null && response.getStatus() == NetConfig.POST_OK) {
                        currUser.setHeadPhoto(response.getHeadPhoto());
                        UserDao.saveUser(context, currUser);
                        // The new portrait is decoded from the local cropped file before the
                        // delete below, so no second download is needed.
                        personal_head.setImageBitmap(AbImageUtil.toRoundBitmap(BitmapFactory.decodeFile(file.getPath())));
                    } else if (getActivity() != null) {
                        AbToastUtil.showCustomerToast(context, "修改失败");
                    }
                    file.delete();
                }

                @Override
                public void handleError(String errorCode, String errorMessage) {
                    if (getActivity() != null) {
                        AbToastUtil.showCustomerToast(context, "修改失败");
                    }
                    file.delete();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code routes to one step of the chain: pick or take, then crop, then upload.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PICK_PICTURE:
                // Only the presence of data is checked, not resultCode; a cancelled pick that
                // returns no data does nothing.
                if (data != null) {
                    Uri uri = data.getData();
                    cropImg(AbImageUtil.getPath(uri, MinePersonInfoFragment.this.getActivity()));
                }
                break;
            case REQUEST_TAKE_PICTURE:
                // 往往有些android机器上拍照无法返回Uri，所以这里只判断了resultCode，无法判断getData()）
                if (resultCode == Activity.RESULT_OK) {
                    // Cropping starts 100 ms later and uses the path of the file chosen before
                    // launch, not anything in data.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cropImg(mCurrentPhotoFile.getAbsolutePath());
                        }
                    }, 100);
                }
                break;
            case REQUEST_CROP_PICTURE:
                // 头像操作后的返回数据
                if (data != null) {
                    // A crop that returns no data keeps the null set at launch, so setBitmap then
                    // does nothing.
                    filePath = data.getStringExtra("PATH");
                }
                setBitmap();
                break;
            default:
                break;
        }
    }
}
