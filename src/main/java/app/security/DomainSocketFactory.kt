/*
 * An SSLSocketFactory whose sockets check server certificates with DomainTrustManager. The
 * constructor builds one SSL context with no client keys, pairing the platform's default trust
 * anchors with those in the given store. Every socket method and cipher-suite query is then passed
 * to that context's factory.
 */
package app.security

import app.domains.DomainsProvider
import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import java.security.KeyStore
import javax.net.ssl.KeyManager
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class DomainSocketFactory(store: KeyStore?, domainsProvider: DomainsProvider) : SSLSocketFactory() {
    private val delegate: SSLSocketFactory

    init {
        val context = SSLContext.getInstance("SSL")
        val keyManagers: Array<KeyManager> = arrayOf()
        val defaultTmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore makes the factory use the platform's default trusted certificates.
        defaultTmf.init(null as KeyStore?)

        val systemTrustManagers = defaultTmf.trustManagers.filterIsInstance<X509TrustManager>().toCollection(arrayListOf())

        val combinedTrustManagers : ArrayList<X509TrustManager> = arrayListOf()

        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // If store is null, this factory also falls back to the default anchors.
        tmf.init(store)

        val radioTrustManagers = tmf.trustManagers.filterIsInstance<X509TrustManager>()
        combinedTrustManagers.apply { addAll(radioTrustManagers) }

        // System managers alone handle client checks; server checks try the store's managers
        // first, then the system ones.
        val trustManagers = arrayOf<TrustManager>(DomainTrustManager(systemTrustManagers, combinedTrustManagers, domainsProvider))
        // A null SecureRandom lets the context pick its default source.
        context.init(keyManagers, trustManagers, null)
        delegate = context.socketFactory
    }

    /**
     * Each createSocket overload forwards unchanged to the delegate, so every handshake goes
     * through the trust manager set in init.
     */
    @Throws(IOException::class)
    override fun createSocket(host: String?, port: Int): Socket {
        return delegate.createSocket(host, port)
    }

    @Throws(IOException::class)
    override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket {
        return delegate.createSocket(host, port, localHost, localPort)
    }

    @Throws(IOException::class)
    override fun createSocket(host: InetAddress?, port: Int): Socket {
        return delegate.createSocket(host, port)
    }

    @Throws(IOException::class)
    override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket {
        return delegate.createSocket(address, port, localAddress, localPort)
    }

    @Throws(IOException::class)
    override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): Socket {
        return delegate.createSocket(s, host, port, autoClose)
    }

    override fun getDefaultCipherSuites(): Array<String> {
        return delegate.defaultCipherSuites

    }

    override fun getSupportedCipherSuites(): Array<String> {
        return delegate.supportedCipherSuites

    }
}
