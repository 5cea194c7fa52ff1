/*
 * Collects a new delivery address: a contact name, a phone number, detail text, and a province,
 * city and district chosen from three spinners fed by a local database. The database is queried on
 * one background worker. Each result comes back through a Handler that stores the list in its
 * field and installs it in the matching spinner. Choosing a province queues a city lookup for its
 * code, and choosing a city queues a district lookup, so the spinners fill in that order. The
 * submit button checks the text fields and posts everything with the user's id; success closes the
 * activity with result 999.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.util.AbToastUtil;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.adpter.CityBaseAdapter;
import com.brirenia.chinaselfstorage.api.NetConfig;
import com.brirenia.chinaselfstorage.api.request.address.AddNewAddressRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.address.AddNewAddressResponse;
import com.brirenia.chinaselfstorage.bean.CityItem;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.db.dao.AddressDao;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MineNewAddressFragment extends BaseFragment implements
		AdapterView.OnItemSelectedListener {
	@ViewInject(R.id.id_frag_newadd_name)
	private ClearEditText et_name;
	@ViewInject(R.id.id_frag_newadd_phone)
	private ClearEditText et_phone;
	@ViewInject(R.id.id_frag_newadd_details)
	private ClearEditText et_details;
	@ViewInject(R.id.id_frag_updadd_province)
	private Spinner sp_province;
	@ViewInject(R.id.id_frag_updadd_city)
	private Spinner sp_city;
	@ViewInject(R.id.id_frag_updadd_dis)
	private Spinner sp_district;
	private User currUser;
	private AddressDao addDao;
	private List<CityItem> provinces;
	private List<CityItem> cities;
	private List<CityItem> districts;
	/**
	 * Message codes 0, 1 and 2, sent as what, tell handleMessage which list and spinner a lookup
	 * result belongs to.
	 */
	protected static final int FILL_PROVINCE = 0X000;
	protected static final int FILL_CITY = 0X001;
	protected static final int FILL_DISTRICT = 0X002;
	/**
	 * Created in initData with one thread, so the lookups and the final database close run one at
	 * a time, in the order they were queued.
	 */
	private ExecutorService mExecutorService;
	/**
	 * Built with the no-argument constructor, it delivers to the looper of the thread that creates
	 * the fragment, and that is where the spinners are updated.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == FILL_PROVINCE) { // 赋值省列表
				// The field is replaced even when the result is null or empty, but the spinner
				// then keeps its previous adapter, and onItemSelected's size check skips
				// selections on it. For example, a province whose lookup yields no cities leaves
				// the old cities showing, and picking one of them starts no district lookup.
				provinces = (List<CityItem>) msg.obj;
				if (provinces != null && provinces.size() > 0) {
					sp_province.setAdapter(new CityBaseAdapter(context,
							R.layout.spinner, provinces, sp_province));
				}
			} else if (msg.what == FILL_CITY) { // 赋值市区列表
				cities = (List<CityItem>) msg.obj;
				if (cities != null && cities.size() > 0) {
					sp_city.setAdapter(new CityBaseAdapter(context,
							R.layout.spinner, cities, sp_city));
				}
			} else if (msg.what == FILL_DISTRICT) { // 赋值县区列表
				districts = (List<CityItem>) msg.obj;
				if (districts != null && districts.size() > 0) {
					sp_district.setAdapter(new CityBaseAdapter(context,
							R.layout.spinner, districts, sp_district));
				}
			}
		}
	};

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.activity_newaddress, null);
		ViewUtils.inject(this, view);
		setContentShown(true);
		// These lists stay empty until the first lookup lands, so onItemSelected's checks test a
		// non-null list.
		provinces = new ArrayList<CityItem>();
		cities = new ArrayList<CityItem>();
		districts = new ArrayList<CityItem>();
		sp_province.setOnItemSelectedListener(this);
		sp_city.setOnItemSelectedListener(this);
		sp_district.setOnItemSelectedListener(this);
		return view;
	}

	@Override
	protected void initData() {
		mExecutorService = Executors.newFixedThreadPool(1);
		currUser = UserDao.getUser(context);
		setActionBarDefault("新增地址", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		}, null, null);
		// If the database cannot be opened, addDao stays null, every lookup is skipped and a
		// message says so. The form can still be sent with empty region names.
		try {
			addDao = new AddressDao(context);
			getAllProvince();
		} catch (Exception e1) {
			AbToastUtil.showCustomerToast(context, "哎呀!崩溃了,请重试...");
		}
	}

	/**
	 * 获取所有的省列表
	 */
	private void getAllProvince() {
		if (addDao != null) {
			final AddressDao dao = addDao;
			mExecutorService.execute(new Runnable() {
				public void run() {
					// The list goes with the message and replaces the field on the handler's
					// thread, so a selection always indexes the list its spinner shows.
					handler.obtainMessage(FILL_PROVINCE, dao.getAllProvince()).sendToTarget();
				}
			});
		}
	}

	/**
	 * 根据省获得指定的市区列表
	 */
	private void findCityByPro(final CityItem item) {
		// Called only from onItemSelected, which has already skipped items whose code is empty.
		if (addDao != null) {
			final AddressDao dao = addDao;
			mExecutorService.execute(new Runnable() {
				public void run() {
					handler.obtainMessage(FILL_CITY, dao.getCitiesByPcode(item.getCode())).sendToTarget();
				}
			});
		}
	}

	/**
	 * 根据市区获得指定的县区列表
	 */
	private void findDistrictByCity(final CityItem item) {
		if (addDao != null) {
			final AddressDao dao = addDao;
			mExecutorService.execute(new Runnable() {
				public void run() {
					handler.obtainMessage(FILL_DISTRICT, dao.getDistrictsByPcode(item.getCode())).sendToTarget();
				}
			});

		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the list held in the field for that spinner: choosing the third
		// province reads provinces.get(2) and queues a city lookup with its code. District choices
		// have no branch, because nothing depends on them.
		if (parent.getId() == R.id.id_frag_updadd_province) { // 获得选择的省列表
			if (provinces != null && provinces.size() > 0) {
				CityItem item = provinces.get(position);
				// An item without a code cannot be looked up, so no query is queued for it.
				if (item != null && !TextUtils.isEmpty(item.getCode())) {
					findCityByPro(item);
				}
			}
		} else if (parent.getId() == R.id.id_frag_updadd_city) {
			if (cities != null && cities.size() > 0) {
				CityItem item = cities.get(position);
				if (item != null && !TextUtils.isEmpty(item.getCode())) {
					findDistrictByCity(item);
				}
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@OnClick({ R.id.bt_newaddress_sure })
	public void OnClick(View view) {
		if (view.getId() == R.id.bt_newaddress_sure) {
			addNewAddress();
		}
	}

	/**
	 * 添加一个新的地址信息
	 */
	private void addNewAddress() {
		String name = et_name.getText().toString();
		String phone = et_phone.getText().toString();
		String detail = et_details.getText().toString();
		// The checks run in the order name, phone, detail. The first empty field gets a toast and
		// a shake and stops the submit, so only one field is flagged at a time. A field holding
		// only spaces is not empty and passes.
		if (TextUtils.isEmpty(name)) {
			AbToastUtil.showCustomerToast(context, "请输入联系人姓名");
			et_name.startShakeAnimation();
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			AbToastUtil.showCustomerToast(context, "请输入联系方式");
			et_phone.startShakeAnimation();
			return;
		}
		if (TextUtils.isEmpty(detail)) {
			AbToastUtil.showCustomerToast(context, "请输入详细地址");
			et_details.startShakeAnimation();
			return;
		}
		// Region names come from whatever each spinner shows; a spinner with no selection, as when
		// the database failed to open, sends an empty string.
		CityItem item_pro = (CityItem) sp_province.getSelectedItem();
		CityItem item_city = (CityItem) sp_city.getSelectedItem();
		CityItem item_dis = (CityItem) sp_district.getSelectedItem();
		String province = item_pro == null ? "" : item_pro.getName();
		String city = item_city == null ? "" : item_city.getName();
		String district = item_dis == null ? "" : item_dis.getName();
		AddNewAddressRequest request = new AddNewAddressRequest(
				currUser.getId(), name, phone, detail, province, city, district);
		request.start(context, new APIResponseHandler<AddNewAddressResponse>() {
			@Override
			public void handleResponse(AddNewAddressResponse response) {
				if (getActivity() != null) {
					// On success the calling activity gets result code 999 and this one closes;
					// any other status offers a retry.
					if (response.getStatus() == NetConfig.POST_OK) { // 成功
						getActivity().setResult(999);
						getActivity().finish();
					} else {
						postErro();
					}
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if (getActivity() != null) {
					AbToastUtil.showCustomerToast(context,
							TextUtils.isEmpty(errorMessage) ? "哎呀!崩溃了,请重试..."
									: errorMessage);
				}
			}
		});
	}

	/**
	 * 提交地址失败时提示重试
	 */
	private void postErro() {
		// The retry callback runs addNewAddress from the start, so the form is read and checked
		// again rather than the earlier values being resent.
		postErroTry(new IpostErroCallBack() {
			@Override
			public void callBack() {
				addNewAddress();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling the DAO makes later lookup calls skip submitting new work. Queued lookups keep
		// their own copy; the database closes on the worker after them, and the worker then ends.
		if (addDao != null) {
			final AddressDao dao = addDao;
			addDao = null;
			mExecutorService.execute(new Runnable() {
				public void run() {
					dao.closeDb();
				}
			});
		}
		// shutdown still runs the tasks already queued, including the close just added, but
		// refuses new ones.
		mExecutorService.shutdown();
	}
}
