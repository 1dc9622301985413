package app.domains

import android.net.Uri
import app.cydevan.DatabaseAccess
import app.security.Domain

/**
 * The station stream domains: the hosts of the low, middle and high streams of every station in
 * the database, lower-cased, each once. DomainTrustManager accepts a certificate that no trust
 * manager trusts only when one of its subject alternative names is among them.
 */
class DomainsProvider(private val database: DatabaseAccess) {

    fun provide(): List<Domain> =
        database.daoSession.stationDao.loadAll()
            .flatMap { listOf(it.lowStream, it.middleStream, it.highStream) }
            .mapNotNull { stream -> stream?.let { Uri.parse(it).host?.lowercase() } }
            .distinct()
            .map { Domain(it) }
}
