/*
 * Turns an implicit service Intent into an explicit one by asking the PackageManager which
 * installed services match it and naming the single match as the component.
 */
package cn.garnotra.iptv.feesdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class AidlUtils {
	

	  public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
		  
	        // 根据Intent中的信息检索相匹配的service
	        PackageManager pm = context.getPackageManager();
	        // No match, or more than one match, returns null, so callers must check for null
	        // before using the result.
	        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
	 
	        // 确保找到了service,且只有一个，否则返回null
	        if (resolveInfo == null || resolveInfo.size() != 1) {
	            return null;
	        }
	 
	        // 从resolveinfo中实例化component名
	        ResolveInfo serviceInfo = resolveInfo.get(0);
	        String packageName = serviceInfo.serviceInfo.packageName;
	        String className = serviceInfo.serviceInfo.name;
	        // The copied Intent keeps the original action, data and extras and gains only this
	        // component.
	        ComponentName component = new ComponentName(packageName, className);
	 
	        // 创建一个新的明确的Intent
	        Intent explicitIntent = new Intent(implicitIntent);
	 
	        // 给一个新的component名
	        explicitIntent.setComponent(component);
	 
	        // 返回明确的Intent
	        return explicitIntent;

	    }
}
