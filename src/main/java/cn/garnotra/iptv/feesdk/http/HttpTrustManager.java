/*
 * Checks certificate chains for HTTPS connections by handing every call to the platform's default
 * X509 trust manager. The constructor gets a TrustManagerFactory for the default algorithm and
 * initialises it with a null KeyStore, so it uses the system's trusted certificates. It keeps the
 * first trust manager returned, and the three overridden methods pass their arguments, result or
 * exception straight through to it.
 */
package cn.garnotra.iptv.feesdk.http;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 证书校验 交由系统默认的X509TrustManager处理
 */
class HttpTrustManager implements X509TrustManager {

	private X509TrustManager defaultTrustManager;

	public HttpTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			defaultTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		defaultTrustManager.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		defaultTrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return defaultTrustManager.getAcceptedIssuers();
	}
}
