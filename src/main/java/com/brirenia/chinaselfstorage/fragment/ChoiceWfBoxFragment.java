/*
 * Loads a single box's details from the server, shows its price, size, name and two images, and on
 * confirm passes the box, with the entered item count, to the fill-info screen. currWfBox stays
 * null until a load succeeds, so taps on confirm do nothing before that.
 */
package com.brirenia.chinaselfstorage.fragment;

import com.brirenia.chinaselfstorage.global.Constant;

import ab.util.AbStrUtil;
import ab.util.AbToastUtil;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.FillInfo_WfBoxActivity;
import com.brirenia.chinaselfstorage.api.NetConfig;
import com.brirenia.chinaselfstorage.api.request.wfbox.GetWfBoxInfoRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.wfbox.GetWfBoxInfoResponse;
import com.brirenia.chinaselfstorage.bean.WfBox;

public class ChoiceWfBoxFragment extends BaseFragment {
	/**
	 * Picture and head paths from the box are appended to the service URL plus "storage/" to form
	 * the image addresses.
	 */
	private static final String PHOTO_URL = Constant.SERVICE_URL + "storage/";

	@ViewInject(R.id.id_frag_choice_wfbox_pic)
	private ImageView iv_pic;
	@ViewInject(R.id.id_frag_choice_wfbox_len)
	private TextView tv_len;
	@ViewInject(R.id.id_frag_choice_wfbox_width)
	private TextView tv_width;
	@ViewInject(R.id.id_frag_choice_wfbox_height)
	private TextView tv_height;
	@ViewInject(R.id.id_frag_choice_wfbox_head)
	private ImageView iv_head;
	@ViewInject(R.id.id_frag_choice_wfbox_name)
	private TextView tv_name;
	@ViewInject(R.id.id_frag_choice_wfbox_price)
	private TextView tv_price;
	@ViewInject(R.id.id_frag_choice_wfbox_count)
	private EditText et_count;

	private WfBox currWfBox;

	@Override
	protected void initData() {
		setActionBarDefault("选择万福盒子", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		}, null, null);
		getWfBoxInfo();
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_choice_wfbox_layout, null);
		ViewUtils.inject(this, view);
		return view;
	}

	/**
	 * A response counts as success only with POST_OK and a non-null box; any other reply shows a
	 * generic toast, and a transport error shows the server message when it is non-empty.
	 */
	private void getWfBoxInfo() {
		GetWfBoxInfoRequest request = new GetWfBoxInfoRequest();
		request.start(context, new APIResponseHandler<GetWfBoxInfoResponse>() {

			@Override
			public void handleResponse(GetWfBoxInfoResponse response) {
				if (getActivity() != null) {
					setContentShown(true);
					if (response.getStatus() == NetConfig.POST_OK && response.getWfBox() != null) {
						currWfBox = response.getWfBox();
						fillData();
					} else {
						AbToastUtil.showCustomerToast(context, "哎呀!崩溃了,请重试...");
					}
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if (getActivity() != null) {
					setContentShown(true);
					AbToastUtil.showCustomerToast(context,
							TextUtils.isEmpty(errorMessage) ? "哎呀!崩溃了,请重试..." : errorMessage);
				}
			}
		});
	}

	protected void fillData() {
		if (currWfBox != null) {
			// Lengths get a "cm" suffix; the price is shown as its plain string form.
			tv_price.setText(currWfBox.getPrice() + "");
			tv_len.setText(currWfBox.getLenght() + "cm");
			tv_width.setText(currWfBox.getWidth() + "cm");
			tv_height.setText(currWfBox.getHeight() + "cm");
			tv_name.setText(AbStrUtil.parseEmpty(currWfBox.getName()));
			ImageLoader.getInstance().displayImage(PHOTO_URL + currWfBox.getPicture(), iv_pic);
			ImageLoader.getInstance().displayImage(PHOTO_URL + currWfBox.getHeadurl(), iv_head);
		}
	}

	@OnClick({ R.id.bt_choice_wfbox_confirm })
	public void OnClick(View view) {
		if (currWfBox != null) {
			if (view.getId() == R.id.bt_choice_wfbox_confirm) {
				// The check below relies on short-circuit order: the pattern test runs before
				// Integer.parseInt, so input such as "12a" or a ten-digit number is turned away
				// instead of throwing NumberFormatException. Nine digits top out at 999999999,
				// below Integer.MAX_VALUE.
				String number = et_count.getText().toString();
				// An empty field, anything but one to nine digits, or a count of 0 is rejected with
				// a prompt. Otherwise the count is stored on the box that is passed to the next
				// screen.
				if (TextUtils.isEmpty(number) || !number.matches("\\d{1,9}") || Integer.parseInt(number) == 0) {
					AbToastUtil.showCustomerToast(context, "请输入物品数量");
				} else {
					// The count is set on the box before it is put in the Intent, so the next
					// screen receives it.
					currWfBox.setCount(Integer.parseInt(number));
					Intent intent = new Intent(context, FillInfo_WfBoxActivity.class);
					intent.putExtra("wfbox", currWfBox);
					startActivity(intent);
				}
			}
		}
	}
}
