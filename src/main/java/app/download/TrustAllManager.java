/*
 * An X509TrustManager that logs each check and passes every call to the platform's default X509
 * trust manager. That manager is looked up once per instance, when the field is initialised. A
 * chain the platform rejects makes the delegate throw CertificateException, which reaches the
 * caller unchanged. getAcceptedIssuers returns the platform's list.
 */
package app.download;

import android.util.Log;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager {
	private final X509TrustManager platformTrustManager = findPlatformTrustManager();
	
	/**
	 * Returns the first X509TrustManager of the default factory. If the lookup fails or none
	 * exists, IllegalStateException is thrown, so construction fails.
	 */
	private static X509TrustManager findPlatformTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trusted certificates.
			factory.init((KeyStore) null);
			for (TrustManager tm : factory.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException("No X509TrustManager available");
	}
	
	@Override
	public void checkClientTrusted(X509Certificate[] xcs, String s) throws CertificateException {
		Log.i("trustAllHosts", "checkClientTrusted");
		platformTrustManager.checkClientTrusted(xcs, s);
	}
	
	@Override
	public void checkServerTrusted(X509Certificate[] xcs, String s) throws CertificateException {
		Log.i("trustAllHosts", "checkServerTrusted");
		platformTrustManager.checkServerTrusted(xcs, s);
	}
	
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return platformTrustManager.getAcceptedIssuers();
	}
}
