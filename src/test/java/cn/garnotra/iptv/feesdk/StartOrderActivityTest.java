/*
 * Drives StartOrderActivity under Robolectric through its checks and its answer to the caller.
 * Each test puts an HttpModel in the start intent, then steps by hand the requests queued on a
 * paused executor and the main looper that delivers their answers. The check server listens on the
 * API_URL's host and port. Each test then asserts on the forms that server received, the URL the
 * WebView loaded, or the result intent the activity set before finishing.
 */
package cn.garnotra.iptv.feesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.garnotra.iptv.feesdk.utils.ConstantLib;
import cn.garnotra.iptv.feesdk.utils.HttpModel;

import java.net.URLEncoder;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.CheckServerStub;
import stubs.ConfigServiceStub;
import stubs.OrderPageStub;

@RunWith(RobolectricTestRunner.class)
public class StartOrderActivityTest {

    /**
     * Every AsyncTask request of a test waits in this executor until runAll, so tests choose when
     * each request and its answer happen.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    private CheckServerStub server;

    @Before
    public void setUp() throws Exception {
        // This must be set before any activity starts, or its requests would not land on the
        // paused executor.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        server = new CheckServerStub();
        // Only app01/fee01 is known, so any other offer is answered with existence 000001 and
        // UNKNOWN_PRODUCT.
        server.addProduct("app01", "fee01");
    }

    @After
    public void tearDown() {
        // The next test's server binds the same port, so it must be stopped here.
        server.stop();
        executor.shutdownNow();
    }

    @Test
    public void ordersWithTheAccountGiven() throws Exception {
        StartOrderActivity activity = startWithBothRequests(model());

        // The first form posted to checkCode carries transactionID, appId as appcode, offerId as
        // feecode and appInnerId.
        Map<String, String> check = server.checks.get(0);
        assertEquals("T1001", check.get("transactionID"));
        assertEquals("app01", check.get("appcode"));
        assertEquals("fee01", check.get("feecode"));
        assertEquals("inner01", check.get("appInnerId"));
        Map<String, String> deal = server.deals.get(0);
        // With accNbr given, it is logged as the deal's userId and no config service is asked.
        assertEquals("acc01", deal.get("userId"));
        assertEquals("影视包", deal.get("productName"));
        String url = shadowOf(webView(activity)).getLastLoadedUrl();
        // The order parameters go into the page URL as tags, with values such as the product name
        // URL-encoded as GBK.
        assertTrue(url, url.contains("<userId>acc01</userId><userToken>tok01</userToken>"));
        assertTrue(url, url.contains("<productName>" + URLEncoder.encode("影视包", "GBK") + "</productName>"));
        // The back URL is built from the same feesdk.api_url setting the check server listens on.
        String backurl = System.getProperty("feesdk.api_url") + "appstorecheck/backurl.jsp";
        assertTrue(url, url.contains("<backurl>" + URLEncoder.encode(backurl, "GBK") + "</backurl>"));
        // The activity stays open while the order page is shown.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void ordersWithTheBoxAccount() throws Exception {
        HttpModel model = model();
        // With no accNbr and no config service registered yet, the activity finishes at once with
        // code 1.
        model.setAccNbr(null);
        StartOrderActivity activity = start(model);
        assertTrue("no config service", activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra(ConstantLib.KEY_FOR_PAY_RESULT_CODE, -1));

        new ConfigServiceStub().put("Service/ServiceInfo/IPTVaccount", "box01")
                .put("Service/ServiceInfo/UserToken", "boxtok").register(RuntimeEnvironment.getApplication());
        // An empty userToken also counts as missing, so both values come from the box service.
        model.setUserToken("");
        activity = startWithBothRequests(model);

        assertEquals("box01", server.deals.get(0).get("userId"));
        assertEquals("boxtok", server.deals.get(0).get("userToken"));
        String url = shadowOf(webView(activity)).getLastLoadedUrl();
        assertTrue(url, url.contains("<userId>box01</userId><userToken>boxtok</userToken>"));
    }

    @Test
    public void refusesABadRequest() {
        // A null model and each empty or null required field is refused before any request is
        // sent. The messages use the field names channelCD and authorKey, which differ from the
        // setter names.
        assertResult(start(null), 1, "参数缺失");
        HttpModel model = model();
        model.setTransactionID("");
        assertResult(start(model), 1, "transactionID缺失");
        model = model();
        model.setChannelCd(null);
        assertResult(start(model), 1, "channelCD缺失");
        model = model();
        model.setAutherKey("");
        assertResult(start(model), 1, "authorKey缺失");
        model = model();
        model.setProdName(null);
        assertResult(start(model), 1, "prodName缺失");
        model = model();
        model.setReqTime("");
        assertResult(start(model), 1, "reqTime缺失");
        // None of the refused starts reached the check server.
        assertTrue(server.checks.isEmpty());
    }

    @Test
    public void finishesWhenTheCheckFails() {
        HttpModel model = model();
        // fee99 was never added, so the server's msg UNKNOWN_PRODUCT is handed back as the result
        // string.
        model.setOfferId("fee99");
        StartOrderActivity activity = start(model);
        runRequests();
        assertResult(activity, 1, CheckServerStub.UNKNOWN_PRODUCT);

        // With the server stopped, the connection error text itself becomes the result string, and
        // no deal is logged after a failed check.
        server.stop();
        activity = start(model());
        runRequests();
        assertResult(activity, 1, "Connection refused");
        assertTrue(server.deals.isEmpty());
    }

    @Test
    public void handsBackTheOrderPagesAnswer() {
        OrderPageStub page = new OrderPageStub();
        // A result of 1 or 0 in the feesdk: JSON becomes the pay result code, and the description
        // becomes the string. JSON that does not parse gives code 1 with 返回数据异常.
        assertResult(answer(page.answer()), 1, "未支付");
        page.setPaid(true);
        assertResult(answer(page.answer()), 0, "支付成功");
        assertResult(answer("feesdk:{result:"), 1, "返回数据异常");
    }

    @Test
    public void showsTheLoadingDialogWhileTheCheckRuns() {
        StartOrderActivity activity = start(model());
        // The latest dialog is the loading dialog the activity showed when it started.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(R.style.dialog, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The message text is the second child of the dialog's layout.
        assertEquals("正在加载数据...", ((TextView) layout.getChildAt(1)).getText().toString());

        // Once the check's answer arrives the dialog is dismissed, and a successful check leaves
        // the activity open.
        runRequests();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void holdsTheBackKeyWhileOrdering() {
        StartOrderActivity activity = start(model());
        // A full back press, down and up, while ordering does not finish the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
    }

    /**
     * Gives a model with every field filled and valid, including accNbr and userToken, so no
     * config service is needed; each test changes only the field it checks.
     */
    private static HttpModel model() {
        HttpModel model = new HttpModel();
        model.setTransactionID("T1001");
        model.setChannelCd("ch01");
        model.setAutherKey("key01");
        model.setProdName("影视包");
        model.setReqTime("20261216120000");
        model.setAppId("app01");
        model.setOfferId("fee01");
        model.setAppInnerId("inner01");
        model.setProdPrice("1000");
        model.setAccNbr("acc01");
        model.setUserToken("tok01");
        return model;
    }

    private static StartOrderActivity start(HttpModel model) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartOrderActivity.class);
        intent.putExtra(ConstantLib.TRANS_HTTP_MODE_KEY, model);
        // setup() takes the activity through create, start and resume, so it has already shown the
        // dialog or finished by the time it is returned.
        return Robolectric.buildActivity(StartOrderActivity.class, intent).setup().get();
    }

    /** Runs the requests sent so far and delivers their answers. */
    private void runRequests() {
        // The first idle lets main-thread work send its request; runAll runs the request, and the
        // second idle delivers its answer to the activity.
        ShadowLooper.idleMainLooper();
        executor.runAll();
        ShadowLooper.idleMainLooper();
    }

    /** Starts an order and runs its check and its deal log. */
    private StartOrderActivity startWithBothRequests(HttpModel model) {
        StartOrderActivity activity = start(model);
        runRequests();
        // takeNotesLog is only sent once the check's answer is delivered, so it needs a second
        // round.
        runRequests();
        return activity;
    }

    private StartOrderActivity answer(String pageUrl) {
        StartOrderActivity activity = startWithBothRequests(model());
        WebView webView = webView(activity);
        // The client must consume the feesdk: URL instead of letting the WebView load it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, pageUrl));
        return activity;
    }

    private static WebView webView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (WebView) ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0);
    }

    private static void assertResult(Activity activity, int code, String message) {
        assertTrue(activity.isFinishing());
        // Every finish reports RESULT_OF_PAY; the -1 default shows up if the code extra is
        // missing.
        assertEquals(ConstantLib.RESULT_OF_PAY, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(code, result.getIntExtra(ConstantLib.KEY_FOR_PAY_RESULT_CODE, -1));
        assertEquals(message, result.getStringExtra(ConstantLib.KEY_OF_RESULT_STRING));
    }
}
