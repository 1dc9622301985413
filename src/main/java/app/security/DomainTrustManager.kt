/*
 * Decides whether a certificate chain is trusted: first by any store or system trust manager, and
 * failing that by matching the chain's subject alternative names against an allowed domain list.
 * Client chains go only to the system managers. The domain list is fetched from DomainsProvider on
 * the first fallback and kept afterwards.
 */
package app.security

import app.domains.DomainsProvider
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.X509TrustManager

class DomainTrustManager(private val systemTrustManagers : ArrayList<X509TrustManager>, trustManagers : ArrayList<X509TrustManager>, private val domainsProvider: DomainsProvider) : X509TrustManager{

    /**
     * Store managers come first, so they are tried before the system ones.
     */
    private val combinedTrustManagers = trustManagers + systemTrustManagers

    private val allowedDomains : Lazy<List<Domain>> = lazy{
        domainsProvider.provide()
    }

    private var cachedIssuers: List<X509Certificate>? = null

    /**
     * Every system manager must accept; the first that throws ends the check.
     */
    override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        for (trustManager in systemTrustManagers) {
            trustManager.checkClientTrusted(chain, authType)
        }
    }

    override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {
        // True as soon as one manager accepts; a CertificateException moves on to the next, and
        // any other exception leaves the method.
        val chainTrusted = run verification@ {
            for (trustManager in combinedTrustManagers){
                try {
                    trustManager.checkServerTrusted(chain, authType)
                }
                catch (exception: CertificateException){
                    continue
                }

                return@verification true
            }

            return@verification false
        }

        if (chainTrusted){
            return
        }

        chain
                ?.flatMap<X509Certificate, Any?> { certificate -> certificate?.subjectAlternativeNames ?: emptyList() }
                ?.map {
                    // A String entry is lowercased; a Collection, as each subject alternative name
                    // entry is (type, then value), yields its first String; anything else is
                    // dropped.
                    when(it){
                        is String -> it.lowercase()
                        is Collection<*> -> it.firstNotNullOfOrNull { item -> item as? String }
                        else -> null
                    }
                }
                ?.map { if (it != null) Domain(it) else null }
                ?.filterNotNull()
                ?.toSet()
                ?.forEach {
                    val domainName = it.domain
                    if (Domain(domainName) in allowedDomains.value){
                        return
                    }
                    // Wildcard example: *.example.org accepts an allowed a.example.org, but not
                    // a.b.example.org or example.org; *.org is refused because org has no dot.
                    if (domainName.startsWith("*.")){
                        val siteName = domainName.removePrefix("*.")
                        if (siteName.contains('.') && allowedDomains.value.any { it.domain.endsWith(".$siteName") && !it.domain.removeSuffix(".$siteName").contains('.') }){
                            return
                        }
                    }
                }

        // Reached when no name matches or the chain is null.
        throw CertificateException()
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        val issuers = combinedTrustManagers.flatMap { it.acceptedIssuers.asList() }.toTypedArray()
        return issuers
    }
}
