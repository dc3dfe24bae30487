/*
 * Looks up resource identifiers by name at run time instead of through generated constants. Each
 * method calls Resources.getIdentifier with one fixed resource type and the context's own package
 * name, and gets 0 when no resource of that name and type exists there.
 */
package cn.garnotra.iptv.feesdk.utils;

import android.content.Context;

/**
 * @function 用于从资源获取字符串并转化为相应id的工具类
 * 
 */
public class ResourceUtil {
	/**
	 * 获取layout的id
	 * @param context
	 * @param layoutName 名称
	 * @return
	 */
	public static int getLayoutId(Context context, String layoutName) {
		// For example getLayoutId(context, "main") resolves layout/main in the context's package;
		// the name is passed without a type prefix.
		return context.getResources().getIdentifier(layoutName, "layout",
				context.getPackageName());
	}
	
	public static int getStringId(Context context, String stringName) {
		return context.getResources().getIdentifier(stringName, "string",
				context.getPackageName());
	}
	
	/**
	 * 获取图片资源ID
	 * @param context
	 * @param drawableName 名称
	 * @return
	 */
	public static int getDrawableId(Context context, String drawableName) {
		return context.getResources().getIdentifier(drawableName, "drawable",
				context.getPackageName());
	}
	/**
	 * 获取样式
	 * @param context
	 * @param styleName 名称
	 * @return
	 */
	public static int getStyleId(Context context, String styleName) {
		return context.getResources().getIdentifier(styleName, "style",
				context.getPackageName());
	}
	
	/**
	 * The "id" type resolves view ids declared in layouts, so the result can be passed to
	 * findViewById.
	 */
	public static int getId(Context context, String idName) {
		return context.getResources().getIdentifier(idName, "id",
				context.getPackageName());
	}
	
	public static int getColorId(Context context, String idName) {
		return context.getResources().getIdentifier(idName, "color",
				context.getPackageName());
	}
	
}
