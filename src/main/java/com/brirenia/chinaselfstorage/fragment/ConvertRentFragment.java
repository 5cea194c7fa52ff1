/*
 * Moves an existing storage order to a new space. It reads the current Storage from the hosting
 * activity's "order" extra, asks the server to estimate costs for the size the user typed, shows
 * the deposits and total, then submits the order. Each estimate copies its figures into
 * currStorage, which confirmOrder sends, and filldata tags the total label "1" or "2", which the
 * confirm reply reads to choose payment or refund. On the payment path PaymentModeActivity returns
 * a pay type through onActivityResult, which starts doLocalPay to report the payment, with one
 * retry after a network error.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbStrUtil;
import ab.util.AbToastUtil;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.PaymentModeActivity;
import com.brirenia.chinaselfstorage.api.NetConfig;
import com.brirenia.chinaselfstorage.api.request.dealstorage.ConfirmConvertRentOrderRequest;
import com.brirenia.chinaselfstorage.api.request.dealstorage.ConvertAndReletPayRequest;
import com.brirenia.chinaselfstorage.api.request.dealstorage.ConvertRentCountRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.dealstorage.ConfirmConvertRentOrderResponse;
import com.brirenia.chinaselfstorage.api.response.dealstorage.ConvertAndReletPayResponse;
import com.brirenia.chinaselfstorage.api.response.dealstorage.ConvertRentCountResponse;
import com.brirenia.chinaselfstorage.bean.PayOrder;
import com.brirenia.chinaselfstorage.bean.Storage;
import com.brirenia.chinaselfstorage.global.Constant;

/**
 * 
 * 转仓
 *
 */
public class ConvertRentFragment extends BaseFragment
{

	/**
	 * Size input that the estimate request sends as raw text; the estimate button only shows a
	 * toast while it is empty.
	 */
	@ViewInject(R.id.id_cover_rent_size)
	private EditText id_cover_rent_size;

	@ViewInject(R.id.relet_cost_oldeposit)
	private TextView relet_cost_oldeposit;

	@ViewInject(R.id.relet_cost_newdeposit)
	private TextView relet_cost_newdeposit;

	@ViewInject(R.id.relet_cost_payamount)
	private TextView relet_cost_payamount;

	@ViewInject(R.id.relet_cost_totalpay)
	private TextView relet_cost_totalpay;


	/**
	 * Besides its refund/payment wording, this label's tag carries the direction ("1" refund, "2"
	 * payment) that the confirm reply reads.
	 */
	@ViewInject(R.id.tv_total_cost_hint)
	private TextView tv_total_cost_hint;

	/**
	 * Loading dialog for the confirm request, made non-cancelable in confirmOrder so nothing else
	 * can be pressed until a reply or error arrives.
	 */
	private Dialog dialog;

	/**
	 * Order being moved. Each successful estimate overwrites five of its fields, and confirmOrder
	 * reads them back. If the extra is missing it stays null, and neither button sends a request.
	 */
	private Storage currStorage;

	/**
	 * Separate from dialog so that the estimate and confirm callbacks each dismiss only their own
	 * loader.
	 */
	private Dialog mProgressDialog;

	/**
	 * Failed network attempts of doLocalPay in the current payment round; onActivityResult sets it
	 * back to 0 before each round.
	 */
	private int payFailures;

	/**
	 * Order returned by the confirm call. It goes to PaymentModeActivity, gets a pay type on
	 * return, and is then sent by doLocalPay.
	 */
	private PayOrder payOrder;
	
	@Override
	protected void initData()
	{

		currStorage = (Storage) getActivity().getIntent().getSerializableExtra("order");

		setActionBarDefault("转仓", new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				getActivity().finish();
			}
		}, null, null);
	}

	@Override
	protected View initView(LayoutInflater inflater)
	{
		View view = inflater.inflate(R.layout.frag_convert_rent_layout, null);

		ViewUtils.inject(this, view);

		setContentShown(true);
		return view;
	}

	
	/**
	 * Both buttons reach this handler through xUtils injection. The two checks are separate ifs,
	 * but a view has one id, so at most one branch runs.
	 */
	@OnClick(
	{ R.id.id_covert_rent_reckon, R.id.bt_order_confirm })
	public void OnClick(View v)
	{

		if (v.getId() == R.id.id_covert_rent_reckon)
		{

			if (!TextUtils.isEmpty(id_cover_rent_size.getText().toString()))
			{
				getOrderInfo();
			} else
			{
				AbToastUtil.showCustomerToast(context, context.getResources().getString(R.string.input_pwd_hints));
			}
		}

		// Confirm does not require an estimate first; without one, the submitted figures are
		// whatever the Storage from the intent carried.
		if (v.getId() == R.id.bt_order_confirm && currStorage != null)
		{
			confirmOrder();
		}
	}

	private void confirmOrder()
	{
		dialog = createLoadingDialog(context, "订单提交中,请稍候...");
		dialog.setCancelable(false);
		dialog.show();
		// The figures sent come from the last estimate, not from the current text in the size
		// field, so editing the size without estimating again submits the old numbers.
		ConfirmConvertRentOrderRequest request = new ConfirmConvertRentOrderRequest(currStorage.getNewStorageId(), currStorage.getStorageOrderId(), currStorage
				.getStorageOrderDetailId(), currStorage.getNewDeposit(), currStorage.getPayAmount(), currStorage.getTotalPrice());

		request.start(context, new APIResponseHandler<ConfirmConvertRentOrderResponse>()
		{

			@Override
			public void handleResponse(ConfirmConvertRentOrderResponse response)
			{

				// The reply can arrive after the fragment has left its activity; with no activity
				// there is no UI to update, so the reply is dropped.
				if (ConvertRentFragment.this.getActivity() == null)
					return;

				if (dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
				}

				// Status 100 means the order was accepted. The tag written in filldata (before any
				// estimate, the layout's "2") then decides: "2" opens payment, anything else is a
				// refund and the screen closes.
				if (response.getStatus() == NetConfig.POST_OK)
				{
					// 需要付款
					if ("2".equals(tv_total_cost_hint.getTag().toString()))
					{
						payOrder = response.getOrder();
						// If the server returns no order, no payment screen opens and the user
						// stays here with the loader already closed.
						if (payOrder != null)
						{
							Intent intent = new Intent(context, PaymentModeActivity.class);
							intent.putExtra("order", response.getOrder());
							// Started from the fragment, not the activity, so this fragment's
							// onActivityResult receives the PAY_REQUEST result.
							ConvertRentFragment.this.startActivityForResult(intent, Constant.PAY_REQUEST);
						}
					} else
					{
						AbToastUtil.showCustomerToast(context, "退款已退到您的账户中，请注意查收...");
						getActivity().finish();
					}
				} else
				{
					confirmErro();
				}

			}

			@Override
			public void handleError(String errorCode, String errorMessage)
			{

				if (ConvertRentFragment.this.getActivity() == null)
					return;
				if (dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
				}

				confirmErro();
			}

		});
	}

	/**
	 * Retry calls confirmOrder again with the same currStorage values, which shows a fresh loading
	 * dialog; cancel only closes the prompt.
	 */
	private void confirmErro()
	{
		showErroDialog("提示", "订单提交失败,是否重试？", "确定", new SweetAlertDialog.OnSweetClickListener()
		{
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog)
			{
				sweetAlertDialog.dismiss();
				confirmOrder();
			}
		}).setCancelText("取消").setCancelClickListener(new SweetAlertDialog.OnSweetClickListener()
		{
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog)
			{
				sweetAlertDialog.dismiss();
			}
		});
	}

	/**
	 * Sends the order id, the current storage id, the size text and the shop id. Nothing happens
	 * when currStorage is null.
	 */
	private void getOrderInfo()
	{
		if (currStorage != null)
		{
			mProgressDialog = createLoadingDialog(context, "空间估算中,请稍候...");
			mProgressDialog.show();
			ConvertRentCountRequest request = new ConvertRentCountRequest(currStorage.getStorageOrderId(), currStorage.getStorageId(), id_cover_rent_size.getText().toString(), currStorage.getShopId());
			request.start(context, new APIResponseHandler<ConvertRentCountResponse>()
			{

				@Override
				public void handleResponse(ConvertRentCountResponse response)
				{

					if (ConvertRentFragment.this.getActivity() == null)
						return;

					if (mProgressDialog != null && mProgressDialog.isShowing())
					{
						mProgressDialog.dismiss();
					}

					setContentShown(true);

					if (response.getStatus() == NetConfig.POST_OK)
					{
						// Only these five fields are replaced; every other field of currStorage
						// keeps the value it had from the intent.
						Storage storage = response.getStorage();
						if (storage != null)
						{
							currStorage.setNewDeposit(storage.getNewDeposit());
							currStorage.setOldDeposit(storage.getOldDeposit());
							currStorage.setPayAmount(storage.getPayAmount());
							currStorage.setTotalPrice(storage.getTotalPrice());
							currStorage.setNewStorageId(storage.getNewStorageId());
							filldata();
							return;
						}
					} else if (response.getStatus() == 200)
					{
						AbToastUtil.showCustomerToast(context, "亲，您需要的空间太大了哦");
						return;
					}

					// Reached for any other status, and also for a success status that carries no
					// storage.
					AbToastUtil.showCustomerToast(context, "哎呀!崩溃了,请重试...");
				}

				@Override
				public void handleError(String errorCode, String errorMessage)
				{

					if (ConvertRentFragment.this.getActivity() == null)
						return;

					if (mProgressDialog != null && mProgressDialog.isShowing())
					{
						mProgressDialog.dismiss();
					}

					setContentShown(true);

					// Uses the server's message when there is one, otherwise a generic
					// crash-and-retry text.
					AbToastUtil.showCustomerToast(context, TextUtils.isEmpty(errorMessage) ? "哎呀!崩溃了,请重试..." : errorMessage);
				}

			});

		}
	}

	/**
	 * Example: a total price of -35.5 sets the refund wording and tag "1" and shows "35.5". A
	 * total of 0 counts as payment and gets tag "2".
	 */
	protected void filldata()
	{

		if (currStorage != null)
		{
			relet_cost_newdeposit.setText(currStorage.getNewDeposit() + "");
			relet_cost_oldeposit.setText(currStorage.getOldDeposit() + "");
			relet_cost_payamount.setText(currStorage.getPayAmount() + "");

			double money = currStorage.getTotalPrice();

			if (money < 0)
			{
				// 退款
				tv_total_cost_hint.setText("总共退还");
				tv_total_cost_hint.setTag("1");
			} else
			{
				// 付款
				tv_total_cost_hint.setText("总共支付");
				tv_total_cost_hint.setTag("2");
			}
			// Shows the magnitude only, since the label text already states the direction.
			relet_cost_totalpay.setText(AbStrUtil.parseEmpty(Math.abs(money) + ""));
		}
	}

	/**
	 * Reports the paid order to the server. On success it sets PAY_RESULT on the hosting activity
	 * and finishes it.
	 */
	private void doLocalPay()
	{
		ConvertAndReletPayRequest request = new ConvertAndReletPayRequest(payOrder);

		request.start(context, new APIResponseHandler<ConvertAndReletPayResponse>()
		{
			@Override
			public void handleResponse(ConvertAndReletPayResponse response)
			{
				if (ConvertRentFragment.this.getActivity() == null)
					return;
				if (response.getStatus() == NetConfig.POST_OK)
				{
					AbToastUtil.showCustomerToast(context, "付款成功");
					ConvertRentFragment.this.getActivity().setResult(Constant.PAY_RESULT);
					ConvertRentFragment.this.getActivity().finish();
				} else
				{
					payErro();
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage)
			{

				if (ConvertRentFragment.this.getActivity() == null)
					return;
				// payFailures counts failed network attempts in this payment round. The first error
				// retries once and the second shows the error dialog. A non-100 status shows the
				// dialog at once, with no retry.
				if (++payFailures >= 2)
				{
					payErro();
				} else
				{
					doLocalPay();
				}
			}
		});
	}

	/**
	 * Shown as non-cancelable. Its confirm button opens the dialer with R.string.link_number
	 * filled in through ACTION_DIAL, which does not place the call; an exception while starting it
	 * is caught and ignored.
	 */
	protected void payErro()
	{
		showErroDialog("提示", "支付异常,请联系客服...", "确定", new SweetAlertDialog.OnSweetClickListener()
		{
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog)
			{
				sweetAlertDialog.dismiss();
				try
				{
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + context.getResources().getString(R.string.link_number)));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				} catch (Exception e)
				{

				}
			}
		}).setCancelable(false);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		super.onActivityResult(requestCode, resultCode, data);
		
		if (getActivity() == null)
			return;
		
		// Only a PAY_RESULT for PAY_REQUEST continues; any other result code leaves the screen as
		// it is, with the order unpaid.
		if (requestCode == Constant.PAY_REQUEST && resultCode == Constant.PAY_RESULT)
		{
			if (data != null && !TextUtils.isEmpty(data.getStringExtra("type")))
			{
				// payOrder was checked non-null before the payment screen was launched, so it is
				// set when this result arrives. The server is told the pay type that screen chose.
				payOrder.setPayType(data.getStringExtra("type"));
			}

			// Reset so that each payment round gets its own single retry.
			payFailures = 0;
			doLocalPay();
		}
	}

}
