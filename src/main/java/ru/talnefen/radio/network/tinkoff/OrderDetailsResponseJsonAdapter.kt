package ru.talnefen.radio.network.tinkoff

import A1.c_2
import P3.E_2
import P3.r_2
import P3.u_2
import Q3.e

class OrderDetailsResponseJsonAdapter(
    moshi: E_2,
) : r_2<OrderDetailsResponse>() {
    private val options: c_2 = c_2.m("success", "data")

    private val adapter: r_2<Boolean> =
        moshi.b(Boolean::class.java, emptySet(), "success")
    private val dataAdapter: r_2<OrderDetails> =
        moshi.b(OrderDetails::class.java, emptySet(), "data")

    override fun a(reader: u_2): OrderDetailsResponse {
        var success: Boolean? = null
        var data: OrderDetails? = null
        reader.n()
        while (reader.x()) {
            when (reader.S(options)) {
                // An explicit null for "success" throws; a missing one throws after the loop.
                0 -> success = adapter.a(reader)
                    ?: throw e.l("success", "success", reader)
                // No null check: absent and null "data" both end as null.
                1 -> data = dataAdapter.a(reader)
                -1 -> {
                    reader.T()
                    reader.U()
                }
            }
        }
        reader.p()
        // If a key is repeated, the last value read wins, because each occurrence reassigns.
        return OrderDetailsResponse(
            success = success ?: throw e.f("success", "success", reader),
            data = data,
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(OrderDetailsResponse)"
}
