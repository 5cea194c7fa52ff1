/*
 * City picker screen: it requests hot cities and the full city list from the server, tags each
 * name with the uppercase first letter of its pinyin, sorts them, and shows hot cities in a grid
 * added as a list header above A–Z grouped sections. Tapping a hot city, a list city, the located
 * city or the recent city puts that name into the action bar title, which holds the pending
 * choice. The right action bar button saves the title as the recent city and the global chosen
 * city, returns result 101 and closes the activity. The search box and the letter side bar both
 * narrow the sections through filterData.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.sortlistview.PinyinComparator;
import ab.sortlistview.SideBar;
import ab.sortlistview.SortAdapter;
import ab.sortlistview.SortModel;
import ab.util.AbCharacterParser;
import ab.util.AbSharedUtil;
import ab.util.AbStrUtil;
import ab.util.AbToastUtil;
import ab.util.AbViewUtil;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.api.request.location.LocationRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.location.LocationResponse;
import com.brirenia.chinaselfstorage.appication.BaseApplication;
import com.brirenia.chinaselfstorage.widget.ClearEditText;
import com.brirenia.chinaselfstorage.widget.MyGridView2;
import com.brirenia.chinaselfstorage.api.NetConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ClassName:LocationFragment Function: 城市切换
 */
public class LocationFragment extends BaseFragment {

	/**
	 * 带有首字母的城市数据 A~Z
	 */
	private List<SortModel> CityDateList;
	/**
	 * 首字母对应的list--List<List> A~Z
	 */
	private List<List<SortModel>> mDataLists;
	/**
	 * 热门城市数据
	 */
	private List<SortModel> HotCityDateList;

	/**
	 * Sectioned list adapter built by fillData; filterData pushes regrouped data into it, so it is
	 * null until the city list arrives.
	 */
	private SortAdapter adapter;
	@ViewInject(R.id.et_input_city)
	private ClearEditText et_input_city;

	/**
	 * 汉字转换成拼音的类
	 */
	private AbCharacterParser characterParser;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	@ViewInject(R.id.sidrbar)
	private SideBar sideBar;
	@ViewInject(R.id.dialog)
	private TextView dialog;
	@ViewInject(R.id.country_lvcountry)
	private ListView sortListView;
	@ViewInject(R.id.gv_location)
	private MyGridView2 gv_location;

	@ViewInject(R.id.tv_loc_city)
	private TextView tv_loc_city;
	@ViewInject(R.id.id_frag_location_recentcity)
	private TextView tv_recent_city;// 最近选择的城市

	/**
	 * Created in addHeaderView only when hot cities arrive; the list click callback touches it
	 * only after checking that hot cities exist.
	 */
	private MyHeadAdapter headAdapter;

	private String choicedCity;
	private String locationCity;

	@Override
	protected void initData() {
		// The initial title is the globally chosen city, or the cached "city" value when none is
		// set; after that the title holds whatever city the user taps.
		choicedCity = BaseApplication.getChoicedCity();
		locationCity = AbStrUtil.parseEmpty(AbSharedUtil.getString(context, "city"));

		// 判断如果全局变量是否设置了城市--如果没有设置从缓存获取
		setActionBarDefault(TextUtils.isEmpty(choicedCity) ? locationCity : choicedCity,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				}, R.drawable.button_selector_location_change, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty title means nothing was picked yet, so only a toast is shown
						// and the screen stays open.
						String title = getTitle();
						if (TextUtils.isEmpty(getTitle())) {
							AbToastUtil.showCustomerToast(context, "请选择城市");
						} else {// 1,记录最近城市 2,设置全局变量--当前城市名
							AbSharedUtil.putString(context, "recent_city", title);
							BaseApplication.setChoicedCity(title);
							// Result code 101 tells the calling activity a city was chosen; the
							// back button in the first listener finishes without setting it.
							getActivity().setResult(101);
							getActivity().finish();
						}
					}
				});

		// initData fills views that initView injected, so initView must have run first.
		tv_recent_city.setText(AbSharedUtil.getString(context, "recent_city"));
		tv_loc_city.setText(AbStrUtil.parseEmpty(locationCity));

		// 获得城市相关信息(热门城市、A~Z)
		getCityName();
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frag_home_location_layout, null);
		ViewUtils.inject(this, view);
		// The side bar shows the touched letter in this overlay text view.
		sideBar.setTextView(dialog);
		// 设置右侧字母索引触摸的监听器
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 首字母字符-大写转小写
				String s2 = s.toCharArray()[0] >= 'A' && s.toCharArray()[0] <= 'Z' ? s.toLowerCase() : s;
				// Uppercase letters are lowercased before filtering, so touching "B" filters with
				// "b", the same case the search box passes; other symbols such as "#" go through
				// unchanged.
				filterData(s2);
			}
		});

		characterParser = AbCharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		/* 输入框输入监听改变 --过滤*/
		et_input_city.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 通过首字母idex-过滤搜索
				filterData(s.toString().toLowerCase());
				// 输入为空时 搜索框抖动
				try {
					if (TextUtils.isEmpty(s.toString())) {
						// Clearing the box shakes it; filterData above has already restored the
						// full list for the empty string.
						et_input_city.startAnimation(ClearEditText.shakeAnimation(2));
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		return view;
	}

	/**
	 * Tapping the located or recent city only copies its text into the title; nothing is saved
	 * until the action bar confirm button is pressed.
	 */
	@OnClick({ R.id.tv_loc_city, R.id.id_frag_location_recentcity })
	public void OnClick(View v) {
		if (v.getId() == R.id.tv_loc_city) {
			setTitle(tv_loc_city.getText().toString());
		} else if (v.getId() == R.id.id_frag_location_recentcity) {
			setTitle(tv_recent_city.getText().toString());
		}
	}

	/**
	 * 填充首字母索引对应的数据list
	 */
	private void fillData() {
		// Groups the sorted cities into one list per initial letter and builds a fresh adapter,
		// replacing any earlier one.
		mDataLists = getMyData(CityDateList);
		adapter = new SortAdapter(context, mDataLists, R.layout.item_sort_listview);
		adapter.setCallBack(new SortAdapter.IsortAdapterCallBack() {

			@Override
			public void callBack(SortModel dataBean) {
				// Clearing selections and setting the title both run only when hot cities were
				// loaded, which is also what guarantees headAdapter exists; the clicked city keeps
				// whatever selected state the adapter gave it while every other hot and list city
				// is cleared.
				if (null != HotCityDateList && HotCityDateList.size() > 0) {
					// 取消引用头黑色被点击
					for (SortModel s : HotCityDateList) {
						s.setSelected(false);
					}
					// 取消引用右黑色被点击
					for (SortModel s : CityDateList) {
						if (!s.equals(dataBean)) {
							s.setSelected(false);
						}
					}

					headAdapter.notifyDataSetChanged();
					setTitle(dataBean.getName());
				}
			}
		});
		sortListView.setAdapter(adapter);
	}

	/**
	 * 获取城市名称中英文 加工添加首字母索引SortModel
	 */
	private void getCityName() {
		LocationRequest request = new LocationRequest();
		request.start(context, new APIResponseHandler<LocationResponse>() {
			@Override
			public void handleResponse(LocationResponse response) {
				if (getActivity() != null) {
					// The loading state ends on any response, whatever its status; the getActivity
					// check above skips all view work once the fragment is detached.
					setContentShown(true);
					if (response.getStatus() == NetConfig.POST_OK) {
						// 热门城市数据
						if (null != response.getHotCityDataList()) {
							// Hot cities are handled before the full list so the header is added
							// before fillData calls setAdapter, the order older ListView versions
							// require for header views.
							HotCityDateList = filledData(response.getHotCityDataList());// 将获取的源数据添加
																							// 数据首字母索引
							// 填充至热门gv列表
							addHeaderView();
						}
						// 根据a-z排序源数据 源数据添加首字母
						if (null != response.getCityDataList()) {
							CityDateList = filledData(response.getCityDataList());
							// 为ListView填充数据
							fillData();
						}
					}
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if (getActivity() != null) {
					setContentShown(true);
					AbToastUtil.showCustomerToast(context, "哎呀!崩溃了,请重试...");
				}
			}
		});
	}

	/**
	 * 填充热门城市列表
	 */
	private void addHeaderView() {
		View headView = View.inflate(context, R.layout.location_city_list, null);
		sortListView.addHeaderView(headView);
		// Binds injected fields found in the header layout, so gv_location is set before the
		// adapter and click listener are attached to it.
		ViewUtils.inject(this, headView);
		headAdapter = new MyHeadAdapter();
		gv_location.setAdapter(headAdapter);

		// 点击热门城市设为选中并作为标题
		gv_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping toggles the hot city, then every list city and every other hot city is
				// deselected, leaving at most one selected item; the title takes the tapped name
				// even when the tap turned its selection off.
				HotCityDateList.get(position).setSelected(!HotCityDateList.get(position).isSelected());
				// 取消引用右黑色被点击
				for (SortModel s : CityDateList) {
					s.setSelected(false);
				}
				// 取消引用头黑色被点击
				for (SortModel s : HotCityDateList) {
					if (!s.equals(HotCityDateList.get(position))) {
						s.setSelected(false);
					}
				}

				// 刷新列表
				headAdapter.notifyDataSetChanged();
				// Both adapters are refreshed because selections changed in both lists.
				adapter.notifyDataSetChanged();

				setTitle(HotCityDateList.get(position).getName());
			}
		});
	}

	/**
	 * 为源数据添加首字母索引--数据填充
	 * 
	 * @param date
	 * @return
	 */
	private List<SortModel> filledData(List<SortModel> date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.size(); i++) {
			// Each result is a new SortModel carrying only the name and its sort letter, not the
			// source object.
			SortModel sortModel = new SortModel();
			sortModel.setName(date.get(i).getName());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date.get(i).getName());
			// Only the first pinyin character decides the section: a name whose pinyin is
			// "beijing" gets "B", while one whose pinyin starts with a digit or symbol gets "#".
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		// 排序
		Collections.sort(mSortList, pinyinComparator);
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// 城市数据还没有返回(或请求失败)时没有可过滤的
		if (CityDateList == null) {
			return;
		}
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter reuses the full list itself, so the sort below reorders CityDateList
			// in place.
			filterDateList = CityDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : CityDateList) {
				String name = sortModel.getName();
				// A city matches when the typed text appears anywhere in its name or starts its
				// pinyin; for "bei", a city whose pinyin is "beijing" matches by pinyin.
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// The filtered cities are regrouped and handed to the existing adapter instead of building
		// a new one.
		adapter.updateListView(getMyData(filterDateList));
	}

	/**
	 * 封装数据--返回给适配器
	 * 
	 * @param sourceDateList
	 * @return [ [A ,a], [B ,b]...]
	 */
	private List<List<SortModel>> getMyData(List<SortModel> sourceDateList) {
		List<List<SortModel>> resultsList = new ArrayList<List<SortModel>>();
		// startChar begins at 65, the code of 'A', and advances with i, so each pass compares
		// against one letter from A to Z, scanning the whole source list once per letter.
		char startChar = 65;
		for (int i = 'A'; i <= 'Z'; i++) {
			List<SortModel> mList = new ArrayList<SortModel>();
			for (SortModel c : sourceDateList) {
				// Entries tagged "#" never equal a letter, so they appear in no section.
				if (String.valueOf(startChar).equals(c.getSortLetters())) {
					mList.add(c);
				}
			}
			// Empty letters are dropped, so [Beijing:B, Baoding:B, Chengdu:C] yields [[Beijing,
			// Baoding], [Chengdu]] with no A group.
			if (mList.size() != 0) {
				resultsList.add(mList);
			}
			startChar++;
		}
		return resultsList;
	}

	private class MyHeadAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the shared hot city list, so the adapter can only be attached after
			// HotCityDateList is set, as addHeaderView does.
			return HotCityDateList.size();
		}

		@Override
		public Object getItem(int position) {
			// Item and id are unused: the grid click listener indexes HotCityDateList by position
			// directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.location_item_layout, null);
				// New rows get a fixed height of 40dp converted to pixels; recycled rows keep the
				// params they already have.
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						(int) AbViewUtil.dip2px(context, 40.0F));
				convertView.setLayoutParams(lp);
			}
			((CheckedTextView) convertView).setText(HotCityDateList.get(position).getName());

			// The row root is treated as a CheckedTextView whose checked state mirrors the model's
			// selected flag, so notifyDataSetChanged repaints the selection.
			if (HotCityDateList.get(position).isSelected()) {
				((CheckedTextView) convertView).setChecked(true);
			} else {
				((CheckedTextView) convertView).setChecked(false);
			}

			return convertView;
		}

	}

}
