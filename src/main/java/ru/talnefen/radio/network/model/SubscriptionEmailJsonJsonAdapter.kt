package ru.talnefen.radio.network.model

import A1.c_2
import P3.E_2
import P3.r_2
import P3.u_2
import Q3.e

class SubscriptionEmailJsonJsonAdapter(
    moshi: E_2,
) : r_2<SubscriptionEmailJson>() {
    private val options: c_2 = c_2.m("status")

    private val adapter: r_2<Int> = moshi.b(Int::class.java, emptySet(), "status")

    override fun a(reader: u_2): SubscriptionEmailJson {
        // Nullable until read, so a missing "status" key can be detected after the loop.
        var status: Int? = null
        reader.n()
        while (reader.x()) {
            when (reader.S(options)) {
                // An explicit null for "status" throws here instead of defaulting.
                0 -> status = adapter.a(reader)
                    ?: throw e.l("status", "status", reader)

                -1 -> {
                    reader.T()
                    reader.U()
                }
            }
        }
        reader.p()
        // Throws when the "status" key never appeared in the object.
        return SubscriptionEmailJson(
            status = status ?: throw e.f("status", "status", reader),
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(SubscriptionEmailJson)"
}
