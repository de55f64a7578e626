/*
 * Decides whether an Android SslError can be treated as trusted: when the app config enables the
 * check, the error's certificate goes to a trust manager built from the context, and passing that
 * check returns true.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.net.http.SslError
import javax.net.ssl.TrustManagerFactory

/**
 * 配置开启时，用信任管理器校验出错的服务器证书，校验通过则认为该 SSL 错误可信
 */
class SystemTrustSslErrorChecker : SslErrorChecker {
    private val trustManagerFactory = lazy {
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
    }

    override fun isTrustedSslError(context: Context, sslError: SslError): Boolean {
        // A null app config skips the check and returns false.
        GlobalServiceLocator.getInstance().getAppConfig(context)?.let { appConfig ->
            if (appConfig.isSslErrorTrustCheckEnabled()) {
                // An error with no X.509 certificate is never trusted.
                val certificate = sslError.certificate.x509Certificate ?: return false
                if (CertificateTrustUtils.getTrustManager(TrustManagerSource.create(context))
                        .run {
                            try {
                                // Only this one certificate is checked, with auth type RSA, and
                                // any exception means untrusted.
                                checkServerTrusted(arrayOf(certificate), "RSA")
                                true
                            } catch (e: Exception) {
                                false
                            }
                        }
                ) return true
            }
        }
        return false
    }
}
