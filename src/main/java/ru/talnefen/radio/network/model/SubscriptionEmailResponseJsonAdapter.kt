package ru.talnefen.radio.network.model

import A1.c_2
import P3.E_2
import P3.r_2
import P3.u_2
import Q3.e

class SubscriptionEmailResponseJsonAdapter(
    moshi: E_2,
) : r_2<SubscriptionEmailResponse>() {
    private val options: c_2 = c_2.m("data")

    /**
     * Nested parsing goes through the adapter requested for SubscriptionEmailJson, so its "status"
     * rules apply inside "data".
     */
    private val adapter: r_2<SubscriptionEmailJson> =
        moshi.b(SubscriptionEmailJson::class.java, emptySet(), "data")

    override fun a(reader: u_2): SubscriptionEmailResponse {
        var data: SubscriptionEmailJson? = null
        reader.n()
        while (reader.x()) {
            when (reader.S(options)) {
                // A null "data" fails here; a missing key fails after the loop instead.
                0 -> data = adapter.a(reader) ?: throw e.l("data_", "data", reader)
                -1 -> {
                    reader.T()
                    reader.U()
                }
            }
        }
        reader.p()
        return SubscriptionEmailResponse(
            data = data ?: throw e.f("data_", "data", reader),
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(SubscriptionEmailResponse)"
}
