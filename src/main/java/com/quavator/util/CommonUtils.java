package com.quavator.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

public class CommonUtils {
	/**
	 * 状态选择器
	 * @param pressed   pressed状态drawable
	 * @param normal    normal状态drawable
	 * @return Drawable
	 */
	public static Drawable generatePressedSelector(Drawable pressed, Drawable normal){
		// Order matters. The first matching state set wins, and the empty set matches everything,
		// so it must be added last.
		StateListDrawable stateListDrawable = new StateListDrawable();
		//pressStated is state you needed in the front
		stateListDrawable.addState(new int[]{android.R.attr.state_pressed},pressed);
		//if not state is you needed,you can set empty
		stateListDrawable.addState(new int[]{},normal);

		// Fade durations exist only from API 11 (above GINGERBREAD_MR1). Older devices switch
		// instantly.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {

			// 状态切换时的渐变时长
			stateListDrawable.setEnterFadeDuration(500);
			stateListDrawable.setExitFadeDuration(500);
		}
		return stateListDrawable;
	}
}
