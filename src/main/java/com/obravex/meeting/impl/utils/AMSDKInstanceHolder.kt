/*
 * Holds process-wide state for the meeting SDK: the current and previous meeting managers, and the
 * shared OkHttp clients. Both managers are kept as weak references in two property delegates.
 * Assigning meetingManager first moves the old value into lastMeetingManager, so getManager can
 * find either one by hash code. The main client is built once, on the first getClient call.
 * getSlsClient reuses whichever client already exists, and createOKHttpClient starts from the SLS
 * client's settings when that client exists.
 */
package com.obravex.meeting.impl.utils

import android.text.TextUtils
import com.obravex.meeting.impl.AMSDKMeetingManagerImpl
import okhttp3.Dns
import okhttp3.OkHttpClient
import java.lang.ref.WeakReference
import java.net.InetAddress
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import kotlin.jvm.JvmStatic
import kotlin.reflect.KProperty

object AMSDKInstanceHolder {
    @JvmStatic
    fun getManager(hashCode: Int): AMSDKMeetingManagerImpl? {
        // Checks the current manager first, then the previous one; a manager that has been
        // collected reads as null and hashes as 0.
        if ((meetingManager?.hashCode() ?: 0) == hashCode) {
            return meetingManager
        }
        if ((lastMeetingManager?.hashCode() ?: 0) == hashCode) {
            return lastMeetingManager
        }
        return null
    }

    var meetingManager: AMSDKMeetingManagerImpl? by InstanceDelegate()

    var lastMeetingManager: AMSDKMeetingManagerImpl? by LastInstanceDelegate()

    private var okHttpClient: OkHttpClient? = null

    fun getClient(pre: Boolean) : OkHttpClient {
        // Only the pre flag of the first call has any effect: after that, the cached client is
        // returned whatever pre is passed.
        if (okHttpClient == null) {
            okHttpClient = createOKHttpClient(pre, slsHttpClient)
        }
        return okHttpClient!!
    }

    private var slsHttpClient: OkHttpClient? = null

    /**
     * Uses the dedicated SLS client if there is one, otherwise the main client, and builds its own
     * default client without the pre-release mapping only when neither exists.
     */
    fun getSlsClient(): OkHttpClient? {
        if (slsHttpClient != null) {
            return slsHttpClient
        } else if (okHttpClient != null) {
            return okHttpClient
        } else {
            if (slsHttpClient == null) {
                slsHttpClient = createOKHttpClient()
            }
            return slsHttpClient
        }
    }

    private fun createOKHttpClient(usePre : Boolean = false,
                                   client: OkHttpClient? = null): OkHttpClient {
        // Platform default trust manager, so server certificates are verified
        val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        trustManagerFactory.init(null as KeyStore?)
        val trustManagers = trustManagerFactory.trustManagers.filterIsInstance<X509TrustManager>().toTypedArray()
        // Starting from an existing client's builder carries over that client's settings; the
        // calls below then override the timeouts, redirects and TLS.
        val builder = client?.newBuilder() ?: OkHttpClient.Builder()

        if (usePre) {
            // Host overrides for the pre-release environment
            val dnsMap: Map<String, String> = mapOf(
                "host1.example" to "203.0.113.10",
                "host2.example" to "203.0.113.11",
                "host3.example" to "203.0.113.10",

                "host4.example" to "203.0.113.10",
                "host5.example" to "100.67.64.54",
                "host6.example" to "100.67.64.54",

                "host7.example" to "100.67.64.54",
                "host8.example" to "100.67.64.54",
                "host9.example" to "100.67.85.61",
                "host10.example" to "100.67.85.61",
            )
            builder.dns(object : Dns {
                override fun lookup(hostname: String): List<InetAddress> {
                    // A host with no non-empty mapped address falls back to system DNS; for a
                    // mapped host, getAllByName parses the address literal instead of sending a
                    // query.
                    if (dnsMap[hostname] !is String || TextUtils.isEmpty(dnsMap[hostname])) {
                        return Dns.SYSTEM.lookup(hostname)
                    }
                    return InetAddress.getAllByName(dnsMap[hostname]).toList()
                }
            })
        }
        // Stays null if the TLS setup throws, and the builder then keeps its default socket
        // factory.
        var sslSocketFactory: SSLSocketFactory? = null
        try {
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, trustManagers, SecureRandom())
            sslSocketFactory = sslContext.socketFactory
        } catch (_: GeneralSecurityException) {
        }
        builder.run {
            // Connect, read and write each get a 10-second limit.
            connectTimeout(10, TimeUnit.SECONDS)
            readTimeout(10, TimeUnit.SECONDS)
            writeTimeout(10, TimeUnit.SECONDS)
            followRedirects(true)
            followSslRedirects(true)
            if (sslSocketFactory != null)
                // OkHttp takes the trust manager together with the factory; the first X509 manager
                // from the platform default factory is used.
                sslSocketFactory(sslSocketFactory, trustManagers[0])
        }
        return builder.build()
    }

    /**
     * Backs meetingManager with a weak reference, so the holder alone never keeps a manager alive.
     */
    private class InstanceDelegate {
        private var weakReference: WeakReference<AMSDKMeetingManagerImpl>? = null
        operator fun getValue(holder: AMSDKInstanceHolder, property: KProperty<*>): AMSDKMeetingManagerImpl? {
            return weakReference?.get()
        }

        operator fun setValue(
            holder: AMSDKInstanceHolder,
            property: KProperty<*>,
            impl: AMSDKMeetingManagerImpl?,
        ) {
            // The old reference is read before it is replaced so that the outgoing manager passes
            // to lastMeetingManager. For example, setting B while A is current makes A the last
            // manager, and then setting null moves B there.
            lastMeetingManager = weakReference?.get()
            weakReference = if (impl == null) null else WeakReference(impl)
        }
    }

    /**
     * A plain weak-reference slot for the previous manager, written by InstanceDelegate and by
     * direct assignment.
     */
    private class LastInstanceDelegate {
        private var weakReference: WeakReference<AMSDKMeetingManagerImpl>? = null
        operator fun getValue(holder: AMSDKInstanceHolder, property: KProperty<*>): AMSDKMeetingManagerImpl? {
            return weakReference?.get()
        }

        operator fun setValue(
            holder: AMSDKInstanceHolder,
            property: KProperty<*>,
            impl: AMSDKMeetingManagerImpl?,
        ) {
            weakReference = if (impl == null) null else WeakReference(impl)
        }
    }
}
