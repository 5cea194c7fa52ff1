/*
 * Supplies AnimationAdapter with a slide up from half the list's measured height, over 300 ms,
 * with the rows staggered 100 ms apart.
 */
package ab.sortlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 各行从下方(列表高度的一半处)滑入并淡入
 */
public class SwingBottomInAnimationAdapter extends AnimationAdapter {

	public SwingBottomInAnimationAdapter(BaseAdapter baseAdapter) {
		super(baseAdapter);
	}

	@Override
	protected long getAnimationDelayMillis() {
		return 100;
	}

	@Override
	protected long getAnimationDurationMillis() {
		return 300;
	}

	@Override
	public Animator[] getAnimators(ViewGroup parent, View view) {
		// With a list 800 pixels tall, each row starts 400 pixels below its place and slides up to
		// 0.
		return new Animator[] { ObjectAnimator.ofFloat(view, "translationY", parent.getMeasuredHeight() / 2f, 0f) };
	}
}
