/*
 * Gives every fragment a shared frame. onCreateView wraps the subclass's initView layout inside
 * fragment_progress, where a progress container and a content container swap visibility through
 * setContentShown. onActivityCreated then calls initData. The title-bar helpers look views up by
 * id in the fragment's own view, so they have no effect before onCreateView has returned or when
 * the layout lacks the id. The dialog helpers build SweetAlertDialog instances on the context
 * stored in onCreate and show them at once; postErroTry chains two of them into a retry prompt.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.ProgressWheel;
import ab.sweetdailog.SweetAlertDialog;
import ab.util.AbStrUtil;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirenia.chinaselfstorage.R;

/**
 * 所有Fragment的基类: initView 的布局放在 fragment_progress 的内容区里, 加载时显示进度;
 * 标题栏(activity_back, activity_title, action_bar_right)在各Fragment自己的布局中查找.
 */
public abstract class BaseFragment extends Fragment {

	/** 失败重试的回调 */
	public interface IpostErroCallBack {
		/**
		 * Called only when the user confirms the retry prompt in postErroTry, after that dialog
		 * has been dismissed.
		 */
		void callBack();
	}

	/**
	 * Set in onCreate from getActivity(); the dialog helpers build on it, so they need onCreate to
	 * have run first.
	 */
	protected Context context;

	/**
	 * Both containers stay null until onCreateView runs; setContentShown checks one of them to
	 * tell whether the view exists yet.
	 */
	private View progressContainer;
	private View contentContainer;
	// 初始显示进度, 直到子类调用 setContentShown(true)
	private boolean contentShown;

	/**
	 * Must return a new content view on every call, because each onCreateView adds it to a freshly
	 * inflated frame.
	 */
	protected abstract View initView(LayoutInflater inflater);

	/**
	 * Runs from onActivityCreated, after onCreateView, so the title-bar helpers can already find
	 * their views here.
	 */
	protected abstract void initData();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_progress, container, false);
		progressContainer = root.findViewById(R.id.progress_container);
		// Assigned before initView is called on the next line, so a setContentShown call made
		// inside initView already reaches the containers.
		contentContainer = root.findViewById(R.id.content_container);
		((ViewGroup) contentContainer).addView(initView(inflater));
		// Applies the remembered flag to the new containers. A call made before the view existed,
		// or the state of an earlier view, therefore takes effect; on first creation with no
		// earlier call this shows the progress view.
		setContentShown(contentShown);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	/**
	 * true 显示内容, false 显示加载进度; 在 initView 中调用时先记下, 布局建好后生效
	 */
	public void setContentShown(boolean shown) {
		contentShown = shown;
		// Before onCreateView there is nothing to toggle; the flag is kept and applied when the
		// view is built.
		if (contentContainer == null) {
			return;
		}
		progressContainer.setVisibility(shown ? View.GONE : View.VISIBLE);
		contentContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
	}

	private View findBarView(int id) {
		// getView() is null until onCreateView has returned, so every title-bar helper quietly
		// does nothing when called too early.
		return getView() == null ? null : getView().findViewById(id);
	}

	/**
	 * 设置标题栏: back 为null时隐藏返回键, rightIconRes 为null时隐藏右边按钮
	 */
	public void setActionBarDefault(String title, View.OnClickListener back,
			Integer rightIconRes, View.OnClickListener rightClick) {
		setTitle(title);
		View rl_back = findBarView(R.id.activity_back);
		if (rl_back != null) {
			rl_back.setVisibility(back == null ? View.GONE : View.VISIBLE);
			rl_back.setOnClickListener(back);
		}
		View right = findBarView(R.id.action_bar_right);
		if (right != null) {
			if (rightIconRes == null) {
				right.setVisibility(View.GONE);
			} else {
				// rightIconRes is unboxed here; the null case has already been handled above.
				right.setBackgroundResource(rightIconRes);
				right.setVisibility(View.VISIBLE);
				right.setOnClickListener(rightClick);
			}
		}
	}

	/**
	 * 显示标题栏右边按钮并设置点击事件
	 */
	public void setActionBarRight(View.OnClickListener onClickListener) {
		View right = findBarView(R.id.action_bar_right);
		if (right != null) {
			right.setBackgroundResource(R.drawable.button_selector_color_manager);
			right.setVisibility(View.VISIBLE);
			right.setOnClickListener(onClickListener);
		}
	}

	public void setTitle(String title) {
		TextView tv_title = (TextView) findBarView(R.id.activity_title);
		if (tv_title != null) {
			tv_title.setText(AbStrUtil.parseEmpty(title));
		}
	}

	public String getTitle() {
		TextView tv_title = (TextView) findBarView(R.id.activity_title);
		return tv_title == null ? "" : tv_title.getText().toString();
	}

	/**
	 * 加载对话框(与 BaseActivity.createLoadingDialog 相同), 由调用者 show
	 */
	public Dialog createLoadingDialog(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.herily_alertex_dialog_custom_frame_layout, null);
		ProgressWheel progressWheel = (ProgressWheel) v.findViewById(R.id.customFrameLoadImg);
		progressWheel.stopSpinning();
		progressWheel.startSpinning();
		TextView tipTextView = (TextView) v.findViewById(R.id.customFrameMsg);// 提示文字
		tipTextView.setText(msg);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return loadingDialog;
	}

	private SweetAlertDialog showDialog(int type, String title, String content,
			String confirmText, SweetAlertDialog.OnSweetClickListener onConfirmListener) {
		// Uses the context field rather than a parameter, so the dialog is tied to the hosting
		// activity.
		SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, type);
		sweetAlertDialog.setTitleText(AbStrUtil.parseEmpty(title));
		sweetAlertDialog.setContentText(AbStrUtil.parseEmpty(content));
		sweetAlertDialog.setConfirmText(AbStrUtil.parseEmpty(confirmText));
		sweetAlertDialog.setConfirmClickListener(onConfirmListener);
		sweetAlertDialog.show();
		return sweetAlertDialog;
	}

	public SweetAlertDialog showWarningDialog(String title, String content,
			String confirmText, SweetAlertDialog.OnSweetClickListener onConfirmListener) {
		return showDialog(SweetAlertDialog.WARNING_TYPE, title, content, confirmText,
				onConfirmListener);
	}

	public SweetAlertDialog showErroDialog(String title, String content,
			String confirmText, SweetAlertDialog.OnSweetClickListener onConfirmListener) {
		return showDialog(SweetAlertDialog.ERROR_TYPE, title, content, confirmText,
				onConfirmListener);
	}

	/**
	 * 带确认和取消的提示框, 不可用返回键取消
	 */
	public SweetAlertDialog showWarningDialog2(String title, String content,
			String confirmText, SweetAlertDialog.OnSweetClickListener onConfirmListener,
			String cancelText, SweetAlertDialog.OnSweetClickListener onCancelListener) {
		SweetAlertDialog sweetAlertDialog = showWarningDialog(title, content, confirmText,
				onConfirmListener);
		// Applied after showWarningDialog has already shown the dialog; the back key then cannot
		// close it.
		sweetAlertDialog.setCancelable(false);
		sweetAlertDialog.setCancelText(AbStrUtil.parseEmpty(cancelText));
		sweetAlertDialog.setCancelClickListener(onCancelListener);
		return sweetAlertDialog;
	}

	/**
	 * 加载失败时询问是否重试, 确定时回调
	 */
	public void postErroTry(final IpostErroCallBack callBack) {
		// The cancel button is given no listener.
		showWarningDialog2("", "加载失败,是否重试?", "重试",
				new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						// Dismisses before running the callback, so the callback can open another
						// dialog, for example a second retry prompt.
						sweetAlertDialog.dismiss();
						callBack.callBack();
					}
				}, "取消", null);
	}
}
