/*
 * Shows the profile tab. A round default avatar is drawn when the view is created, and on each
 * resume the stored user is read again to fill the name, integral and phone fields. The head photo
 * is then fetched from the server to replace the avatar. Tapping the avatar or any of the five
 * rows shows a toast with a label and opens the matching screen.
 */
package com.brirenia.chinaselfstorage.fragment;

import com.brirenia.chinaselfstorage.global.Constant;

import ab.util.AbImageUtil;
import ab.util.AbIntentUtil;
import ab.util.AbStrUtil;
import ab.util.AbToastUtil;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.MineAccountActivity;
import com.brirenia.chinaselfstorage.activity.MineAddressActivity;
import com.brirenia.chinaselfstorage.activity.MineMessageActivity;
import com.brirenia.chinaselfstorage.activity.MinePackageActivity;
import com.brirenia.chinaselfstorage.activity.MinePersonInfoActivity;
import com.brirenia.chinaselfstorage.activity.MineSettingActivity;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.db.dao.UserDao;

/**
 * 我的
 */
public class MineFragment extends BaseFragment {

	@ViewInject(R.id.img_mine_photo)
	private ImageView img_mine_photo;

	@ViewInject(R.id.id_mine_user_name)
	private TextView id_mine_user_name;

	@ViewInject(R.id.id_mine_user_integral)
	private TextView id_mine_user_integral;

	@ViewInject(R.id.id_mine_user_phone)
	private TextView id_mine_user_phone;
	
	private User currUser;

	/**
	 * The binding takes effect through ViewUtils.inject in initView; each id listed here needs a
	 * matching case in the switch.
	 */
	@OnClick(value = { R.id.img_mine_photo, R.id.pl_mine_address,
			R.id.pl_mine_account, R.id.pl_mine_package, R.id.pl_mine_message,
			R.id.pl_mine_setting })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.img_mine_photo:
			AbToastUtil.showToast(context, "图像");
			AbIntentUtil.startA(getActivity(), MinePersonInfoActivity.class);
			break;
		case R.id.pl_mine_address:
			AbToastUtil.showToast(context, "我的地址");
			AbIntentUtil.startA(getActivity(), MineAddressActivity.class);
			break;
		case R.id.pl_mine_account:
			AbToastUtil.showToast(context, "我的账户");
			AbIntentUtil.startA(getActivity(), MineAccountActivity.class);
			break;
		case R.id.pl_mine_package:
			AbToastUtil.showToast(context, "我的钱包");
			AbIntentUtil.startA(getActivity(), MinePackageActivity.class);
			break;
		case R.id.pl_mine_message:
			AbToastUtil.showToast(context, "我的消息");
			AbIntentUtil.startA(getActivity(), MineMessageActivity.class);
			break;
		case R.id.pl_mine_setting:
			AbToastUtil.showToast(context, "设置");
			AbIntentUtil.startA(getActivity(), MineSettingActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initData() {
		setActionBarDefault("我的", null, null, null);
		setContentShown(true);
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_home_mine, null);
		ViewUtils.inject(this, view);
		setContentShown(true);
		// The default avatar is set first, so the view has an image while the remote photo loads
		// or if it never arrives.
		Bitmap bm = AbImageUtil.drawableToBitmap(getResources().getDrawable(
				R.drawable.home_fragment_menu_user_avatar));
		img_mine_photo.setImageBitmap(AbImageUtil.toRoundBitmap(bm));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The user is read again on every resume, not once in initData, so changes made on the
		// other screens show when the user returns here.
		currUser = UserDao.getUser(context);
		if (currUser != null) {
			id_mine_user_name.setText(AbStrUtil.parseEmpty(currUser.getUserName()));
			// Appending "" turns the value into a String, so setText never takes it as a string
			// resource id.
			id_mine_user_integral.setText(currUser.getIntegral() + "");
			id_mine_user_phone.setText(AbStrUtil.parseEmpty(currUser.getMobile()));
			// The URL is the service base, then "app/", then the head photo path; a null path ends
			// the URL with the text "null".
			ImageLoader.getInstance().loadImage(
					Constant.SERVICE_URL + "app/" + 
							currUser.getHeadPhoto(), new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							// Only a completed load replaces the image; on failure or cancellation
							// the default avatar stays.
							img_mine_photo.setImageBitmap(AbImageUtil.toRoundBitmap(loadedImage));
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		}
	}
}
