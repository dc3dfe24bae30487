/*
 * Runs one whole order under Robolectric as an example that prints what happens rather than
 * asserting it. It registers a box config service that holds an account and a token, and starts
 * StartOrderActivity with an HttpModel that carries neither. It then steps the queued requests and
 * main-thread callbacks by hand. Finally it prints the URL the activity's WebView loaded, feeds
 * that WebView an order-page answer and prints the result the activity hands back.
 */
package cn.garnotra.iptv.feesdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.garnotra.iptv.feesdk.utils.ConstantLib;
import cn.garnotra.iptv.feesdk.utils.HttpModel;

import java.net.URLDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.CheckServerStub;
import stubs.ConfigServiceStub;
import stubs.OrderPageStub;

/**
 * The SDK's start: plays a set-top-box app that orders with the box's account,
 * against the stand-ins in stubs/. Run it with: mvn test -Dtest=OrderExample
 */
@RunWith(RobolectricTestRunner.class)
public class OrderExample {

    @Test
    public void order() throws Exception {
        // AsyncTask work goes to this paused executor, so no request runs until executor.runAll is
        // called, which keeps the order of the steps below fixed.
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        CheckServerStub server = new CheckServerStub();
        server.addProduct("app01", "fee01");
        // The model below has no accNbr or userToken, so the activity reads them from this service
        // under these two keys, and the order goes out for box01 with boxtok.
        new ConfigServiceStub().put("Service/ServiceInfo/IPTVaccount", "box01")
                .put("Service/ServiceInfo/UserToken", "boxtok").register(RuntimeEnvironment.getApplication());

        // the caller app: an order without accNbr and userToken
        HttpModel httpModel = new HttpModel();
        httpModel.setTransactionID("T1001");
        httpModel.setChannelCd("ch01");
        httpModel.setAutherKey("key01");
        httpModel.setAppId("app01");
        httpModel.setOfferId("fee01");
        httpModel.setProdName("影视包");
        httpModel.setProdPrice("1000");
        httpModel.setReqTime("20261216120000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartOrderActivity.class);
        intent.putExtra(ConstantLib.TRANS_HTTP_MODE_KEY, httpModel);
        StartOrderActivity activity = Robolectric.buildActivity(StartOrderActivity.class, intent).setup().get();

        // the config service connects, then checkCode and takeNotesLog run in turn
        for (int request = 0; request < 2; request++) {
            // Each pass first delivers what the main thread has queued (the service connection, or
            // the previous answer), which sends the next request, and then runs that request.
            ShadowLooper.idleMainLooper();
            executor.runAll();
        }
        ShadowLooper.idleMainLooper();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The WebView sits at child 0 of child 0 of child 0 under the content root, so changing
        // the layout's nesting breaks this lookup.
        WebView webView = (WebView) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0);
        // The page parameters are URL-encoded as GBK, so they are decoded with GBK to make the
        // Chinese product name readable.
        System.out.println("order page loaded: " + URLDecoder.decode(shadowOf(webView).getLastLoadedUrl(), "GBK"));
        System.out.println("deal logged:       " + server.deals);

        // the order page answers, here unpaid
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new OrderPageStub().answer());
        // The result intent is set when the activity handles the feesdk: answer; for this unpaid
        // answer the tests expect code 1 and 未支付, and -1 is printed only if the extra is missing.
        Intent result = shadowOf(activity).getResultIntent();
        System.out.println("result code " + shadowOf(activity).getResultCode()
                + ", " + ConstantLib.KEY_FOR_PAY_RESULT_CODE + "=" + result.getIntExtra(ConstantLib.KEY_FOR_PAY_RESULT_CODE, -1)
                + ", " + ConstantLib.KEY_OF_RESULT_STRING + "=" + result.getStringExtra(ConstantLib.KEY_OF_RESULT_STRING));
        // Stopping the server frees the API_URL port for the next run.
        server.stop();
        executor.shutdownNow();
    }
}
