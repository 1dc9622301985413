package ru.talnefen.radio.network.tinkoff

import A1.c_2
import P3.E_2
import P3.r_2
import P3.u_2
import Q3.e

class SubscriptionDetailsJsonAdapter(
    moshi: E_2,
) : r_2<SubscriptionDetails>() {
    private val options: c_2 = c_2.m("time")

    /**
     * Typed as Long?, so the null check below can reject an explicit JSON null.
     */
    private val adapter: r_2<Long?> = moshi.b(Long::class.java, emptySet(), "time")

    override fun a(reader: u_2): SubscriptionDetails {
        var time: Long? = null
        reader.n()
        while (reader.x()) {
            when (reader.S(options)) {
                0 -> time = adapter.a(reader)
                    ?: throw e.l("time", "time", reader)
                -1 -> {
                    reader.T()
                    reader.U()
                }
            }
        }
        reader.p()
        // A missing "time" key throws here instead of defaulting to zero.
        return SubscriptionDetails(
            time = time ?: throw e.f("time", "time", reader),
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(SubscriptionDetails)"
}
