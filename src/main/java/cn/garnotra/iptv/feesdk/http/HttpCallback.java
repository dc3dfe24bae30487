package cn.garnotra.iptv.feesdk.http;

public interface HttpCallback {
	/**
	 * 该方法并不代表请求处理成功 只是该请求处理消息返回或抛出异常 需要进一步解析获取 以判别是否处理返回的消息
	 * 
	 * @param msg
	 */
	void onSuccess(String msg);

	/**
	 * 返回错误信息
	 * 
	 * @param errJson
	 */
	void onError(String errJson);
}
