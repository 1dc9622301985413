package events

import app.tracking.EventPayload
import country.CountryConfig

/** The data of a [CountryConfig] event ([kind] 19): its country and paywall source. */
class ConfigCallback(private val config: CountryConfig, private val kind: Int) : EventPayload {
    override fun eventData(): Map<String, Any?> = mapOf("country" to config.country, "source" to config.source)
}
