/*
 * Estimates storage space from a list of goods. findAllType fetches every goods type, and fillData
 * groups them under one parent GoodsType per type name for the expandable list. GoodsType events
 * posted to EventBus add or subtract an item's volume from the number in tv_total_size, and that
 * label is the only store of the running total. The next button passes the total as "size" to
 * ChoiceShopActivity, and reset zeroes every count and the total. EventBus registration in
 * initData is paired with unregistration in onDestroy.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.util.AbToastUtil;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.ChoiceShopActivity;
import com.brirenia.chinaselfstorage.adpter.RoomCountAdapter;
import com.brirenia.chinaselfstorage.api.NetConfig;
import com.brirenia.chinaselfstorage.api.request.dealstorage.FindAllRoomTypeRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.dealstorage.FindAllRoomTypeResponse;
import com.brirenia.chinaselfstorage.bean.GoodsType;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 
 * 
 * @Description:物品清单
 * 
 */
public class RoomCountFragment extends BaseFragment {

	@ViewInject(R.id.lv_room_count)//可展开的列表
	private ExpandableListView lv_room_count;
	@ViewInject(R.id.id_frag_room_count_total)//所选物品的总体积
	private TextView tv_total_size;
	private RoomCountAdapter mAdapter;
	private List<GoodsType> mdatas;

	@Override
	protected void initData() {
		setActionBarDefault("空间估算", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		}, null, null);
		mdatas = new ArrayList<GoodsType>();
		findAllType();
		// Once registered, EventBus delivers GoodsType events to onEventMainThread on the main
		// thread.
		EventBus.getDefault().register(this);
	}

	
	/**
	 * 
	 * @Description:通过网络接口获取物品列表
	 */
	private void findAllType() {
		FindAllRoomTypeRequest findAllRoomTypeRequest=new FindAllRoomTypeRequest();
		findAllRoomTypeRequest.start(context, new APIResponseHandler<FindAllRoomTypeResponse>() {

			@Override
			public void handleResponse(FindAllRoomTypeResponse response) {
				if (getActivity() != null) {
					setContentShown(true);
					if (response.getStatus() == NetConfig.POST_OK) {
						// An empty list is handled like a failed request and offers the same
						// retry.
						if (response.getDatas() == null || response.getDatas().size() == 0) {
							postErro();
						} else {
							fillData(response.getDatas());
						}
					} else {
						postErro();
					}
				}

			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if (getActivity() != null) {
					setContentShown(true);
					postErro();
				}
			}
		});
	}

	/**
	 * 
	 * @Description:填充数据
	 */
	protected void fillData(final List<GoodsType> datas) {
		// The TreeSet drops duplicate type names and sorts the rest by String order. "其他" is then
		// moved to the end, e.g. B, 其他, A becomes A, B, 其他.
		Set<String> typeSet = new TreeSet<String>();
		for (GoodsType type : datas) {
			typeSet.add(type.getGoodsType());
		}
		List<String> typeNames = new ArrayList<String>();
		String other = "";
		for (String key : typeSet) {
			if (!"其他".equals(key)) {
				typeNames.add(key);
			} else {
				other = key;
			}

		}
		// other stays empty unless "其他" was among the names.
		if (!TextUtils.isEmpty(other)) {
			typeNames.add(other);
		}
		for (String name : typeNames) {
			GoodsType group = new GoodsType();
			group.setGoodsType(name);
			List<GoodsType> groupDatas = new ArrayList<GoodsType>();
			// Each group scans the whole list, so items keep the server's order within their
			// group.
			for (GoodsType type : datas) {
				if (type.getGoodsType().equals(name)) {
					groupDatas.add(type);
				}
			}
			group.setDatas(groupDatas);
			// fillData runs only after a non-empty success, while retries follow only failures, so
			// groups are never added twice by a retry.
			mdatas.add(group);
		}
		mAdapter = new RoomCountAdapter(context, mdatas);
		lv_room_count.setAdapter(mAdapter);
	}

	/**
	 * 
	 * @Description:失败回调
	 */
	protected void postErro() {
		postErroTry(new IpostErroCallBack() {

			@Override
			public void callBack() {
				findAllType();
			}
		});
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.frag_room_count_layout, null);
		ViewUtils.inject(this, v);
		return v;
	}

	/**
	 * 
	 * @Description:OnClick点击事件
	 */
	@OnClick({ R.id.bt_room_count_next, R.id.id_frag_room_count_reset })
	public void OnClick(View view) {
		if (view.getId() == R.id.bt_room_count_next) {// 选择商家
			// The total is read back from the label; 0 means nothing was chosen, and the screen
			// stays put with a toast.
			double size = Double.parseDouble(tv_total_size.getText().toString());
			if (size == 0) {
				AbToastUtil.showCustomerToast(context, "请选择你所要存储的物品");
			} else {
				Intent intent = new Intent(context, ChoiceShopActivity.class);
				intent.putExtra("size", size);
				startActivity(intent);
			}
		} else if (view.getId() == R.id.id_frag_room_count_reset) {// 重置数量
			if (mdatas == null)
				return;
			// Writing "0" keeps the label parseable by both this handler and onEventMainThread.
			tv_total_size.setText("0");
			for (GoodsType goodsType : mdatas) {
				if (goodsType != null && goodsType.getDatas() != null && goodsType.getDatas().size() > 0) {
					for (GoodsType type : goodsType.getDatas()) {
						type.setCount(0);
					}
				}
			}
			if (mAdapter != null) {
				// The adapter holds the same GoodsType objects, so invalidating it redraws the
				// zeroed counts.
				mAdapter.notifyDataSetInvalidated();
			}

		}
	}

	/**
	 * 
	 * @Description:用了EventBus更新数据
	 */
	public void onEventMainThread(GoodsType dataBean) {
		double total;
		if (TextUtils.isEmpty(tv_total_size.getText().toString())) {
			total = 0;
		} else {
			total = Double.parseDouble(tv_total_size.getText().toString());
		}
		// Building BigDecimals from strings avoids binary rounding, e.g. 0.1 plus 0.2 shows 0.3
		// rather than 0.30000000000000004.
		BigDecimal currTotal = new BigDecimal(String.valueOf(total));
		BigDecimal currVolume = new BigDecimal(String.valueOf(dataBean.getVolumn()));
		// Any other opt type leaves the total unchanged.
		if (dataBean.getOptType() == GoodsType.OptType.ADD) {
			tv_total_size.setText(currTotal.add(currVolume).doubleValue() + "");
		} else if (dataBean.getOptType() == GoodsType.OptType.DECREASE) {
			tv_total_size.setText(currTotal.subtract(currVolume).doubleValue() + "");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
}
