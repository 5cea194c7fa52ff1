/*
 * Shows the signed-in user's boxes in a pull-to-refresh grid, loads them page by page from the
 * server, and lets the user pick one box, rename a box, or open the extend or retrieve screen for
 * the picked box. onResume resets the list, page counter and selection, then findAllBox requests
 * the current page; its callbacks merge results into datas, and fillData binds or refreshes the
 * adapter. pageNum is shared state: onRefresh resets it to 1, onLoad advances it, and the
 * empty-page and cancelled-retry paths step it back. The popup opened from the action bar is
 * injected into this fragment, so its buttons reach OnClick, which acts on the box that
 * onItemClick stored in currJacase.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbAppUtil;
import ab.util.AbDialogUtil;
import ab.util.AbIntentUtil;
import ab.util.AbToastUtil;
import ab.util.AbViewUtil;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.ChoiceJaCaseActivity;
import com.brirenia.chinaselfstorage.activity.JaCaseGetActivity;
import com.brirenia.chinaselfstorage.activity.JaCaseReleteActivity;
import com.brirenia.chinaselfstorage.adpter.JaCaseAdapter;
import com.brirenia.chinaselfstorage.api.NetConfig;
import com.brirenia.chinaselfstorage.api.request.jacase.FindAllJaCaseRequest;
import com.brirenia.chinaselfstorage.api.request.jacase.JaCaseEditNameRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.jacase.FindAllJaCaseResponse;
import com.brirenia.chinaselfstorage.api.response.jacase.JaCaseEditNameResponse;
import com.brirenia.chinaselfstorage.bean.JaCaseBean;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.global.Constant;
import com.brirenia.chinaselfstorage.widget.ClearEditText;
import com.brirenia.chinaselfstorage.widget.MyGridView;
import com.brirenia.chinaselfstorage.widget.swipy.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class JaCaseFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

	private User currUser;

	@ViewInject(R.id.gv_ja_case)
	private MyGridView gv_ja_case;

	@ViewInject(R.id.sr_ja_case)
	private SwipyRefreshLayout sr_ja_case;

	@ViewInject(R.id.tv_jacase_agree)
	private TextView tv_jacase_agree;

	private int pageNum = 1;
	private List<JaCaseBean> datas;
	private JaCaseAdapter mAdapter;
	private PopupWindow popupWindow;

	private Dialog editNameDialog;
	private AlertDialog editDailog;
	// 用户当前选择的金安箱
	private JaCaseBean currJacase;

	@Override
	protected void initData() {
		// The left action-bar button closes the whole host activity rather than popping the
		// fragment.
		setActionBarDefault("金安箱", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		}, null, null);
		// The right button toggles the popup: a second tap while it is showing dismisses it
		// instead of stacking another window.
		setActionBarRight(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					showPopWindow(v);
				}
			}
		});
	}

	@Override
	protected View initView(LayoutInflater inflater) {

		View view = inflater.inflate(R.layout.frag_jacase_layout, null);
		// Injection fills every @ViewInject field from this view, so the grid, refresh layout and
		// agree text are non-null from here on.
		ViewUtils.inject(this, view);

		sr_ja_case.setColorScheme(R.color.click, R.color.choice);
		sr_ja_case.setOnRefreshListener(this);
		gv_ja_case.setOnItemClickListener(this);
		AbViewUtil.setUnderLine(tv_jacase_agree, R.color.white);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Content stays hidden until a response or error arrives; with no stored user no request
		// is sent and it stays hidden.
		setContentShown(false);

		// Each resume drops the selection and starts a fresh list at page 1, so boxes changed on
		// another screen are reloaded rather than merged with stale entries.
		currJacase = null;
		currUser = UserDao.getUser(context);
		datas = new ArrayList<JaCaseBean>();
		pageNum = 1;
		findAllBox();
	}

	/**
	 * 获取所有金安箱
	 */
	private void findAllBox() {
		if (currUser != null) {
			FindAllJaCaseRequest request = new FindAllJaCaseRequest(currUser.getId(), Constant.PAGE_SIZE_3, pageNum);
			request.start(context, new APIResponseHandler<FindAllJaCaseResponse>() {
				@Override
				public void handleResponse(FindAllJaCaseResponse response) {
					// The fragment may have been detached while the request ran; touching views or
					// context then is skipped.
					if (getActivity() == null) {
						return;
					}
					setContentShown(true);
					if (sr_ja_case.isRefreshing()) {
						sr_ja_case.setRefreshing(false);
					}
					// A first page replaces the list, so a pull-down refresh does not append
					// duplicates of boxes already shown.
					if (pageNum == 1) {
						datas.clear();
					}
					if (response.getStatus() == NetConfig.POST_OK) {
						if (response.getDatas() != null && response.getDatas().size() > 0) {
							datas.addAll(response.getDatas());
							fillData();
						} else {
							if (pageNum == 1) {
								fillData();
							} else {
								// For example, if onLoad raised pageNum from 2 to 3 and page 3
								// comes back empty, it drops back to 2, so the next pull-up asks
								// for page 3 again.
								pageNum = pageNum - 1;
								AbToastUtil.showCustomerToast(context, "已加载全部");
							}
						}
					} else {
						// A failed first page shows the cleared list too.
						fillData();
						postErro();
					}
				}

				@Override
				public void handleError(String errorCode, String errorMessage) {
					if (getActivity() == null) {
						return;
					}
					if (sr_ja_case.isRefreshing()) {
						sr_ja_case.setRefreshing(false);
					}
					// onResume may have put a new, empty list in datas; the grid is bound to it,
					// so a tap never reads a box that datas no longer holds.
					fillData();
					postErro();
				}
			});
		}
	}

	/**
	 * 填充数据
	 */
	private void fillData() {
		// Later pages only notify the existing adapter; page 1, or having no adapter yet, binds a
		// new adapter to the current datas list, which onResume may have replaced.
		if (pageNum != 1 && mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter = new JaCaseAdapter(context, datas);
			gv_ja_case.setAdapter(mAdapter);
		}
		// The rename callback is set on each call because a new adapter may have just been
		// created.
		mAdapter.setUpdNameCallBack(new JaCaseAdapter.IjaCaseUpdNameCallBack() {
			@Override
			public void callBack(JaCaseBean jaCase) {
				showEditDialog(jaCase);
			}

		});
	}

	protected void showEditDialog(final JaCaseBean jaCase) {
		View mView = View.inflate(context, R.layout.dialog_cancel_order, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(mView);
		editDailog = builder.create();
		// The zero insets let the custom layout fill the dialog without the default spacing around
		// it.
		editDailog.setView(mView, 0, 0, 0, 0);
		editDailog.show();
		Button bt_cancel = (Button) mView.findViewById(R.id.bt_cancel);
		Button bt_confirm = (Button) mView.findViewById(R.id.bt_confirm);
		final ClearEditText et_name = (ClearEditText) mView.findViewById(R.id.id_dialog_edit_name);
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editDailog.dismiss();
			}
		});
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String name = et_name.getText().toString();
				// Only a zero-length name is refused; the dialog then stays open and the field
				// shakes, while a name of spaces is sent as is.
				if (TextUtils.isEmpty(name)) {
					AbToastUtil.showCustomerToast(context, "请输入名称");
					et_name.startShakeAnimation();
				} else {
					editDailog.dismiss();
					editName(jaCase, name);
				}
			}
		});
	}

	protected void editName(final JaCaseBean jaCase, final String name) {

		// The loading dialog cannot be cancelled, so the user waits for the rename to finish or
		// fail.
		editNameDialog = createLoadingDialog(context, "修改中,请稍候...");
		editNameDialog.setCancelable(false);
		editNameDialog.show();
		JaCaseEditNameRequest request = new JaCaseEditNameRequest(jaCase, name);
		request.start(context, new APIResponseHandler<JaCaseEditNameResponse>() {
			@Override
			public void handleResponse(JaCaseEditNameResponse response) {
				if (getActivity() == null) {
					return;
				}
				if (editNameDialog != null && editNameDialog.isShowing()) {
					editNameDialog.dismiss();
				}
				if (response.getStatus() == NetConfig.POST_OK) {
					if (mAdapter != null) {
						// The bean is the same object held in datas, so renaming it in place and
						// notifying the adapter updates the cell without reloading.
						jaCase.setJinanBoxName(name);
						mAdapter.notifyDataSetChanged();
					}
				} else {
					AbToastUtil.showCustomerToast(context, "修改失败");
				}
			}

			@Override
			public void handleError(String errorCode, String errorMessage) {
				if (getActivity() == null) {
					return;
				}
				if (editNameDialog != null && editNameDialog.isShowing()) {
					editNameDialog.dismiss();
				}
				AbToastUtil.showCustomerToast(context, "修改失败");
			}
		});
	}

	private void postErro() {
		setContentShown(true);
		showWarningDialog2("提示", "数据加载失败,是否重试?", "确定", new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
				// Turning the indicator on before retrying lets the response handler's
				// isRefreshing check turn it off again; the retry uses the same pageNum.
				sr_ja_case.setRefreshing(true);
				findAllBox();
			}
		}, "取消", new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sweetAlertDialog) {
				sweetAlertDialog.dismiss();
				// Giving up on the failed page steps pageNum back, so the next pull-up asks for it
				// again instead of skipping it.
				pageNum--;
			}
		});
	}

	/**
	 * 点击事件
	 */
	@OnClick({ R.id.bt_wfbox_relet, R.id.bt_wfbox_get, R.id.tv_jacase_agree })
	public void OnClick(View view) {
		if (view.getId() == R.id.bt_wfbox_relet) {
			AbToastUtil.showToast(context, "延期");
			// Both popup buttons close the popup before acting, whether or not a box has been
			// picked.
			popupWindow.dismiss();
			if (currJacase == null) {
				AbToastUtil.showCustomerToast(context, "请选择需要延期的金安箱");
			} else {
				Intent intent = new Intent(context, JaCaseReleteActivity.class);
				intent.putExtra("order", currJacase);
				startActivity(intent);
			}
		} else if (view.getId() == R.id.bt_wfbox_get) {
			AbToastUtil.showToast(context, "提取");
			popupWindow.dismiss();
			if (currJacase == null) {
				AbToastUtil.showCustomerToast(context, "请选择需要提取的金安想");
			} else {
				Intent intent = new Intent(context, JaCaseGetActivity.class);
				intent.putExtra("order", currJacase);
				startActivity(intent);
			}

		} else if (view.getId() == R.id.tv_jacase_agree) {
			AbToastUtil.showToast(context, "平台使用规则");
		}
	}

	/**
	 * 弹出窗口
	 */
	private void showPopWindow(View view) {
		View contentView = View.inflate(context, R.layout.popwindow_wfbox_manager_layout, null);
		// Injecting with the popup's view binds its buttons to this fragment's @OnClick handler.
		ViewUtils.inject(this, contentView);
		// The popup width is 24% of the screen width, truncated; on a 1080-pixel-wide screen that
		// gives 259 pixels.
		int width = (int) (AbAppUtil.getDisplayMetrics(context).widthPixels * 0.24);
		popupWindow = AbDialogUtil.showPopWindow(context, view, contentView, width);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		if (datas != null) {
			// A tap on the cell at index datas.size(), one past the last box, opens the screen for
			// choosing a new box instead of selecting one.
			if (position == datas.size()) {
				AbIntentUtil.startA(getActivity(), ChoiceJaCaseActivity.class);
			} else {
				// Tapping the already chosen box does nothing; otherwise the loop compares by
				// identity, marks only the tapped box chosen, clears the rest and records it in
				// currJacase, so with three boxes a tap on index 1 leaves exactly one flag set.
				if (!datas.get(position).isChoice()) {
					for (JaCaseBean caseBean : datas) {
						if (caseBean == datas.get(position)) {
							currJacase = datas.get(position);
							caseBean.setChoice(true);
						} else {
							caseBean.setChoice(false);
						}
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public void onRefresh(int index) {
		// A pull-down always restarts from the first page, whatever page the list had reached.
		pageNum = 1;
		findAllBox();
	}

	@Override
	public void onLoad(int index) {
		// pageNum advances before the request; the empty-page branch in findAllBox, and cancelling
		// the retry after a failure, step it back.
		pageNum++;
		findAllBox();
	}

}
