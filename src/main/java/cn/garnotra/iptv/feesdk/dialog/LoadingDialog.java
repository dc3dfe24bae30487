/*
 * Builds, without an XML layout, a dialog showing a spinner above a message line, and returns it
 * for the caller to show. Style, background and spinner drawable are looked up by name through
 * ResourceUtil, and sizes go through PtrLocalDisplay.dip2px.
 */
package cn.garnotra.iptv.feesdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.garnotra.iptv.feesdk.utils.PtrLocalDisplay;
import cn.garnotra.iptv.feesdk.utils.ResourceUtil;

public class LoadingDialog {

    public static Dialog createLoadingDialog(Context context, String msg) {
        // The theme is the style resource named "dialog" in the given context.
        Dialog loadingDialog = new Dialog(context, ResourceUtil.getStyleId(context, "dialog"));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Padding is 30 dp left and right and 15 dp top and bottom, converted to pixels for the
        // screen density.
        layout.setPadding(PtrLocalDisplay.dip2px(context, 30), PtrLocalDisplay.dip2px(context, 15), PtrLocalDisplay.dip2px(context, 30), PtrLocalDisplay.dip2px(context, 15));
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundResource(ResourceUtil.getDrawableId(context, "shape_dialog"));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(layoutParams);

        ProgressBar progressBar = new ProgressBar(context);
        // The default indeterminate animation is replaced by the drawable named "spinner".
        progressBar.setIndeterminateDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "spinner")));
        LinearLayout.LayoutParams pbparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        progressBar.setLayoutParams(pbparams);
        layout.addView(progressBar);
        TextView tipTextView = new TextView(context);
        // Leaves a 5 dp gap between the spinner and the message.
        tipTextView.setPadding(0, PtrLocalDisplay.dip2px(context, 5), 0, 0);
        tipTextView.setTextColor(Color.parseColor("#ffffffff"));
        LinearLayout.LayoutParams tvparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tipTextView.setLayoutParams(tvparams);
        layout.addView(tipTextView);
        loadingDialog.setContentView(layout);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        tipTextView.setText(msg);
        // Touches outside do not close the dialog, but setCancelable(true) lets the Back key
        // cancel it.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
        return loadingDialog;
    }
}
