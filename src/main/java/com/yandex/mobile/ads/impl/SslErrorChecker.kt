/*
 * Declares the check for whether an SslError counts as trusted, plus the config and trust helpers
 * it needs. The check is gated by a flag in the "app_config" preferences. The trust manager is
 * built from a null key store, which means the platform's default trust anchors.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.content.SharedPreferences
import android.net.http.SslError
import java.security.KeyStore
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

// The types that SystemTrustSslErrorChecker calls.
interface SslErrorChecker {
    fun isTrustedSslError(context: Context, sslError: SslError): Boolean
}

class AppConfig(private val preferences: SharedPreferences) {
    /**
     * An absent key reads as false, so the check stays off until the flag is written.
     */
    fun isSslErrorTrustCheckEnabled() = preferences.getBoolean("ssl_error_trust_check_enabled", false)
}

object GlobalServiceLocator {
    fun getInstance() = this

    fun getAppConfig(context: Context) = context.getSharedPreferences("app_config", Context.MODE_PRIVATE)
        .takeIf { it.all.isNotEmpty() }?.let(::AppConfig)
}

object TrustManagerSource {
    fun create(context: Context): KeyStore? = null
}

object CertificateTrustUtils {
    fun getTrustManager(source: KeyStore?) =
        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(source) }.trustManagers.filterIsInstance<X509TrustManager>().first()
}
