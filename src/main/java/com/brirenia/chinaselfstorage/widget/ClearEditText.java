/*
 * An EditText that shows a clear icon on its right side only while it has focus and holds text,
 * and empties itself when that icon is tapped. It listens to its own focus and text changes to
 * keep the icon in step. It can also play a horizontal shake animation.
 */
package com.brirenia.chinaselfstorage.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/**
 * 带清除按钮的输入框: 有焦点且有文字时右边显示清除图标, 点它清空输入; 可晃动提示输入有误
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

	/**
	 * Kept apart from the compound drawables, because hiding the icon sets the right drawable to
	 * null.
	 */
	private Drawable mClearDrawable;
	private boolean hasFocus;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 is the right-hand drawable given in XML; the system delete icon is used when
		// none is given.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
		}
		// Bounds are required because setCompoundDrawables, unlike its intrinsic-bounds variant,
		// draws with the drawable's existing bounds.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		// Starts hidden, since the field has neither focus nor typed text yet.
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tap counts only while the icon is shown, and only between the icon's left edge and
		// the right padding. For example, width 300, paddingRight 10 and totalPaddingRight 50
		// accept an x from 251 to 289.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// 点在清除图标上
			if (event.getX() > getWidth() - getTotalPaddingRight()
					&& event.getX() < getWidth() - getPaddingRight()) {
				setText("");
			}
		}
		// The event still reaches EditText, so cursor placement and focus work as usual.
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFocus = hasFocus;
		setClearIconVisible(hasFocus && getText().length() > 0);
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		// Keeps the left, top and bottom drawables and swaps only the right one.
		setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		// Text set while unfocused leaves the icon alone; onFocusChange decides it when focus
		// arrives.
		if (hasFocus) {
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * 晃动自己
	 */
	public void startShakeAnimation() {
		startAnimation(shakeAnimation(5));
	}

	/**
	 * 晃动动画
	 * @param counts 1秒钟晃动的次数
	 */
	public static Animation shakeAnimation(int counts) {
		// Moves the view from 0 to 10 px to the right; the interpolator turns this into a
		// back-and-forth motion.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		// CycleInterpolator(counts) repeats the motion counts times over the duration, so 5 gives
		// five swings in one second.
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}
}
