/*
 * Shows the signed-in user's address list and lets the user make an address the default, delete
 * one, or open an edit or new-address screen. When the hosting activity was started with a "type"
 * extra, it also hands a chosen address back to the caller. initView wires the list and
 * pull-to-refresh, and initData loads the user and calls getAllAddress, which fills the list
 * through fillAddress. Item clicks and the adapter's delete and modify callbacks send server
 * requests, whose handlers update the shared datas list and reuse the shared dialog field to show
 * the outcome. Every handler does nothing once getActivity() returns null.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbAnimationUtil;
import ab.util.AbToastUtil;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.activity.MineNewAddressActivity;
import com.brirenia.chinaselfstorage.activity.UpdateAddressActivity;
import com.brirenia.chinaselfstorage.adpter.MyAddressAdapter;
import com.brirenia.chinaselfstorage.api.NetConfig;
import com.brirenia.chinaselfstorage.api.request.address.DeleteAddressRequest;
import com.brirenia.chinaselfstorage.api.request.address.FindAllAddressRequest;
import com.brirenia.chinaselfstorage.api.request.address.SetDefaultAddressRequest;
import com.brirenia.chinaselfstorage.api.response.APIResponseHandler;
import com.brirenia.chinaselfstorage.api.response.address.DeleteAddressResponse;
import com.brirenia.chinaselfstorage.api.response.address.FindAllAddressResponse;
import com.brirenia.chinaselfstorage.api.response.address.SetDefaultAddressResponse;
import com.brirenia.chinaselfstorage.bean.Address;
import com.brirenia.chinaselfstorage.bean.User;
import com.brirenia.chinaselfstorage.db.dao.UserDao;
import com.brirenia.chinaselfstorage.widget.swipy.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MineAddressFragment extends BaseFragment implements
		SwipyRefreshLayout.OnRefreshListener, MyAddressAdapter.ImyAddressAdapterCallBack {

	@ViewInject(R.id.sr_my_add)
	private SwipyRefreshLayout sr_my_add;

	@ViewInject(R.id.lv_my_add)
	private ListView lv_my_add;

	private User currUser;

	private List<Address> datas;

	private MyAddressAdapter adapter;

	private Dialog progressDialog;

	private SweetAlertDialog dialog;
	
	private String type;
	
	@Override
	protected View initView(LayoutInflater inflater) {
		// A non-empty type puts the list into picker mode: picking the default address then
		// finishes the activity with result code 99 and the address under "address".
		type = getActivity().getIntent().getStringExtra("type");
		View view = inflater.inflate(R.layout.activity_my_address, null);
		ViewUtils.inject(this, view);
		sr_my_add.setColorScheme(R.color.click, R.color.choice);
		sr_my_add.setOnRefreshListener(this);
		lv_my_add.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Guards against clicks that arrive before datas is loaded or after it has shrunk.
				if (datas != null && position < datas.size()) {
					if (!datas.get(position).isIdDefault()) { // 非默认地址，询问是否设置修改
						// The returned dialog is kept in the field because setDefaultAddress's
						// handlers later restyle it and then show or dismiss it.
						dialog = showWarningDialog2("提示", "是否设置为默认地址?", "确定",
								new SweetAlertDialog.OnSweetClickListener() {

									@Override
									public void onClick(
											SweetAlertDialog sweetAlertDialog) {
										sweetAlertDialog.dismiss();
										progressDialog = createLoadingDialog(
												context, "设置中,请稍候...");
										progressDialog.show();
										setDefaultAddress(datas.get(position));
									}
								}, "取消", new SweetAlertDialog.OnSweetClickListener() {

									@Override
									public void onClick(
											SweetAlertDialog sweetAlertDialog) {
										sweetAlertDialog.dismiss();
									}
								});

					} else if (!TextUtils.isEmpty(type)){
						// A click on the address that is already the default does something only
						// in picker mode; otherwise it is ignored.
						Intent intent = new Intent();
						intent.putExtra("address", datas.get(position));
						getActivity().setResult(99, intent);
						getActivity().finish();
					}
				}
			}
		});
		return view;
	}

	@Override
	protected void initData() {
		// currUser must be set before getAllAddress, since both requests read currUser.getId(); a
		// null user would throw a NullPointerException there.
		currUser = UserDao.getUser(context);
		setActionBarDefault("我的地址", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		}, R.drawable.ic_add, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AbAnimationUtil.playRotateAnimation(view, 300L);
				Intent intent = new Intent(getActivity(),
						MineNewAddressActivity.class);
				// Request code 888 is also used by modify and noAddressHint; onActivityResult
				// reloads the list only when the result code is 999.
				startActivityForResult(intent, 888);
			}
		});
		getAllAddress();
	}

	/**
	 * On an OK status, rebuilds the list with the chosen address first and marked default, and
	 * clears the flag on all the others. For example, [A(default), B, C] with C chosen becomes [C,
	 * A, B], with only C marked default.
	 */
	private void setDefaultAddress(final Address address) {
		SetDefaultAddressRequest request = new SetDefaultAddressRequest(
				currUser.getId(), address.getId());
		request.start(context, new APIResponseHandler<SetDefaultAddressResponse>() {

			@Override
			public void handleResponse(SetDefaultAddressResponse response) {
				if (getActivity() != null) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					if (response.getStatus() == NetConfig.POST_OK) {
						List<Address> mData = new ArrayList<Address>();
						if (datas != null) {
							for (Address item : datas) {
								// The match is by reference. If address is not one of the objects
								// in datas, it is added at the front without being flagged.
								if (address == item) {
									address.setIdDefault(true);
									continue;
								}
								mData.add(item);
								item.setIdDefault(false);
							}
							mData.add(0, address);
							datas = mData;
							fillAddress(mData);
							// dialog is the confirmation dialog assigned in the item click, reused
							// here for the result and shown again unless the picker closes.
							dialog.setTitleText("").setContentText("修改成功!")
									.setConfirmText("确定").showCancelButton(false)
									.setCancelClickListener(null)
									.setConfirmClickListener(null)
									.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
							// In picker mode the activity finishes with the new default, so the
							// success dialog is never shown.
							if (!TextUtils.isEmpty(type)){ 
								Intent intent = new Intent();
								intent.putExtra("address", address);
								getActivity().setResult(99, intent);
								getActivity().finish();
							} else {
								dialog.show();
							}
						}

					} else {
						// On a non-OK status the list and its order are left unchanged.
						dialog.dismiss();
						AbToastUtil.showCustomerToast(context, "哎呀!崩溃了,请重试...");
					}
				}
			}

			@Override
			public void handleError(String errorStatus, String errorMessage) {
				if (getActivity() != null) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					dialog.dismiss();
					AbToastUtil
							.showCustomerToast(
									context,
									(TextUtils.isEmpty(errorMessage) ? "哎呀!崩溃了,请重试..."
											: errorMessage));
				}
			}
		});
	}

	/**
	 * Used for the first load, for pull-to-refresh and after returning with result 999. Every
	 * outcome stops the spinner and reveals the content. An empty list or a NOT_FIND status
	 * prompts the user to add an address. datas is replaced only by a non-empty list, so after
	 * NOT_FIND the previous list and adapter stay on screen.
	 */
	private void getAllAddress() {
		FindAllAddressRequest request = new FindAllAddressRequest(
				currUser.getId());
		request.start(context, new APIResponseHandler<FindAllAddressResponse>() {

			@Override
			public void handleResponse(FindAllAddressResponse response) {
				if (getActivity() != null) {
					if (sr_my_add != null && sr_my_add.isShown()) {
						sr_my_add.setRefreshing(false);
					}
					setContentShown(true);
					if (response.getStatus() == NetConfig.POST_OK) {
						if (response.getDatas() != null) {
							if (response.getDatas().size() != 0) {
								datas = response.getDatas();
								fillAddress(datas);
							} else {
								noAddressHint();
							}
						} else {
							AbToastUtil
									.showCustomerToast(context, "哎呀!崩溃了,请重试...");
						}
					} else if (response.getStatus() == NetConfig.NOT_FIND) {
						noAddressHint();
					} else {
						AbToastUtil.showCustomerToast(context, "哎呀!崩溃了,请重试...");
					}
				}
			}

			@Override
			public void handleError(String errorStatus, String errorMessage) {
				if (getActivity() != null) {
					if (sr_my_add != null && sr_my_add.isShown()) {
						sr_my_add.setRefreshing(false);
					}
					setContentShown(true);
					AbToastUtil
							.showCustomerToast(
									context,
									(TextUtils.isEmpty(errorMessage) ? "哎呀!崩溃了,请重试..."
											: errorMessage));
				}
			}
		});
	}

	/**
	 * A new adapter is built on every fill, so the adapter always wraps the list that datas now
	 * points to. delete relies on this when it removes from datas and calls notifyDataSetChanged.
	 */
	private void fillAddress(List<Address> mData) {
		adapter = new MyAddressAdapter(context, mData, R.layout.item_my_address,
				null);
		adapter.setAddressAdapterCallBack(this);
		lv_my_add.setAdapter(adapter);
	}

	/**
	 * Confirming the prompt opens the new-address screen with request code 888, so a successful
	 * add triggers a reload.
	 */
	private void noAddressHint() {
		showWarningDialog("提示", "暂无地址信息,请添加地址信息.", "确定",
				new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
						Intent intent = new Intent(getActivity(),
								MineNewAddressActivity.class);
						startActivityForResult(intent, 888);
					}
				});
	}

	@Override
	public void delete(View view, final Address address) {
		dialog = showWarningDialog2("提示", "是否删除此数据?", "确定",
				new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
						progressDialog = createLoadingDialog(context, "删除中,请稍候...");
						progressDialog.show();
						DeleteAddressRequest request = new DeleteAddressRequest(
								address.getId());
						request.start(context,
								new APIResponseHandler<DeleteAddressResponse>() {

									@Override
									public void handleResponse(
											DeleteAddressResponse response) {
										if (getActivity() != null) {
											if (progressDialog != null
													&& progressDialog
															.isShowing()) {
												progressDialog.dismiss();
											}
											if (response.getStatus() == NetConfig.POST_OK) {
												if (datas != null) {
													datas.remove(address);
													if (adapter != null) {
														dialog.setTitleText("")
																.setContentText(
																		"删除成功!")
																.setConfirmText(
																		"确定")
																.showCancelButton(
																		false)
																.setCancelClickListener(
																		null)
																.setConfirmClickListener(
																		null)
																.changeAlertType(
																		SweetAlertDialog.SUCCESS_TYPE);
														dialog.show();
														adapter.notifyDataSetChanged();
													}
												}
												// Returning here keeps the success path out of the
												// failure handling below.
												return;
											}
											dialog.dismiss();
											AbToastUtil
													.showCustomerToast(
															context,
															"哎呀!崩溃了,请重试...");
										}
									}

									@Override
									public void handleError(String errorStatus,
											String errorMessage) {
										if (getActivity() != null) {
											if (progressDialog != null
													&& progressDialog
															.isShowing()) {
												progressDialog.dismiss();
											}
											dialog.dismiss();
											AbToastUtil
													.showCustomerToast(
															context,
															(TextUtils
																	.isEmpty(errorMessage) ? "哎呀!崩溃了,请重试..."
																	: errorMessage));
										}
									}
								});
					}
				}, "取消", new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismiss();
					}
				});
	}

	@Override
	public void modify(View view, Address address) {
		Intent intent = new Intent(getActivity(), UpdateAddressActivity.class);
		intent.putExtra("address", address);
		startActivityForResult(intent, 888);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match; any other result leaves the current list as it is.
		if (requestCode == 888 && resultCode == 999) {
			getAllAddress();
		}
	}

	@Override
	public void onRefresh(int index) {
		getAllAddress();
	}

	@Override
	public void onLoad(int index) {
		
	}
}
