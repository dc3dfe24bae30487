/*
 * Holds the request and result codes, the extra keys and the pay result values (0 success, 1
 * failure, -1 cancel) shared by the payment flow, plus the server endpoint URLs.
 */
package cn.garnotra.iptv.feesdk.utils;

/**
 * The base address comes from the system property feesdk.api_url with a built-in default. The
 * three endpoint URLs are concatenated from it once, when the class is initialised, so the
 * property must be set before this class is first used and must end with "/".
 */
public class ConstantLib {
	/** 请求封装的支付对象 */
	public static final int CODE_FOR_PAY = 10001;
	/** 返回支付结果码 */
	public static final int RESULT_OF_PAY = 10003;
	/** 返回结果字符串的key */
	public static final String KEY_OF_RESULT_STRING = "key_of_result_string";
	/** 返回的支付结果码的key */
	public static final String KEY_FOR_PAY_RESULT_CODE = "key_for_pay_result_code";
	/** 支付结果成功 */
	public static final int PAY_SUCCEED_CODE = 0;
	/** 支付结果失败 */
	public static final int PAY_FAILED_CODE = 1;
	/** 支付结果取消 */
	public static final int PAY_CANCEL_CODE = -1;

	// ----------------- 请求地址-------------------
	/** 接口地址 */
	public static final String API_URL = System.getProperty("feesdk.api_url", "http://203.0.113.10:7020/");
	
	/** 动态码鉴权接口地址 */
	public static final String CHECK_CODE = API_URL + "appstorecheck/checkCode";
	/** 记录交易日志接口地址 */
	public static final String TAKE_NOTES_LOG = API_URL + "appstorecheck/takeNotesLog";
	/** 获取应用结果服务器的地址 */
	public static final String BACK_URL = API_URL + "appstorecheck/backurl.jsp";

	/** 请求传递的对象 HttpModel */
	public static final String TRANS_HTTP_MODE_KEY = "trans_http_mode_key";
}
