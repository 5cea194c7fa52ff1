/*
 * Lists the user's storage units in a grid with pull-to-refresh and load-more paging, lets the
 * user select one, and opens renewal, move or return screens from a pop-up menu, passing the
 * selection as the "order" extra. onResume resets the selection, user, list and page, then
 * findAllStorage fetches Constant.PAGE_SIZE_3 items for pageNum. Page 1 replaces the list and
 * later pages append to it. pageNum is shared state: refresh sets it to 1, load-more raises it
 * before the request, and an empty later page or a cancelled retry steps it back. A click just
 * past the last item opens RoomCountActivity.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbAppUtil;
import ab.util.AbDialogUtil;
import ab.util.AbIntentUtil;
import ab.util.AbToastUtil;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.BackRentActivity;
import com.brirenia.chinaselfstorage.activity.ConvertRentActivity;
import com.brirenia.chinaselfstorage.activity.ReletActivity;
import com.brirenia.chinaselfstorage.activity.RoomCountActivity;
import com.brirenia.chinaselfstorage.adpter.DealCaseAdapter;
import com.brirenia.chinaselfstorage.api.NetConfig;
import com.brirenia.chinaselfstorage.api.request.dealstorage.FindAllStorageRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.dealstorage.FindAllStorageResponse;
import com.brirenia.chinaselfstorage.bean.Storage;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.global.Constant;
import com.brirenia.chinaselfstorage.widget.swipy.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理仓位
 *
 */
public class DealCaseFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener
{

	@ViewInject(R.id.gv_deal_case)
	private GridView gv_deal_case;

	/**
	 * Backing list handed to the adapter; in-place changes need notifyDataSetChanged. onResume
	 * swaps in a new list, and the next page-1 reply builds a new adapter around it.
	 */
	private List<Storage> datas;

	private DealCaseAdapter mAdapter;
	private PopupWindow popupWindow;

	@ViewInject(R.id.id_frag_deal_case_sr)
	private SwipyRefreshLayout sr_deal_case;

	private User currUser;

	/**
	 * 1-based page index sent with each request.
	 */
	private int pageNum = 1;

	/**
	 * Selected unit for the menu actions. It is cleared on resume and whenever page 1 arrives, so
	 * the user must select again after a reload.
	 */
	private Storage currstorage;

	@Override
	protected void initData()
	{
		setActionBarDefault("办理用仓", null, null, null);

		setActionBarRight(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				showPopWindow(v);
			}
		});

		gv_deal_case.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

				if (datas == null)
					return;

				// The position equal to the list size is the cell after the last storage.
				if (position == datas.size())
				{
					// 新的仓位计算
					AbIntentUtil.startA(getActivity(), RoomCountActivity.class);
				} else if (!datas.get(position).isChoice())
				{
					// Marks only the clicked item as chosen and clears all others, so at most one
					// is selected. Items are compared by reference. Clicking an item that is
					// already chosen does nothing.
					for (Storage storage : datas)
					{
						if (storage == datas.get(position))
						{
							currstorage = datas.get(position);
							storage.setChoice(true);
						} else
						{
							storage.setChoice(false);
						}
					}

					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	protected View initView(LayoutInflater inflater)
	{
		View view = inflater.inflate(R.layout.frag_deal_case_layout, null);
		ViewUtils.inject(this, view);

		sr_deal_case.setColorScheme(R.color.click, R.color.choice);
		sr_deal_case.setOnRefreshListener(this);

		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		
		// Runs every time the fragment returns, for example after a renewal screen finishes, so
		// the list is fetched again from page 1.
		setContentShown(false);

		currstorage = null;
		currUser = UserDao.getUser(context);
		datas = new ArrayList<Storage>();
		
		pageNum = 1;
		
		findAllStorage();
	}

	private void findAllStorage()
	{

		// With no stored user no request is sent, and the content stays hidden from onResume.
		if (currUser != null)
		{
			FindAllStorageRequest request = new FindAllStorageRequest(currUser.getId(), Constant.PAGE_SIZE_3, pageNum);
			request.start(context, new APIResponseHandler<FindAllStorageResponse>()
			{

				@Override
				public void handleResponse(FindAllStorageResponse response)
				{

					if (getActivity() == null)
						return;

					setContentShown(true);
					
					if (sr_deal_case.isRefreshing())
					{
						sr_deal_case.setRefreshing(false);
					}
					
					// Clearing happens before the status check, so a failed page-1 load also
					// empties the list and the selection.
					if(pageNum == 1)
					{
						datas.clear();
						currstorage = null;
					}
					
					if (response.getStatus() == NetConfig.POST_OK)
					{
						if (response.getDatas() != null && response.getDatas().size() > 0)
						{
							datas.addAll(response.getDatas());
							fillData();
						} else if (pageNum == 1)
						{
							fillData();
						} else
						{
							// Example: if page 3 comes back empty, pageNum returns to 2, so the
							// next load-more asks for page 3 again.
							pageNum--;
							AbToastUtil.showCustomerToast(context, "已加载全部");
						}

					} else
					{
						postErro();
					}
				}

				@Override
				public void handleError(String errorCode, String errorMessage)
				{

					if (getActivity() == null)
						return;

					if (sr_deal_case.isRefreshing())
					{
						sr_deal_case.setRefreshing(false);
					}
					
					postErro();
				}
			});
		}
	}

	private void fillData()
	{

		if (datas == null)
			return;

		// A new adapter is built for page 1 or when none exists yet; later pages only refresh the
		// current one.
		if (pageNum == 1 || mAdapter == null)
		{
			mAdapter = new DealCaseAdapter(context, datas);
			gv_deal_case.setAdapter(mAdapter);
		} else
		{
			mAdapter.notifyDataSetChanged();
		}
	}

	// 获取数据异常
	private void postErro()
	{
		
		// Redraws the grid with whatever the list holds, then offers a retry, which requests the
		// same pageNum again.
		setContentShown(true);
		
		fillData();

		if (mAdapter != null)
		{
			mAdapter.notifyDataSetChanged();
		}

		showWarningDialog2("提示", "数据加载失败,是否重试?", "确定", new SweetAlertDialog.OnSweetClickListener()
		{
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog)
			{
				sweetAlertDialog.dismiss();
				sr_deal_case.setRefreshing(true);
				findAllStorage();
			}
		}, "取消", new SweetAlertDialog.OnSweetClickListener()
		{
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog)
			{
				sweetAlertDialog.dismiss();
				// Giving up a failed load-more undoes its page increment.
				if (pageNum > 1)
					pageNum--;
			}
		});
	}

	@OnClick(
	{ R.id.bt_count_again, R.id.bt_convert_room, R.id.bt_back_room })
	public void OnClick(View v)
	{

		if (v.getId() == R.id.bt_count_again)
		{
			// 续租
			AbToastUtil.showToast(context, "续租");
			// popupWindow and these buttons exist only after showPopWindow has inflated and
			// injected the menu layout.
			popupWindow.dismiss();
			
			if (currstorage == null)
			{
				AbToastUtil.showCustomerToast(context, "请选择需要续租的仓位");
			} else
			{
				Intent intent = new Intent(context, ReletActivity.class);
				intent.putExtra("order", currstorage);
				startActivity(intent);
			}
		} else if (v.getId() == R.id.bt_convert_room)
		{

			AbToastUtil.showToast(context, "转仓");
			popupWindow.dismiss();

			if (currstorage == null)
			{
				AbToastUtil.showCustomerToast(context, "请选择需要转仓的仓位");
			} else
			{
				Intent intent = new Intent(context, ConvertRentActivity.class);
				intent.putExtra("order", currstorage);
				startActivity(intent);
			}

		} else if (v.getId() == R.id.bt_back_room)
		{

			AbToastUtil.showToast(context, "退仓");
			popupWindow.dismiss();

			if (currstorage == null)
			{
				AbToastUtil.showCustomerToast(context, "请选择需要退仓的仓位");
			} else
			{
				Intent intent = new Intent(context, BackRentActivity.class);
				intent.putExtra("order", currstorage);
				startActivity(intent);
			}
		}
	}

	private void showPopWindow(View v)
	{

		View popWindowView = View.inflate(context, R.layout.popwindow_deal_case_manager_layout, null);
		// Injecting the pop-up view is what binds the menu buttons to this fragment's OnClick
		// handler.
		ViewUtils.inject(this, popWindowView);

		int screenWidth = AbAppUtil.getDisplayMetrics(context).widthPixels;

		// The pop-up is 22% of the screen width, truncated: on a 1080 px screen, 1080 * 0.22 =
		// 237.6 becomes 237.
		popupWindow = AbDialogUtil.showPopWindow(context, v, popWindowView, (int) (screenWidth * 0.22));
	}

	@Override
	public void onRefresh(int index)
	{
		// Pull-to-refresh restarts paging, so the page-1 reply replaces the whole list.
		pageNum = 1;
		
		findAllStorage();
	}

	@Override
	public void onLoad(int index)
	{
		// Advanced before the request; findAllStorage rolls it back when the page comes back
		// empty, and the error dialog's cancel when it fails.
		pageNum++;
		
		findAllStorage();
	}
}
