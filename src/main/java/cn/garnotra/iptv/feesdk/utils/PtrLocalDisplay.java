package cn.garnotra.iptv.feesdk.utils;

import android.content.Context;

public class PtrLocalDisplay {

	/**
	 * dp转px
	 * @param context
	 * @param dipValue dp值
	 * @return 像素值
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
