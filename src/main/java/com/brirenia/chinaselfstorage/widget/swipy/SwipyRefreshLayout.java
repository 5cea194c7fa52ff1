/*
 * Turns a vertical pull on one scrollable child, past that child's scroll end, into a refresh
 * (pulling down at the top) or a load (pulling up at the bottom), limited by the styled direction
 * attribute. onInterceptTouchEvent records the press and takes over the gesture once
 * startDragIfPulled sees a pull. onTouchEvent then moves the child by half the finger's travel
 * and, on a long enough release, calls setRefreshing(true) and the listener. While refreshing,
 * both handlers ignore touches until setRefreshing(false) is called.
 */
package com.brirenia.chinaselfstorage.widget.swipy;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.view.ViewGroup;

import com.brirenia.chinaselfstorage.R;

/**
 * 下拉刷新/上拉加载布局, 包住一个列表. app:direction 为 top(只下拉), bottom(只上拉) 或 both.
 * 在列表顶端下拉超过一定距离时调用 onRefresh(DIRECTION_TOP), 在底端上拉时调用 onLoad(DIRECTION_BOTTOM);
 * 刷新期间在拉动的那一端显示进度, 直到 setRefreshing(false).
 */
public class SwipyRefreshLayout extends ViewGroup {

	/**
	 * Both methods get the direction constant of the pulled end: onRefresh always receives
	 * DIRECTION_TOP and onLoad always receives DIRECTION_BOTTOM.
	 */
	public interface OnRefreshListener {
		void onRefresh(int index);

		void onLoad(int index);
	}

	public static final int DIRECTION_TOP = 0;
	public static final int DIRECTION_BOTTOM = 1;
	public static final int DIRECTION_BOTH = 2;

	private final ProgressBar mProgress;
	private final int mTouchSlop;
	private final float mTriggerDistance;
	private int mDirection;
	private OnRefreshListener mListener;
	private boolean mRefreshing;
	// 正在拉动或刷新的一端
	private int mCurrentDirection = DIRECTION_TOP;
	private float mDownY;
	private boolean mBeingDragged;

	public SwipyRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipyRefreshLayout);
		mDirection = a.getInt(R.styleable.SwipyRefreshLayout_direction, DIRECTION_TOP);
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A released drag must travel further than this to fire the listener; 64 dp is 64 px at a
		// density of 1 and 128 px at a density of 2.
		mTriggerDistance = 64 * getResources().getDisplayMetrics().density;
		mProgress = new ProgressBar(context);
		mProgress.setIndeterminate(true);
		mProgress.setVisibility(View.GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// 加在布局里的列表之后, 进度圈画在列表上面
		addView(mProgress);
	}

	/**
	 * Returns the first child that is not the progress bar, or null when the layout holds no other
	 * child; a null target makes both touch handlers ignore every event.
	 */
	private View getTarget() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) != mProgress) {
				return getChildAt(i);
			}
		}
		return null;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 进度圈的颜色, 用第一个颜色资源
	 */
	public void setColorScheme(int... colorResIds) {
		if (colorResIds.length > 0) {
			mProgress.setIndeterminateTintList(ColorStateList.valueOf(getResources().getColor(colorResIds[0])));
		}
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public void setRefreshing(boolean refreshing) {
		mRefreshing = refreshing;
		mProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		// requestLayout makes onLayout move the progress bar to the end named by
		// mCurrentDirection.
		requestLayout();
	}

	/**
	 * A dir below zero asks whether the child can still scroll toward its top; any other value
	 * asks about its bottom. A list with no child views counts as being at both ends, so a pull in
	 * any enabled direction starts a drag.
	 */
	private boolean canChildScroll(View target, int dir) {
		if (target instanceof AbsListView) {
			AbsListView lv = (AbsListView) target;
			int n = lv.getChildCount();
			if (n == 0) {
				return false;
			}
			if (dir < 0) {
				// The list can still scroll up if the first visible row is not position 0, or if
				// that row is partly hidden above the top padding.
				return lv.getFirstVisiblePosition() > 0 || lv.getChildAt(0).getTop() < lv.getPaddingTop();
			}
			return lv.getLastVisiblePosition() < lv.getCount() - 1
					|| lv.getChildAt(n - 1).getBottom() > lv.getHeight() - lv.getPaddingBottom();
		}
		return target.canScrollVertically(dir);
	}

	/**
	 * 列表已在顶端而向下拉, 或已在底端而向上拉, 且该方向可用时开始拉动
	 */
	private void startDragIfPulled(View target, float dy) {
		if (mBeingDragged) {
			return;
		}
		// dy is the finger's travel since the press and must exceed the touch slop; with a slop of
		// 8 px, a 5 px wiggle never starts a drag. DIRECTION_BOTH passes both direction checks.
		if (dy > mTouchSlop && mDirection != DIRECTION_BOTTOM && !canChildScroll(target, -1)) {
			mCurrentDirection = DIRECTION_TOP;
			mBeingDragged = true;
		} else if (dy < -mTouchSlop && mDirection != DIRECTION_TOP && !canChildScroll(target, 1)) {
			mCurrentDirection = DIRECTION_BOTTOM;
			mBeingDragged = true;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		View target = getTarget();
		if (!isEnabled() || mRefreshing || target == null) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfPulled(target, ev.getY() - mDownY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		}
		// Once this returns true, the framework sends the rest of the gesture to onTouchEvent
		// instead of the child.
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View target = getTarget();
		if (!isEnabled() || mRefreshing || target == null) {
			return false;
		}
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			startDragIfPulled(target, dy);
			if (mBeingDragged) {
				// 只向拉动的方向移动列表, 移动距离是手指的一半
				target.setTranslationY(mCurrentDirection == DIRECTION_TOP ? Math.max(0, dy / 2)
						: Math.min(0, dy / 2));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			target.setTranslationY(0);
			// Only a real release counts, so ACTION_CANCEL resets the child and the drag without
			// firing. For example, at density 1 a drag from y=10 to y=400 gives dy=390, which is
			// above 64, so it fires.
			boolean pulled = mBeingDragged && ev.getActionMasked() == MotionEvent.ACTION_UP
					&& Math.abs(dy) > mTriggerDistance;
			mBeingDragged = false;
			if (pulled) {
				// Set before the callback so the listener may end the refresh at once with
				// setRefreshing(false), and so the progress bar is placed at the pulled end.
				setRefreshing(true);
				if (mListener != null) {
					if (mCurrentDirection == DIRECTION_TOP) {
						mListener.onRefresh(DIRECTION_TOP);
					} else {
						mListener.onLoad(DIRECTION_BOTTOM);
					}
				}
			}
			return true;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		View target = getTarget();
		if (target != null) {
			target.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		mProgress.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		View target = getTarget();
		if (target != null) {
			target.layout(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(),
					height - getPaddingBottom());
		}
		int pw = mProgress.getMeasuredWidth();
		int ph = mProgress.getMeasuredHeight();
		// The progress bar is centred across the full width and sits vertically against the
		// padding of the end in mCurrentDirection.
		int left = (width - pw) / 2;
		int top = mCurrentDirection == DIRECTION_TOP ? getPaddingTop()
				: height - getPaddingBottom() - ph;
		mProgress.layout(left, top, left + pw, top + ph);
	}
}
