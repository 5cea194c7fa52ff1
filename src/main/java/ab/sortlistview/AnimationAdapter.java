/*
 * Wraps another BaseAdapter and forwards the data, view-type and observer methods to it, and adds
 * an entrance animation in getView the first time a position beyond the highest one already
 * animated is shown. Subclasses supply the animators, the stagger between items and the duration,
 * and a fade-in from zero alpha is always added. nextDelay spaces the start times so items
 * appearing in one batch start one after another. A recycled view's unfinished animation is ended
 * before that view is reused.
 */
package ab.sortlistview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import android.database.DataSetObserver;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * 包装一个 BaseAdapter: 每一项第一次显示时播放入场动画(子类给出的动画加淡入).
 * 同一批出现的项依次相隔 getAnimationDelayMillis() 开始.
 */
public abstract class AnimationAdapter extends BaseAdapter {

	/**
	 * Source of all data and item views; this class adds only the animation.
	 */
	private final BaseAdapter decoratedBaseAdapter;
	private AbsListView absListView;
	/** 已经播放过动画的最大位置 */
	private int lastAnimatedPosition = -1;
	/** 最近一次排定的动画开始时间 */
	private long lastStartMillis;
	/** 各行 View 正在播放的动画 */
	private final Map<View, Animator> runningAnimators = new WeakHashMap<View, Animator>();

	public AnimationAdapter(BaseAdapter baseAdapter) {
		this.decoratedBaseAdapter = baseAdapter;
	}

	public void setAbsListView(AbsListView absListView) {
		this.absListView = absListView;
	}

	protected abstract long getAnimationDelayMillis();

	protected abstract long getAnimationDurationMillis();

	public abstract Animator[] getAnimators(ViewGroup parent, View view);

	@Override
	public int getCount() {
		return decoratedBaseAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return decoratedBaseAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return decoratedBaseAdapter.getItemId(position);
	}

	@Override
	public int getViewTypeCount() {
		return decoratedBaseAdapter.getViewTypeCount();
	}

	@Override
	public int getItemViewType(int position) {
		return decoratedBaseAdapter.getItemViewType(position);
	}

	@Override
	public boolean hasStableIds() {
		return decoratedBaseAdapter.hasStableIds();
	}

	@Override
	public boolean isEnabled(int position) {
		return decoratedBaseAdapter.isEnabled(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return decoratedBaseAdapter.areAllItemsEnabled();
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		// Observers are registered on the wrapped adapter, so its own notifyDataSetChanged reaches
		// the list directly.
		decoratedBaseAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		decoratedBaseAdapter.unregisterDataSetObserver(observer);
	}

	@Override
	public void notifyDataSetChanged() {
		decoratedBaseAdapter.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView != null) {
			// 复用的 View 可能还在播放上一项的动画
			Animator running = runningAnimators.remove(convertView);
			if (running != null) {
				// end() jumps to the final values, so a reused view is not left transparent or
				// offset while it shows a new row.
				running.end();
			}
		}
		View view = decoratedBaseAdapter.getView(position, convertView, parent);
		// The position only grows: after rows 0..9 are animated, scrolling back to row 5 shows it
		// with no animation.
		if (position > lastAnimatedPosition) {
			lastAnimatedPosition = position;
			animate(parent, view);
		}
		return view;
	}

	private void animate(ViewGroup parent, View view) {
		List<Animator> animators = new ArrayList<Animator>();
		for (Animator a : getAnimators(parent, view)) {
			animators.add(a);
		}
		// Always added, so every subclass animation also fades the row in.
		animators.add(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f));
		AnimatorSet set = new AnimatorSet();
		set.playTogether(animators);
		set.setDuration(getAnimationDurationMillis());
		set.setStartDelay(nextDelay());
		// 等待开始前先隐藏, 以免先闪现一下
		ViewHelper.setAlpha(view, 0f);
		// Recorded so getView can end it if this view comes back as convertView before the set
		// finishes.
		runningAnimators.put(view, set);
		set.start();
	}

	/**
	 * 距上一个动画开始不足一个间隔的, 排在它后面一个间隔; 否则立即开始
	 */
	private long nextDelay() {
		long now = SystemClock.uptimeMillis();
		// With a 100 ms delay, lastStart 1000 and now 1030, the gap of 30 is too short, so start
		// becomes 1100 and the result is 70; at now 1500 the gap is 400, so the result is 0.
		long start = now - lastStartMillis < getAnimationDelayMillis() ? lastStartMillis + getAnimationDelayMillis() : now;
		lastStartMillis = start;
		return start - now;
	}
}
