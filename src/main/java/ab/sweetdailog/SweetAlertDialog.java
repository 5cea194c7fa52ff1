/*
 * Shows an alert from the alert_dialog layout, with a type icon frame, title, content and confirm
 * and cancel buttons. Every setter first stores its value in a field. It updates the view only if
 * onCreate has already looked the views up. onCreate then applies every stored value, so the
 * setters work the same before and after show(). Clicks go to the matching OnSweetClickListener,
 * or dismiss the dialog when there is none.
 */
package ab.sweetdailog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.brirenia.chinaselfstorage.R;

/**
 * 提示对话框: 类型图标、标题、内容、确认和取消按钮. 设置方法可在 show() 前后调用, 并返回自身以便连写.
 * 按钮没有设置监听时, 点击即关闭对话框.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

	public static final int NORMAL_TYPE = 0;
	public static final int ERROR_TYPE = 1;
	public static final int SUCCESS_TYPE = 2;
	public static final int WARNING_TYPE = 3;

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	/**
	 * Stored state that onCreate applies to the views; it is set by the setters whether or not the
	 * views exist yet.
	 */
	private int alertType;
	private String titleText;
	private String contentText;
	private String confirmText;
	private String cancelText;
	private boolean showCancel;
	private OnSweetClickListener confirmClickListener;
	private OnSweetClickListener cancelClickListener;

	private View dialogView;
	private View errorFrame;
	private View successFrame;
	private View warningFrame;
	private TextView titleTextView;
	private TextView contentTextView;
	private Button confirmButton;
	private Button cancelButton;

	public SweetAlertDialog(Context context, int alertType) {
		super(context, R.style.alert_dialog);
		// Back can close it, but touching outside cannot.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		this.alertType = alertType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		// dialogView also tells changeAlertType whether the views have been looked up yet.
		dialogView = findViewById(R.id.loading);
		errorFrame = findViewById(R.id.error_frame);
		successFrame = findViewById(R.id.success_frame);
		warningFrame = findViewById(R.id.warning_frame);
		titleTextView = (TextView) findViewById(R.id.title_text);
		contentTextView = (TextView) findViewById(R.id.content_text);
		confirmButton = (Button) findViewById(R.id.confirm_button);
		cancelButton = (Button) findViewById(R.id.cancel_button);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// Applies any values set before show(), when the views did not exist.
		setTitleText(titleText);
		setContentText(contentText);
		setConfirmText(confirmText);
		// Runs before setCancelText so that non-empty cancel text still forces the button to be
		// visible.
		showCancelButton(showCancel);
		setCancelText(cancelText);
		changeAlertType(alertType);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The entrance animation plays again on every start, each time the dialog is shown.
		dialogView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.modal_in));
	}

	/**
	 * 换成另一种类型(图标), 如操作完成后换成 SUCCESS_TYPE
	 */
	public void changeAlertType(int alertType) {
		this.alertType = alertType;
		// Before onCreate, only the type is stored; onCreate calls this method again.
		if (dialogView == null) {
			return;
		}
		// NORMAL_TYPE, or any other value, hides all three frames.
		errorFrame.setVisibility(alertType == ERROR_TYPE ? View.VISIBLE : View.GONE);
		successFrame.setVisibility(alertType == SUCCESS_TYPE ? View.VISIBLE : View.GONE);
		warningFrame.setVisibility(alertType == WARNING_TYPE ? View.VISIBLE : View.GONE);
		if (alertType == ERROR_TYPE) {
			errorFrame.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.error_frame_in));
		}
	}

	public SweetAlertDialog setTitleText(String text) {
		titleText = text;
		if (titleTextView != null) {
			titleTextView.setText(text);
			titleTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		}
		return this;
	}

	/**
	 * Dialog 的标题也显示在对话框的标题处
	 */
	@Override
	public void setTitle(CharSequence title) {
		setTitleText(title == null ? null : title.toString());
	}

	public SweetAlertDialog setContentText(String text) {
		contentText = text;
		if (contentTextView != null) {
			contentTextView.setText(text);
			contentTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		}
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		confirmText = text;
		// Null keeps the button's existing text.
		if (confirmButton != null && text != null) {
			confirmButton.setText(text);
		}
		return this;
	}

	/**
	 * 设置取消按钮的文字; 文字非空时同时显示取消按钮
	 */
	public SweetAlertDialog setCancelText(String text) {
		cancelText = text;
		if (cancelButton != null && text != null) {
			cancelButton.setText(text);
		}
		// Empty or null text leaves the cancel button's visibility as it is.
		if (!TextUtils.isEmpty(text)) {
			showCancelButton(true);
		}
		return this;
	}

	public SweetAlertDialog showCancelButton(boolean isShow) {
		showCancel = isShow;
		if (cancelButton != null) {
			cancelButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
		}
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		confirmClickListener = listener;
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		cancelClickListener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		// The confirm button selects the confirm listener; any other clicked view, in practice the
		// cancel button, selects the cancel listener.
		OnSweetClickListener listener = v.getId() == R.id.confirm_button ? confirmClickListener : cancelClickListener;
		if (listener != null) {
			listener.onClick(this);
		} else {
			dismiss();
		}
	}
}
