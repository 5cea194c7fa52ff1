/*
 * Lets the user pick a shop in the chosen city plus a rental start and end date, then sends the
 * assembled Storage to the plans screen. initData seeds the Storage with the "size" extra and
 * either asks for a city, which opens LocationActivity with request code 100, or loads the city's
 * shops. onActivityResult reloads when that screen returns result 101. A loaded list preselects
 * its first shop, and item taps move the single choice flag. One date dialog serves both date
 * fields: tv_choiced records which field a pick belongs to, so it is set before the dialog is
 * shown. Confirm checks the city, the shop, both dates and their order before moving on.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbStrUtil;
import ab.util.AbToastUtil;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.ChoicePlansActivity;
import com.brirenia.chinaselfstorage.activity.LocationActivity;
import com.brirenia.chinaselfstorage.adpter.ChoiceShopAdapter;
import com.brirenia.chinaselfstorage.api.NetConfig;
import com.brirenia.chinaselfstorage.api.request.dealstorage.FindAllShopsRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.dealstorage.FindAllShopsResponse;
import com.brirenia.chinaselfstorage.appication.BaseApplication;
import com.brirenia.chinaselfstorage.bean.ChoiceShopBean;
import com.brirenia.chinaselfstorage.bean.Storage;

import java.util.Calendar;
import java.util.List;

public class ChoiceShopFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	@ViewInject(R.id.lv_choice_shop)
	private ListView lv_choice_shop;
	@ViewInject(R.id.tv_choice_shop_start_date)
	private TextView tv_choice_shop_start_date;
	@ViewInject(R.id.tv_choice_shop_end_date)
	private TextView tv_choice_shop_end_date;
	private ChoiceShopAdapter adapter;
	/**
	 * The date field the next onDateSet writes to; OnClick points it at the start or end field
	 * just before showing the dialog.
	 */
	private TextView tv_choiced;
	private DatePickerDialog datePickerDialog;
	/**
	 * The shop currently marked as chosen; it is null before a list loads or after a city with no
	 * shops, and confirm refuses to continue while it is null.
	 */
	private ChoiceShopBean choicedData;
	/**
	 * The list from the last successful load; the adapter is built on this same list, so flag
	 * changes made here show after notifyDataSetChanged.
	 */
	private List<ChoiceShopBean> datas;
	private Storage currStorage;
	@ViewInject(R.id.tv_room_count_type)
	private TextView tv_room_count_type;
	private SweetAlertDialog dialog;
	private double size;

	@Override
	protected void initData() {
		// The rented size comes from the launching Intent and falls back to 0.0 when the extra is
		// absent.
		size = getActivity().getIntent().getDoubleExtra("size", 0.0);
		currStorage = new Storage();
		currStorage.setSize(size);
		
		setActionBarDefault("选择门店", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		}, null, null);

		initDateDialog();
		tv_room_count_type.setText(AbStrUtil.parseEmpty(BaseApplication.getChoicedCity()));
		// With no city stored yet, the loading state is ended and the user is sent to pick one;
		// request code 100 is the one onActivityResult checks.
		if (TextUtils.isEmpty(BaseApplication.getChoicedCity())) {
			setContentShown(true);
			dialog = showWarningDialog("提示", "请选择所在城市", "确定", new SweetAlertDialog.OnSweetClickListener() {

				@Override
				public void onClick(SweetAlertDialog sweetAlertDialog) {
					sweetAlertDialog.dismiss();
					Intent intent = new Intent(getActivity(), LocationActivity.class);
					startActivityForResult(intent, 100);
				}
			});
			dialog.show();
		} else {
			getAllChoices();
		}
	}

	/**
	 * Requests the shops for the city held in BaseApplication. Both callbacks check getActivity()
	 * so views are not touched once the fragment has left its activity.
	 */
	private void getAllChoices() {
		FindAllShopsRequest request = new FindAllShopsRequest(BaseApplication.getChoicedCity());
		request.start(context, new APIResponseHandler<FindAllShopsResponse>() {

			@Override
			public void handleResponse(FindAllShopsResponse response) {
				if (getActivity() != null) {
					setContentShown(true);
					// POST_OK with a non-empty list fills the list, an empty list shows the
					// no-shop prompt, and a null list offers a retry; status 200 is handled as no
					// shops, and any other status offers a retry.
					if (response.getStatus() == NetConfig.POST_OK) {

						if (response.getDatas()!=null) {
							if (response.getDatas().size() == 0) {
								noShopHint();
							} else {
								datas = response.getDatas();
								// Preselecting the first shop lets confirm succeed without a tap;
								// for three shops, index 0 is flagged and becomes choicedData.
								datas.get(0).setChoice(true);
								choicedData = datas.get(0);
								adapter = new ChoiceShopAdapter(context, datas, R.layout.choice_shop_item_layout,
										null);
								lv_choice_shop.setAdapter(adapter);
							}
						} else {
							postErro();
						}
						
					} else if (response.getStatus() == 200) {
						noShopHint();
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

	private void noShopHint() {
		// The previous city's shops and choice no longer apply.
		choicedData = null;
		lv_choice_shop.setAdapter(null);
		showWarningDialog("提示", "暂无门店信息", "确定", new SweetAlertDialog.OnSweetClickListener() {

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
				Intent intent = new Intent(getActivity(), LocationActivity.class);
				startActivityForResult(intent, 100);
			}
		});
	}

	/**
	 * Shows the base class's retry prompt; its callback calls getAllChoices again, so each retry
	 * is a fresh request for the current city.
	 */
	protected void postErro() {
		postErroTry(new IpostErroCallBack() {

			@Override
			public void callBack() {
				getAllChoices();
			}
		});
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_choice_shop_layout, null);
		// Injection fills lv_choice_shop and the other @ViewInject fields, so it must run before
		// the listener is attached.
		ViewUtils.inject(this, view);
		lv_choice_shop.setOnItemClickListener(this);
		return view;
	}

	/**
	 * Builds the single shared date dialog, starting on today's date taken from the device
	 * calendar.
	 */
	private void initDateDialog() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int monthOfYear = c.get(Calendar.MONTH);
		int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

		datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				Calendar result = Calendar.getInstance();
				// Midnight of the picked day, so both ends compare by date alone.
				result.clear();
				result.set(Calendar.YEAR, year);
				result.set(Calendar.MONTH, monthOfYear);
				result.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				tv_choiced.setTag(result);
				// Calendar.MONTH is zero-based, so 1 is added for display; a month index of 2
				// shows as 3.
				tv_choiced.setText(year + "年" + (monthOfYear + 1) + "月" + dayOfMonth + "日");
				// A reference comparison picks which Storage date to set: the end date only when
				// the end field opened the dialog, otherwise the start date.
				if (tv_choiced == tv_choice_shop_end_date) {
					currStorage.setEndDate(result);
					currStorage.setRentEndDate(year + "." + (monthOfYear + 1) + "." + dayOfMonth);
				} else {
					currStorage.setStartDate(result);
					currStorage.setRentStartDate(year + "." + (monthOfYear + 1) + "." + dayOfMonth);
				}
			}
		}, year, monthOfYear, dayOfMonth);
		datePickerDialog.setCanceledOnTouchOutside(false);
		// Cancel only dismisses the dialog, so onDateSet does not run and the Storage dates stay
		// as they were.
		datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * One handler serves both date rows, the confirm button and the city row, telling them apart
	 * by view id.
	 */
	@OnClick({ R.id.rl_choice_end_date, R.id.rl_choice_start_date, R.id.bt_choice_shop_confirm,
			R.id.id_frag_choice_shop_city })
	public void OnClick(View view) {
		if (view.getId() == R.id.rl_choice_end_date) {
			tv_choiced = tv_choice_shop_end_date;
			if (datePickerDialog == null || !datePickerDialog.isShowing()) {
				datePickerDialog.show();
			}
		} else if (view.getId() == R.id.rl_choice_start_date) {
			tv_choiced = tv_choice_shop_start_date;
			if (datePickerDialog == null || !datePickerDialog.isShowing()) {
				datePickerDialog.show();
			}
		} else if (view.getId() == R.id.bt_choice_shop_confirm) {
			// Confirm validates in a fixed order, city, then shop, then start date, then end date,
			// and shows the first prompt that applies.
			if (TextUtils.isEmpty(BaseApplication.getChoicedCity())) {
				dialog = showWarningDialog("提示", "请选择所在城市", "确定", new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
						Intent intent = new Intent(getActivity(), LocationActivity.class);
						startActivityForResult(intent, 100);
					}
				});
				dialog.show();
			} else if (choicedData == null) {
				AbToastUtil.showCustomerToast(context, "请选择门店");
			} else {
				// The chosen city is copied onto the shop before the shop is attached to the
				// Storage that goes to the next screen.
				choicedData.setCity(BaseApplication.getChoicedCity());
				currStorage.setChoiceShopBean(choicedData);
				if (currStorage.getStartDate() == null) {
					AbToastUtil.showCustomerToast(context, "请选择起租时间");
				} else if (currStorage.getEndDate() == null) {
					AbToastUtil.showCustomerToast(context, "请选择退租时间");
				} else {
					// Dates are formatted as year-month-day with the month made 1-based and no
					// zero padding, so month index 0 with day 7 gives "-1-7" after the year.
					StringBuffer startTime = new StringBuffer();
					Calendar startDate = currStorage.getStartDate();
					startTime.append(startDate.get(Calendar.YEAR)).append("-").append(startDate.get(Calendar.MONTH) + 1)
							.append("-").append(startDate.get(Calendar.DAY_OF_MONTH));
					choicedData.setStartTime(startTime.toString());

					StringBuffer endTime = new StringBuffer();
					Calendar endDate = currStorage.getEndDate();
					endTime.append(endDate.get(Calendar.YEAR)).append("-").append(endDate.get(Calendar.MONTH) + 1)
							.append("-").append(endDate.get(Calendar.DAY_OF_MONTH));
					choicedData.setStartTime(startTime.toString());
					choicedData.setEndTime(endTime.toString());

					// Both calendars were cleared to midnight of the picked day, so the difference
					// is positive only when the start day falls after the end day; picking the
					// same day gives 0 and is accepted.
					if (currStorage.getStartDate().getTimeInMillis() - currStorage.getEndDate().getTimeInMillis() > 0) {
						AbToastUtil.showCustomerToast(context, "退租时间必须大于等于起租时间");
					} else {
						Intent intent = new Intent(getActivity(), ChoicePlansActivity.class);
						intent.putExtra("storage", currStorage);
						startActivity(intent);
					}
				}
			}
		} else if (view.getId() == R.id.id_frag_choice_shop_city) {
			Intent intent = new Intent(getActivity(), LocationActivity.class);
			startActivityForResult(intent, 100);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (datas != null && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				if (position == i) {
					choicedData = datas.get(i);
					datas.get(i).setChoice(true);
				} else {
					datas.get(i).setChoice(false);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 101 from the location screen means a city was picked: the loading state is shown,
		// the city label is refreshed and the shops are reloaded.
		if (requestCode == 100 && resultCode == 101) {
			if (getActivity() != null) {
				setContentShown(false);
				tv_room_count_type.setText(AbStrUtil.parseEmpty(BaseApplication.getChoicedCity()));
				getAllChoices();
			}
		}
	}
}
