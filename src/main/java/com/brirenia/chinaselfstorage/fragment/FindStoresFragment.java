/*
 * Finds stores through a cascade: city spinner, then district spinner, then a paged store list.
 * initData asks for the city list. When the city spinner reports a selection, the districts for
 * that city are requested. When the district spinner reports a selection, findAllShops loads page
 * 1. pageNum is shared by all of these paths: pull-down and district selection reset it to 1,
 * pull-up raises it, and an empty page or a declined retry lowers it again. The datas list is the
 * one the adapter holds, so it is cleared or appended in place and then the adapter is notified.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbToastUtil;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.adpter.FindStoresAdapter;
import com.brirenia.chinaselfstorage.api.NetConfig;
import com.brirenia.chinaselfstorage.api.request.findstore.FindAllShopByAreaRequest;
import com.brirenia.chinaselfstorage.api.request.findstore.FindDistrictByCityRequest;
import com.brirenia.chinaselfstorage.api.request.findstore.ShopCitiesRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.findstore.FindAllShopByAreaResponse;
import com.brirenia.chinaselfstorage.api.response.findstore.FindDistrictByCityResponse;
import com.brirenia.chinaselfstorage.api.response.findstore.ShopCitiesResponse;
import com.brirenia.chinaselfstorage.bean.Stores;
import com.brirenia.chinaselfstorage.global.Constant;
import com.brirenia.chinaselfstorage.widget.swipy.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找门店
 * 
 */
public class FindStoresFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener,AdapterView.OnItemSelectedListener{
	@ViewInject(R.id.sr_find_store) private SwipyRefreshLayout sr_find_store;
	@ViewInject(R.id.id_frag_findstore_city) private Spinner sp_city;
	@ViewInject(R.id.id_frag_findstore_district) private Spinner sp_district;
	@ViewInject(R.id.lv_find_store) private ListView lv_find_store;
	/**
	 * A 1-based page number sent with each store request. It always holds the page of the most
	 * recent request.
	 */
	private int pageNum = 1;
	private FindStoresAdapter adapter;
	/**
	 * This same list object is handed to FindStoresAdapter, so clear and addAll change what the
	 * list view shows.
	 */
	private List<Stores> datas;
	/**
	 * Replaced by the response list. Spinner positions index into it, because the city adapter is
	 * built from this same list.
	 */
	private List<String> cities;
	private List<String> districts;
	private boolean isFirst = true;
	
	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.activity_find_store, null);
		ViewUtils.inject(this, view);
		// Both spinners share one listener, and onItemSelected tells them apart by parent id.
		sp_city.setOnItemSelectedListener(this);
		sp_district.setOnItemSelectedListener(this);
		return view;
	}

	@Override
	protected void initData() {
		setActionBarDefault("门店查找", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 返回
				getActivity().finish();
			}
		}, null, null);
		sr_find_store.setColorScheme(R.color.click,R.color.choice);
		sr_find_store.setOnRefreshListener(this);
		// Created before getAllCities runs, so the lists are non-null even if the request fails.
		datas = new ArrayList<Stores>();
		cities = new ArrayList<String>();
		districts = new ArrayList<String>();
		getAllCities();
	}
	
	/**
	 * 获取所有城市
	 */
	private void getAllCities() {
		ShopCitiesRequest request = new ShopCitiesRequest();
		request.start(context, new APIResponseHandler<ShopCitiesResponse>() {

			@Override
			public void handleResponse(ShopCitiesResponse response) {
				if (getActivity() != null) {
					// Content is shown on both outcomes, so a failure does not leave the screen in
					// its loading state.
					setContentShown(true);
					// A null or empty city list is treated as a failure. The city spinner then
					// gets no adapter, and the cascade stops here.
					if (response.getStatus() == NetConfig.POST_OK && response.getDatas()!= null && response.getDatas().size()>0) {
						cities = response.getDatas();
						fillCityData();
					}else {
						AbToastUtil.showCustomerToast(context, "哎呀!崩溃了,请重试...");
					}
				}
			}
			
			@Override
			public void handleError(String errorCode, String errorMessage) {
				if (getActivity() != null) {
					setContentShown(true);
					AbToastUtil.showCustomerToast(context, TextUtils.isEmpty(errorMessage)?"哎呀!崩溃了,请重试...":errorMessage);
				}
			}
		});
	}
	/**
	 * 装载城市数据
	 */
	protected void fillCityData() {
		if(cities != null && cities.size()>0){
			// Wraps the cities list. The closed spinner uses R.layout.spinner, while drop-down
			// rows use spinner_item with a check icon.
			sp_city.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.spinner, cities) {
				@Override
				public View getDropDownView(int position, View convertView, ViewGroup parent) {
					// Recycled rows are reused, so label and icon are reset on every call below.
					if (convertView == null) {
						convertView = LayoutInflater.from(getActivity()).inflate(R.layout.spinner_item, parent, false);
					}

					TextView label = ((TextView) convertView.findViewById(R.id.label));
					label.setText(getItem(position));

					ImageView icon = ((ImageView) convertView.findViewById(R.id.icon));
					// Only the selected row shows its icon. For example, with position 2 selected,
					// rows 0, 1 and 3 hide it but keep their space.
					icon.setVisibility(sp_city.getSelectedItemPosition() == position ? View.VISIBLE : View.INVISIBLE);

					return convertView;
				}
			});
		}
	}
	/**
	 * 根据城市查询门店地区
	 * @param city
	 */
	private void findDistrictByCity(String city) {
		FindDistrictByCityRequest request = new FindDistrictByCityRequest(city);
		request.start(context, new APIResponseHandler<FindDistrictByCityResponse>() {
			
			@Override
			public void handleResponse(FindDistrictByCityResponse response) {
				if (getActivity() != null) {
					// With no districts, the previous district adapter and store list stay as they
					// were, and only the indicator stops.
					if(response.getStatus() == NetConfig.POST_OK && response.getDatas()!= null && response.getDatas().size()>0) {
						districts = response.getDatas();
						fillDistrictData();
					}else {
						sr_find_store.setRefreshing(false);
						AbToastUtil.showCustomerToast(context, "哎呀!崩溃了,请重试...");
					}
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if (getActivity() != null) {
					sr_find_store.setRefreshing(false);
					AbToastUtil.showCustomerToast(context, TextUtils.isEmpty(errorMessage)?"哎呀!崩溃了,请重试...":errorMessage);
				}
			}
		});
	}
	/**
	 * 装载门店地区数据
	 */
	protected void fillDistrictData() {
		if(districts != null && districts.size()>0){
			// Once the spinner reports a selection for this new adapter, onItemSelected resets to
			// page 1 and loads the stores.
			sp_district.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.spinner, districts) {
				@Override
				public View getDropDownView(int position, View convertView, ViewGroup parent) {
					if (convertView == null) {
						convertView = LayoutInflater.from(getActivity()).inflate(R.layout.spinner_item, parent, false);
					}

					TextView label = ((TextView) convertView.findViewById(R.id.label));
					label.setText(getItem(position));

					ImageView icon = ((ImageView) convertView.findViewById(R.id.icon));
					icon.setVisibility(sp_district.getSelectedItemPosition() == position ? View.VISIBLE : View.INVISIBLE);

					return convertView;
				}
			});

		}
		
	}
	
	/**
	 * Reads the current item of both spinners. Nothing is sent, and the refresh indicator stops,
	 * when either spinner has no item yet or either text is empty.
	 */
	private void findAllShops() {
		// The spinners may have no adapter yet, so a null item is read as an empty string.
		String city = sp_city.getSelectedItem() == null ? "" : sp_city.getSelectedItem().toString();
		String district = sp_district.getSelectedItem() == null ? "" : sp_district.getSelectedItem().toString();
		if (!TextUtils.isEmpty(city)&&!TextUtils.isEmpty(district)) {
			// Sends the city and district text with the page size Constant.PAGE_SIZE_3 and the
			// current pageNum.
			FindAllShopByAreaRequest request = new FindAllShopByAreaRequest(city, district,Constant.PAGE_SIZE_3,pageNum);
			request.start(context, new APIResponseHandler<FindAllShopByAreaResponse>() {
				
				@Override
				public void handleResponse(FindAllShopByAreaResponse response) {
					if (getActivity() != null) {
						setContentShown(true);
						//取消刷新
						if(sr_find_store.isRefreshing()){
							sr_find_store.setRefreshing(false);
						}
						// The clear happens before the status check, so on page 1 the list is
						// emptied, and the list view told so, even when the status is not 100.
						if(pageNum == 1){
							datas.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						if (response.getStatus() == NetConfig.POST_OK) {
							// Rows of a non-empty page are appended after the earlier pages.
							if (response.getDatas()!= null && response.getDatas().size()>0) {
								datas.addAll(response.getDatas());
								fillData();
							}else {
								// On page 1 the list was already emptied above, so fillData has
								// nothing to add. On a later page, pageNum steps back, so a
								// request for page 3 that returns nothing leaves pageNum at 2.
								if (pageNum==1) {
									//没有数据的情况下应该刷新下为空数据
									fillData();
								}else {
									pageNum--;
									AbToastUtil.showCustomerToast(context, "已加载全部");
								}
							}
						} else {
							// Any status other than POST_OK opens the retry dialog and does not
							// change pageNum.
							postErro();
						}
					}
				}
				
				@Override
				public void handleError(String errorCode, String errorMessage) {
					if (getActivity() != null) {
						//取消刷新
						if(sr_find_store.isRefreshing()){
							sr_find_store.setRefreshing(false);
						}
						postErro();
					}
				}
			});
		} else {
			// nothing to ask for: the pull's refresh indicator stops
			sr_find_store.setRefreshing(false);
		}
	}
	
	/**
	 * Does nothing when datas is empty. Page 1 always installs a fresh adapter. Later pages notify
	 * the existing one, and create one only if none has been set yet.
	 */
	private void fillData() {
		if (datas != null && datas.size() > 0) {
			if (pageNum == 1) {
				adapter = new FindStoresAdapter(context, datas, R.layout.stores_find_show_item_layout, null);
				lv_find_store.setAdapter(adapter);
			} else {
				if (adapter == null) {
					adapter = new FindStoresAdapter(context, datas, R.layout.stores_find_show_item_layout, null);
					lv_find_store.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}

		}
	}

	/**
	 * The confirm button repeats the same page with the indicator turned on. The cancel button
	 * only dismisses, apart from the page rollback below.
	 */
	private void postErro(){
		setContentShown(true);
		showWarningDialog2("提示", "数据加载失败,是否重试?","确定", new SweetAlertDialog.OnSweetClickListener() {
			
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
				sr_find_store.setRefreshing(true);
				findAllShops();
			}
		},"取消", new SweetAlertDialog.OnSweetClickListener(){

			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
				// A load-more that is not retried gives its page back, so the next pull-up asks
				// for it again.
				if (pageNum > 1) {
					pageNum--;
				}
			}});
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		if (parent.getId() == R.id.id_frag_findstore_city) {
			if(cities != null && cities.size() > 0) {
				// The position matches cities, because the city adapter was built from that list.
				String city = cities.get(position);
				//根据城市获取城市的区域
				if (!TextUtils.isEmpty(city)) {
					// The refresh indicator is turned on here and cleared in the shop request
					// callbacks, or in the district callbacks when no district list comes.
					sr_find_store.setRefreshing(true);
					findDistrictByCity(city);
				}
			}
		}else if (parent.getId() == R.id.id_frag_findstore_district) {
			if(districts != null && districts.size()>0){
				String district = districts.get(position);
				if (!TextUtils.isEmpty(district)) {
					//查询区域下面的门店
					pageNum = 1;
					// findAllShops reads both spinners' current items, not the local district
					// value.
					findAllShops();
				}
				
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void onRefresh(int index) {
		// Pull-down always reloads from page 1. The clear of datas happens only when the response
		// arrives.
		pageNum = 1; 
		findAllShops();
	}

	@Override
	public void onLoad(int index) {
		// Incremented before the request, and rolled back when the page comes back empty or the
		// failed request is not retried.
		pageNum++;
		findAllShops();
	}

}
