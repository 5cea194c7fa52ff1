/*
 * Lists goods for packing by type: it loads the type list, selects the first type and pages that
 * type's goods into a grid with pull-to-refresh and load-more. currType and pageNumber are shared
 * by all product requests, and each reply is checked against currType before it touches the list.
 * Adding a good takes one of two paths chosen by the intent's "type" extra. When the extra is
 * present, counts go into the application-wide chosen-goods list and leaving sets result 33. When
 * it is absent, counts are saved to the local PackageReceivedGoods table that the cart fragment
 * reads.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.util.AbAnimationUtil;
import ab.util.AbAppUtil;
import ab.util.AbIntentUtil;
import ab.util.AbToastUtil;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.PackageReceivedShoppingCarActivity;
import com.brirenia.chinaselfstorage.adpter.PackageReceivedAdapter;
import com.brirenia.chinaselfstorage.adpter.PackageTypeAdapter;
import com.brirenia.chinaselfstorage.api.NetConfig;
import com.brirenia.chinaselfstorage.api.request.packagereceived.PackRecGoodsRequest;
import com.brirenia.chinaselfstorage.api.request.packagereceived.PackageReceivedRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.packagereceived.PackRecGoodsResponse;
import com.brirenia.chinaselfstorage.api.response.packagereceived.PackageReceivedResponse;
import com.brirenia.chinaselfstorage.appication.BaseApplication;
import com.brirenia.chinaselfstorage.bean.PackageReceivedGoods;
import com.brirenia.chinaselfstorage.global.Constant;
import com.brirenia.chinaselfstorage.widget.swipy.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 打包收纳
 *
 */
public class PackageReceivedFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener
{

	@ViewInject(R.id.iv_title_right)
	private ImageView iv_title_right;

	@ViewInject(R.id.id_frag_package_type)
	private GridView gv_type;

	@ViewInject(R.id.gv_package_received)
	private GridView gv_package_received;

	@ViewInject(R.id.sr_package)
	private SwipyRefreshLayout sr_package;
	
	/**
	 * Intent extra; when non-empty, adding goes to the in-memory chosen list and both title
	 * buttons close with result 33 instead of opening the cart.
	 */
	public String type;

	protected View initView(LayoutInflater inflater)
	{
		type=getActivity().getIntent().getStringExtra("type");
		View view = inflater.inflate(R.layout.activity_package_received, null);
		ViewUtils.inject(this, view);
		sr_package.setColorScheme(R.color.click, R.color.choice);
		sr_package.setOnRefreshListener(this);
		// products stays this one instance for the fragment's life; the data adapter is built over
		// it, so clear or addAll plus notifyDataSetChanged reach the grid without rebinding.
		products = new ArrayList<PackageReceivedGoods>();
		productTypes = new ArrayList<PackageReceivedGoods>();
		return view;
	}

	private List<PackageReceivedGoods> productTypes; // 类型
	private List<PackageReceivedGoods> products; // 物品
	
	private PackageTypeAdapter mTypeAdapter;
	private PackageReceivedAdapter mDataAdapter;

	/**
	 * Name of the selected type; getProducts replies for any other name are dropped.
	 */
	private String currType;
	/**
	 * 1-based page of the current type: set to 1 on type change or refresh, raised by onLoad, and
	 * lowered again when that page comes back empty or fails.
	 */
	private int pageNumber;
	private DbUtils dbUtils;

	@Override
	protected void initData()
	{
		dbUtils = DbUtils.create(context);
		setActionBarDefault("打包收纳", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(!TextUtils.isEmpty(type)){
					getActivity().setResult(33);
				}
				getActivity().finish();
			}
		}, R.drawable.ic_shoppingcar, new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// With a type the cart button acts like back; otherwise it opens the cart screen
				// and spins the icon, ignoring any animation error.
				if(!TextUtils.isEmpty(type)){
					getActivity().setResult(33);
					getActivity().finish();
				}else{
				AbIntentUtil.startA(getActivity(), PackageReceivedShoppingCarActivity.class);
				try
				{
					AbAnimationUtil.playRotateAnimation(view, 300);
				} catch (Exception e)
				{
				}
				}
			}
		});
		gv_type.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Taps on an empty list or on the already selected type do nothing, so the current
				// page is not reloaded.
				if (productTypes == null || productTypes.size() <= 0 || productTypes.get(position).isCheck()) return;
				for (int i = 0; i < productTypes.size(); i++)
				{
					if (productTypes.get(i) == productTypes.get(position))
					{
						productTypes.get(i).setCheck(true);
					} else
					{
						productTypes.get(i).setCheck(false);
					}
				}
				mTypeAdapter.notifyDataSetChanged();
				currType = productTypes.get(position).getGoodsTypeName();
				// A new type starts over at page 1, which makes its reply replace the grid rather
				// than append.
				pageNumber = 1;
				sr_package.setRefreshing(true);
				getProducts(productTypes.get(position).getGoodsTypeName());
			}
		});
		getProductTypes();
	}

	/**
	 * 获取类型
	 */
	private void getProductTypes()
	{
		PackageReceivedRequest request = new PackageReceivedRequest();
		request.start(context, new APIResponseHandler<PackageReceivedResponse>()
		{

			@Override
			public void handleResponse(PackageReceivedResponse response)
			{
				if (getActivity() == null) return;
				setContentShown(true);
				if (response.getStatus() == NetConfig.POST_OK && response.getProductTypes() != null)
				{
					// The response's list replaces the local one; a null list falls through to the
					// error toast.
					productTypes = response.getProductTypes();
					fillDataType();
				} else
				{
					AbToastUtil.showCustomerToast(context, "哎呀!崩溃了,请重试...");
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage)
			{
				if (getActivity() == null) return;
				setContentShown(true);
				AbToastUtil.showCustomerToast(context, TextUtils.isEmpty(errorMessage)?"哎呀!崩溃了,请重试...":errorMessage);
			}
		});
	}

	/**
	 * 填充类型到gridview
	 */
	protected void fillDataType()
	{
		int screenH = AbAppUtil.getDisplayMetrics(context).heightPixels;
		// Each type row is 6.5% of the screen height, truncated: a 1920-pixel screen gives 1920 ×
		// 0.065 = 124.8, so 124-pixel rows.
		int height = (int) (screenH * 0.065);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
		if (productTypes != null && productTypes.size() > 0)
		{
			// The first type is selected and its goods fetched automatically; an empty type list
			// leaves both grids unfilled.
			productTypes.get(0).setCheck(true);
			mTypeAdapter = new PackageTypeAdapter(context, productTypes, R.layout.item_package_type, lp);
			gv_type.setAdapter(mTypeAdapter);
			currType = productTypes.get(0).getGoodsTypeName();
			pageNumber = 1;
			sr_package.setRefreshing(true);
			getProducts(productTypes.get(0).getGoodsTypeName());
		}
	}

	/**
	 * 根据类型获取产品
	 * 
	 * @param type
	 *            类型
	 */
	protected void getProducts(final String type)
	{
		// Here type is the type name passed in, which hides the intent-extra field of the same
		// name; the request asks for page pageNumber of Constant.PAGE_SIZE_4 items.
		PackRecGoodsRequest request = new PackRecGoodsRequest(type, Constant.PAGE_SIZE_4, pageNumber);
		request.start(context, new APIResponseHandler<PackRecGoodsResponse>()
		{

			@Override
			public void handleResponse(PackRecGoodsResponse response)
			{
				// A reply for a type the user has since left is dropped.
				if (getActivity() == null || !TextUtils.equals(type, currType)) return;
				if (sr_package.isRefreshing()) sr_package.setRefreshing(false);
				// Page 1 replaces the list, so it is cleared before the status is checked, even
				// when the reply is an error.
				if (pageNumber == 1) products.clear();
				if (response.getStatus() == NetConfig.POST_OK)
				{
					if (response.getProducts() == null || response.getProducts().size() <= 0)
					{
						// An empty page 1 still rebuilds the grid to show nothing. An empty later
						// page marks the end: onLoad raises 3 to 4, the reply is empty, pageNumber
						// returns to 3, so the next load asks for 4 again.
						if (pageNumber == 1)
						{
							fillData();
						} else
						{
							pageNumber -= 1;
							AbToastUtil.showCustomerToast(context, "已加载全部");
						}
						return;
					}
					products.addAll(response.getProducts());
					fillData();
				} else
				{
					// A failed later page rolls pageNumber back, as an empty one does.
					if (pageNumber > 1) pageNumber -= 1;
					AbToastUtil.showCustomerToast(context, "哎呀!崩溃了,请重试...");
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage)
			{
				if (getActivity() == null || !TextUtils.equals(type, currType)) return;
				if (sr_package.isRefreshing()) sr_package.setRefreshing(false);
				if (pageNumber > 1) pageNumber -= 1;
				AbToastUtil.showCustomerToast(context, TextUtils.isEmpty(errorMessage)?"哎呀!崩溃了,请重试...":errorMessage);
			}
		});
	}

	/**
	 * 填充数据到gridview
	 */
	protected void fillData()
	{
		if (products == null) return;
		// Later pages only notify the existing adapter, since products already holds the appended
		// items; page 1, or no adapter yet, builds a new adapter and callback.
		if (mDataAdapter != null && pageNumber != 1)
		{
			mDataAdapter.notifyDataSetChanged();
		} else
		{
			mDataAdapter = new PackageReceivedAdapter(context, products, R.layout.package_received_item);
			gv_package_received.setAdapter(mDataAdapter);
			mDataAdapter.setAddGoodsCallBack(new PackageReceivedAdapter.IaddGoodsCallBack()
			{

				@Override
				public void addGoodCallBack(PackageReceivedGoods good)
				{
					
					// Here type is the intent-extra field. Goods are matched by packageId: an
					// existing entry gets count + 1, a new good is added with count 1.
					if(!TextUtils.isEmpty(type)){
						List<PackageReceivedGoods> choicedGoods=BaseApplication.getChoicedGoods();
						PackageReceivedGoods goods=null;
						for (PackageReceivedGoods packageReceivedGoods : choicedGoods) {
							if(packageReceivedGoods.getPackageId()==good.getPackageId()){
								goods=packageReceivedGoods;
								break;
							}
						}
						if(goods!=null){
							goods.setCount(goods.getCount()+1);
						}else{
							good.setCount(1);
							choicedGoods.add(good);
						}
						
						
						try
						{
							AbAnimationUtil.playScaleAnimation(iv_title_right, 300);
						} catch (Exception e)
						{
						}
						return;
					}
					
					try
					{
						// Without a type the same packageId rule runs against the database row,
						// which is updated or saved; a DbException is only printed and skips the
						// icon animation.
						PackageReceivedGoods oldGood=dbUtils.findFirst(Selector.from(PackageReceivedGoods.class).where("packageId", "=", good.getPackageId()));
						if(oldGood!=null){
							oldGood.setCount(oldGood.getCount()+1);
							dbUtils.update(oldGood);
						}else{
							good.setCount(1);
							dbUtils.save(good);
						}
						try
						{
							AbAnimationUtil.playScaleAnimation(iv_title_right, 300);
						} catch (Exception e)
						{
						}
					} catch (DbException e)
					{
						e.printStackTrace();
					}

				}
			});
		}

	}

	@Override
	public void onRefresh(int index)
	{
		pageNumber = 1;
		getProducts(currType);
	}

	@Override
	public void onLoad(int index)
	{
		// Load-more asks for the next page; getProducts steps back if it is empty or fails.
		pageNumber += 1;
		getProducts(currType);
	}
}
