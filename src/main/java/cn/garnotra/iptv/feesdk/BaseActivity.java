/*
 * Activity base that holds at most one loading dialog: showLoading replaces any existing dialog,
 * dismissLoading hides it, and onDestroy dismisses it before teardown.
 */
package cn.garnotra.iptv.feesdk;

import android.app.Activity;
import android.app.Dialog;

import cn.garnotra.iptv.feesdk.dialog.LoadingDialog;

public class BaseActivity extends Activity {

	public Dialog progressDialog = null;

	@Override
	protected void onDestroy() {
		dismissLoading();
		super.onDestroy();
	}

	public void showLoading() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
		try {
			progressDialog = LoadingDialog.createLoadingDialog(this, "正在加载数据...");
			progressDialog.show();
		} catch (Exception e) {

		}
	}

	public void dismissLoading() {
		try {
			// When no dialog exists, the exception from this check is caught and ignored, so the
			// call does nothing.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {

		}
	}
}
