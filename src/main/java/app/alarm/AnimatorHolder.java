/*
 * Holds a view group, an optional callback and a target size, plus one AnimatorSet built at
 * construction with a 300 ms duration and a linear interpolator.
 */
package app.alarm;

import android.animation.AnimatorSet;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

public class AnimatorHolder {
	public interface  AnimationCallback {
	}
	
	public ViewGroup viewGroup;
	public AnimationCallback listener;
	public int targetWidth = 0;
	public int targetHeight = 0;
	
	public AnimatorSet animatorSet;
	
	public AnimatorHolder(ViewGroup viewGroup) {
		this.viewGroup = viewGroup;
		animatorSet = new AnimatorSet();
		animatorSet.setDuration(300);
        animatorSet.setInterpolator(new LinearInterpolator());
	}
	
	public void setListener(AnimationCallback listener) {
		this.listener = listener;
	}
	
	/**
	 * Each dimension is set only while it is still zero, so the first non-zero value sticks: (200,
	 * 0) then (300, 400) leaves 200 by 400.
	 */
	public void setTargetSize(int w, int h) {
		if (targetWidth == 0) {
			targetWidth = w;
		}
		if (targetHeight == 0) {
			targetHeight = h;
		}
	}
}
