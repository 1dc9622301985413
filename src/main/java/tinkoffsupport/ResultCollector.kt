package tinkoffsupport

import app.media.Logger2

/** Logs each payment result a card paywall receives (kind 2: the onboarding paywall). */
class ResultCollector(private val kind: Int) : suspend (Any?) -> Unit {
    override suspend fun invoke(result: Any?) {
        Logger2.tag(if (kind == 2) "TinkoffOnBoarding" else "TinkoffPayment")
        Logger2.log()
    }
}
