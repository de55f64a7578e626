/*
 * A Robolectric test checks that a system root certificate is trusted only after the flag is
 * enabled, and that a certificate built from names alone is rejected even when the flag is on.
 */
package com.yandex.mobile.ads.impl

import android.content.Context
import android.net.http.SslCertificate
import android.net.http.SslError
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SystemTrustSslErrorCheckerTest {
    @Test
    fun trustsSystemCertificateOnlyWhenEnabled() {
        val context = RuntimeEnvironment.getApplication()
        // Uses the first accepted issuer of the default trust manager as a known system root.
        val root = CertificateTrustUtils.getTrustManager(TrustManagerSource.create(context)).acceptedIssuers[0]
        fun trusts(certificate: SslCertificate) =
            SystemTrustSslErrorChecker().isTrustedSslError(context, SslError(SslError.SSL_UNTRUSTED, certificate, ""))
        assertFalse(trusts(SslCertificate(root)))
        // commit() writes synchronously, so the next check sees a non-empty app_config with the
        // flag on.
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
            .putBoolean("ssl_error_trust_check_enabled", true).commit()
        assertTrue(trusts(SslCertificate(root)))
        assertFalse(trusts(SslCertificate("localhost", "localhost", "", "")))
    }
}
