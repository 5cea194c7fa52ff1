/*
 * Shows the cart saved in the local PackageReceivedGoods table, keeps its total, and lets the user
 * remove goods or go on to order. A worker thread reads all rows into shopCarts and posts
 * FILL_DATA or DB_ERRO to the handler. The handler then builds the list or shows a toast. The
 * total text in tv_account gates ordering: a zero total blocks the order screen.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbMathUtil;
import ab.util.AbToastUtil;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.PackageReceivedSureOrderActivity;
import com.brirenia.chinaselfstorage.adpter.ShoppingCarAdapter;
import com.brirenia.chinaselfstorage.bean.PackageReceivedGoods;
import com.brirenia.chinaselfstorage.global.Constant;

import java.util.ArrayList;
import java.util.List;

public class PackageReceivedShoppingCarFragment extends BaseFragment
{
	// 获取数据
	protected static final int FILL_DATA = 0;
	/**
	 * Message codes the loading thread posts to handler.
	 */
	protected static final int DB_ERRO = 1;

	@ViewInject(R.id.lv_shopping_car)
	private ListView lv_shopping_car;

	@ViewInject(R.id.id_frag_shoppingcar_account)
	private TextView tv_account;

	protected View initView(LayoutInflater inflater)
	{
		View view = inflater.inflate(R.layout.package_received_shopping_car, null);
		ViewUtils.inject(this, view);
		setContentShown(true);
		return view;
	}

	protected void initData()
	{
		dbUtils = DbUtils.create(context);
		setActionBarDefault("购物车", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getActivity().finish();
			}
		}, null, null);
		// Starts empty so shopCarts is not null before the worker replaces it.
		shopCarts = new ArrayList<PackageReceivedGoods>();
		getMyShoppingCarts();
	}

	private ShoppingCarAdapter adapter;

	// 在主线程里面处理消息并更新UI界面
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (getActivity() == null) return;
			if (msg.what == FILL_DATA)
			{
				// A null or empty cart offers to leave the screen and shows a 0.00 total, without
				// building an adapter.
				if (shopCarts == null || shopCarts.size() <= 0)
				{
					showWarningDialog2("提示", "哎呀!购物车空空的,赶紧去购物吧...", "确定", new SweetAlertDialog.OnSweetClickListener()
					{
						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog)
						{
							sweetAlertDialog.dismiss();
							getActivity().finish();
						}
					}, "取消", new SweetAlertDialog.OnSweetClickListener()
					{

						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog)
						{
							sweetAlertDialog.dismiss();
						}
					});
					tv_account.setText("0.00");
					return;
				}

				adapter = new ShoppingCarAdapter(context, shopCarts, R.layout.package_received_shopping_car_item, null);
				adapter.setShoppingCarCallBack(new ShoppingCarAdapter.IShoppingCarCallBack()
				{

					@Override
					public void callBack(final PackageReceivedGoods good)
					{
						try
						{
							// The total is recomputed first, so it follows the good's new count.
							setTotal();
							// At count 1 the user is asked before removal. Confirm drops the good
							// from the list and the database and turns the dialog into a success
							// notice. Cancel keeps it and writes its count. Other counts are
							// written at once.
							if (good.getCount() == 1)
							{
								showWarningDialog2("提示", "是否移除该商品?", "确定",
										new SweetAlertDialog.OnSweetClickListener()
										{

											@Override
											public void onClick(SweetAlertDialog sweetAlertDialog)
											{
												shopCarts.remove(good);
												adapter.notifyDataSetChanged();
												sweetAlertDialog.setTitleText("").setContentText("移除成功!").setConfirmText("确定")
														.showCancelButton(false).setCancelClickListener(null).setConfirmClickListener(null).changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
												try
												{
													dbUtils.delete(good);
													// The total is recomputed only after the delete
													// succeeds.
													setTotal();
												} catch (DbException e)
												{
												}

											}
										}, "取消", new SweetAlertDialog.OnSweetClickListener()
										{

											@Override
											public void onClick(SweetAlertDialog sweetAlertDialog)
											{
												sweetAlertDialog.dismiss();
												try
												{
													dbUtils.update(good);
												} catch (DbException e)
												{
												}
											}
										});
							} else
							{
								dbUtils.update(good);
							}
						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				});
				lv_shopping_car.setAdapter(adapter);
				setTotal();
			} else if (msg.what == DB_ERRO)
			{
				AbToastUtil.showCustomerToast(context, "哎呀!崩溃了,请重试...");
			}
		};
	};
	private DbUtils dbUtils;
	private List<PackageReceivedGoods> shopCarts;

	private void getMyShoppingCarts()
	{
		new Thread()
		{
			public void run()
			{
				try
				{
					// Read off the main thread; the handler reads shopCarts only after this
					// message is posted.
					shopCarts = dbUtils.findAll(PackageReceivedGoods.class);
					handler.sendEmptyMessage(FILL_DATA);
				} catch (DbException e)
				{
					handler.sendEmptyMessage(DB_ERRO);
				}
			}
		}.start();
	}

	@OnClick({ R.id.bt_sure_order })
	public void OnClick(View v)
	{
		switch (v.getId())
		{
		case R.id.bt_sure_order:
			// The total text decides: "0.00" parses to 0 and blocks the order; any other total
			// opens the order screen with PAY_REQUEST, whose reply arrives in onActivityResult.
			if (Double.parseDouble(tv_account.getText().toString()) == 0)
			{
				AbToastUtil.showCustomerToast(context, "请选择需要的物品");
			} else
			{
				Intent intent = new Intent(context, PackageReceivedSureOrderActivity.class);
				startActivityForResult(intent, Constant.PAY_REQUEST);
			}
			break;
		}
	}

	/**
	 * 设置合计
	 */
	private void setTotal()
	{
		if (shopCarts == null || shopCarts.size() <= 0)
		{
			tv_account.setText("0.00");
			return;
		}
		double total = 0d;
		for (PackageReceivedGoods good : shopCarts)
		{
			// Sum of count × price over all goods, rounded to 2 places: 3 at 4.5 plus 1 at 2 gives
			// 15.5.
			total += good.getCount() * good.getGoodsPrice();
		}
		tv_account.setText(AbMathUtil.round(total, 2) + "");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (getActivity() == null) return;
		// Order screen returned PAY_RESULT: only the in-memory list is cleared, and FILL_DATA then shows
		// the empty-cart dialog.
		if (requestCode == Constant.PAY_REQUEST && resultCode == Constant.PAY_RESULT)
		{
			shopCarts.clear();
			adapter.notifyDataSetChanged();
			handler.sendEmptyMessage(FILL_DATA);
		}
	}

}
