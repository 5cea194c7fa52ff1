/*
 * Starts view animations: one loaded from a resource, a full turn about the center, or a pulse
 * that scales up and back.
 */
package ab.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

/**
 * 动画工具类
 */
public class AbAnimationUtil {

	/**
	 * 在 view 上播放动画资源 animRes
	 */
	public static void playAnimation(Context context, View view, int animRes) {
		view.startAnimation(AnimationUtils.loadAnimation(context, animRes));
	}

	/**
	 * view 绕中心转一圈
	 */
	public static void playRotateAnimation(View view, long durationMillis) {
		// Pivot 0.5 relative to the view itself puts the axis at its center.
		RotateAnimation anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setDuration(durationMillis);
		view.startAnimation(anim);
	}

	/**
	 * view 放大后缩回(跳动一下)
	 */
	public static void playScaleAnimation(View view, long durationMillis) {
		ScaleAnimation anim = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// Half the time to grow and half, reversed, to shrink back; 400 ms gives 200 ms each way.
		anim.setDuration(durationMillis / 2);
		anim.setRepeatCount(1);
		anim.setRepeatMode(Animation.REVERSE);
		view.startAnimation(anim);
	}
}
