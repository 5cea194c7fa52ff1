/*
 * Lets the user choose how to pay for an order that the calling activity passes as a serializable
 * extra named "order". It shows that order's number, amount and description, highlights the
 * current choice, and switches between WeChat and Alipay on tap. Confirming sets the activity
 * result to Constant.PAY_RESULT, puts the chosen type under "type" and finishes the activity.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.util.AbStrUtil;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.bean.PayOrder;
import com.brirenia.chinaselfstorage.global.Constant;

/**
 * 选择支付方式: 显示订单(编号, 金额, 描述), 选微信或支付宝后确认, 以结果码200和 type=支付方式 返回.
 * 这里不调用支付SDK, 是否付款由调用的页面再向服务器确认.
 */
public class PaymentModeFragment extends BaseFragment {

	@ViewInject(R.id.detail_number)
	private TextView tv_orderNo;

	@ViewInject(R.id.tv_rmb)
	private TextView tv_fee;

	@ViewInject(R.id.body)
	private TextView tv_body;

	@ViewInject(R.id.rl_pay_wechat)
	private View rl_pay_wechat;

	/**
	 * Bound to the rl_pay_bank id, but it selects the Alipay option.
	 */
	@ViewInject(R.id.rl_pay_bank)
	private View rl_pay_alipay;

	/* 选中的支付方式 */
	private String payType = Constant.WECHAT_PAY;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_payment_mode_layout, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	protected void initData() {
		setActionBarDefault("支付方式", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		}, null, null);
		// When the extra is absent the three text views keep their layout text, and the page still
		// works.
		PayOrder order = (PayOrder) getActivity().getIntent().getSerializableExtra("order");
		if (order != null) {
			tv_orderNo.setText("订单编号: " + AbStrUtil.parseEmpty(order.getOrderNo()));
			// Two decimals are always shown, for example a fee of 12.5 displays as "支付金额: 12.50元".
			tv_fee.setText("支付金额: " + String.format("%.2f", order.getFee()) + "元");
			tv_body.setText(AbStrUtil.parseEmpty(order.getOrderBody()));
		}
		// Marks the default WeChat option as selected before the first tap.
		choicePayType(payType);
		setContentShown(true);
	}

	private void choicePayType(String type) {
		payType = type;
		// Exactly one of the two rows is selected for either known type.
		rl_pay_wechat.setSelected(Constant.WECHAT_PAY.equals(type));
		rl_pay_alipay.setSelected(Constant.ALIPAY.equals(type));
	}

	/**
	 * ViewUtils.inject in initView binds this method to the three ids.
	 */
	@OnClick({ R.id.rl_pay_wechat, R.id.rl_pay_bank, R.id.bt_confirm })
	public void onClick(View v) {
		if (v.getId() == R.id.rl_pay_wechat) {
			choicePayType(Constant.WECHAT_PAY);
		} else if (v.getId() == R.id.rl_pay_bank) {
			choicePayType(Constant.ALIPAY);
		} else if (v.getId() == R.id.bt_confirm) {
			getActivity().setResult(Constant.PAY_RESULT, new Intent().putExtra("type", payType));
			getActivity().finish();
		}
	}
}
