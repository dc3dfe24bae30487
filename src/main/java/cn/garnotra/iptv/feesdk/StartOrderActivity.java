/*
 * Runs one pay order inside a full-screen WebView and reports the outcome back to the caller.
 * onCreate builds the layout, then initWebView reads the order model from the launching intent. If
 * the model lacks an account or token, the activity first binds the configuration service;
 * otherwise it proceeds at once. requestOrderCheck posts a check request and, on approval, logs
 * the order and loads the page built by OrderUrlBuilder. The page ends the flow by navigating to a
 * feesdk: URL, and every outcome leaves through finishWithResult.
 */
package cn.garnotra.iptv.feesdk;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.garnotra.iptv.feesdk.http.HttpRequest;
import cn.garnotra.iptv.feesdk.http.HttpCallback;
import cn.garnotra.iptv.feesdk.utils.AidlUtils;
import cn.garnotra.iptv.feesdk.utils.ConstantLib;
import cn.garnotra.iptv.feesdk.utils.HttpModel;

import com.android.smart.terminal.iptv.aidl.IServiceCfg;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class StartOrderActivity extends BaseActivity {

    private WebView webView;
    private String orderUrl = "";
    private HttpModel httpModel = null;
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    OrderUrlBuilder orderUrlBuilder;
    /**
     * Null until the service connects; buildOrderUrl and sendTakeNotesLog then fall back to it for
     * the account and token.
     */
    public IServiceCfg serviceCfg;
    /**
     * True only when bindService reported success, so onDestroy unbinds exactly what was bound.
     */
    private boolean serviceBound = false;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceCfg = IServiceCfg.Stub.asInterface(service);
            // On the bind path, the order check starts only once the service is available.
            requestOrderCheck();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceCfg = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        LinearLayout parentLinearLayout = new LinearLayout(this);
        parentLinearLayout.setOrientation(LinearLayout.VERTICAL);
        parentLinearLayout.setGravity(Gravity.CENTER);
        // ARGB with alpha 0x80, i.e. 128 of 255, giving a roughly half-transparent black backdrop.
        parentLinearLayout.setBackgroundColor(Color.parseColor("#80000000"));
        parentLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout childLinearLayout = new LinearLayout(this);
        childLinearLayout.setOrientation(LinearLayout.VERTICAL);
        childLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parentLinearLayout.addView(childLinearLayout);
        webView = new WebView(this);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDisplayZoomControls(false);
        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webParams);
        childLinearLayout.addView(webView);
        setContentView(parentLinearLayout);
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    public void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        // LOAD_NO_CACHE makes the order page come from the network each time.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        orderUrlBuilder = new OrderUrlBuilder();
        // Must follow creating orderUrlBuilder, since loadIntentParams calls validateModel and may
        // start the check immediately.
        loadIntentParams();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The order page reports its result through a "feesdk:" URL carrying JSON
                if (url != null && url.startsWith("feesdk:")) {
                    // For example, feesdk:{"result":"0","description":"ok"} leaves the JSON text.
                    // Result "0" maps to success and any other value to failure; missing keys or
                    // malformed JSON give a failure with a fixed message.
                    String result = url.replace("feesdk:", "");
                    try {
                        JSONObject object = new JSONObject(result);
                        if (object.getString("result").equalsIgnoreCase("0")) {
                            finishWithResult(object.getString("description"), ConstantLib.PAY_SUCCEED_CODE);
                        } else {
                            finishWithResult(object.getString("description"), ConstantLib.PAY_FAILED_CODE);
                        }
                    } catch (Exception e) {
                        finishWithResult("返回数据异常", ConstantLib.PAY_FAILED_CODE);
                    }
                    // Returning true keeps the WebView from trying to load the feesdk: URL itself.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }
        });
    }

    private void loadIntentParams() {
        // A missing extra yields null, which validateModel reports as missing parameters.
        httpModel = (HttpModel) getIntent().getSerializableExtra(ConstantLib.TRANS_HTTP_MODE_KEY);
        String error = orderUrlBuilder.validateModel(httpModel);
        if (!TextUtils.isEmpty(error)) {
            Log.v("BMS:应用商城传入参数为空：", error);
            finishWithResult(error, ConstantLib.PAY_FAILED_CODE);
            return;
        }
        // Either value missing triggers the bind, and the config service then supplies whichever
        // one is empty.
        if (TextUtils.isEmpty(httpModel.getAccNbr()) || TextUtils.isEmpty(httpModel.getUserToken())) {
            bindConfigService(this);
        } else {
            requestOrderCheck();
        }
    }

    /**
     * Always sets RESULT_OF_PAY as the activity result code; success or failure travels in the
     * PAY_*_CODE extra together with the message.
     */
    private void finishWithResult(String result, int resCode) {
        Intent intent = new Intent();
        intent.putExtra(ConstantLib.KEY_FOR_PAY_RESULT_CODE, resCode);
        intent.putExtra(ConstantLib.KEY_OF_RESULT_STRING, result);
        this.setResult(ConstantLib.RESULT_OF_PAY, intent);
        this.finish();
    }

    private void requestOrderCheck() {
        showLoading();
        // The URL is built now but loaded only after the check approves the order.
        orderUrl = orderUrlBuilder.buildOrderUrl(serviceCfg, httpModel);
        Map<String, String> param = new HashMap<String, String>();
        param.put("transactionID", httpModel.getTransactionID());
        param.put("appcode", httpModel.getAppId());
        param.put("feecode", httpModel.getOfferId());
        param.put("appInnerId", httpModel.getAppInnerId());
        Log.d("result--->", param.toString());
        HttpRequest.getInstance().sendPostRequest(ConstantLib.CHECK_CODE, param, this, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                try {
                    JSONObject object = new JSONObject(result);
                    // The expected reply has success true and a data field whose existence equals
                    // "000000". Any other existence finishes with data.msg, and success false
                    // finishes with error. Missing keys or unparsable text finish with the
                    // exception message.
                    if (object.getBoolean("success")) {
                        JSONObject data = new JSONObject(object.getString("data"));
                        String errorCode = data.getString("existence");
                        if (errorCode.equalsIgnoreCase("000000")) {
                            // The notes log is sent before the page loads, and its reply is
                            // ignored.
                            sendTakeNotesLog(serviceCfg);
                            webView.loadUrl(orderUrl);
                        } else {
                            finishWithResult(data.getString("msg"), ConstantLib.PAY_FAILED_CODE);
                        }
                    } else {
                        finishWithResult(object.getString("error"), ConstantLib.PAY_FAILED_CODE);
                    }
                } catch (Exception e) {
                    // Appending "" turns a null message into the text "null" rather than passing
                    // null.
                    finishWithResult(e.getMessage() + "", ConstantLib.PAY_FAILED_CODE);
                }
            }

            @Override
            public void onError(String errorInfo) {
                dismissLoading();
                finishWithResult(errorInfo + "", ConstantLib.PAY_FAILED_CODE);
            }
        });
    }

    /**
     * Reports the order to TAKE_NOTES_LOG with the same account and token fallback as
     * buildOrderUrl. channelCd and productID are sent empty, and both callbacks do nothing, so a
     * failed log never affects the order flow.
     */
    public void sendTakeNotesLog(IServiceCfg serviceCfg) {
        String iptvnumber = "";
        String token = "";
        try {
            if (serviceCfg != null) {
                iptvnumber = serviceCfg.getString("Service/ServiceInfo/IPTVaccount", "");
                token = serviceCfg.getString("Service/ServiceInfo/UserToken", "");
            }
        } catch (Exception e) {
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("transactionID", httpModel.getTransactionID());
        param.put("channelCd", "");
        param.put("userId", TextUtils.isEmpty(httpModel.getAccNbr()) ? iptvnumber : httpModel.getAccNbr());
        param.put("userToken", TextUtils.isEmpty(httpModel.getUserToken()) ? token : httpModel.getUserToken());
        param.put("appId", httpModel.getAppId());
        param.put("appInnerId", httpModel.getAppInnerId());
        param.put("productID", "");
        param.put("price", httpModel.getProdPrice());
        param.put("productName", httpModel.getProdName());
        param.put("reqTime", httpModel.getReqTime());
        HttpRequest.getInstance().sendPostRequest(ConstantLib.TAKE_NOTES_LOG, param, this, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(String errorInfo) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so it never closes the order screen; the caller gets its result
        // through finishWithResult.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void bindConfigService(Context context) {
        // AidlUtils turns this implicit action into an explicit intent before binding.
        Intent intent = new Intent("com.android.smart.terminal.iptv.aidl.ServiceCfg");
        try {
            serviceBound = context.bindService(new Intent(AidlUtils.createExplicitFromImplicitIntent(context, intent)), serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            // If binding throws, the activity finishes with a failure instead of waiting for a
            // connection.
            finishWithResult(e.getMessage() + "", ConstantLib.PAY_FAILED_CODE);
        }
    }

    @Override
    protected void onDestroy() {
        // BaseActivity.onDestroy dismisses the loading dialog; the service is then unbound only if
        // the bind succeeded.
        super.onDestroy();
        if (serviceBound) {
            unbindService(serviceConnection);
        }
    }
}
