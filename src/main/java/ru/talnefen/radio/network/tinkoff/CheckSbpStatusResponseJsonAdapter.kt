package ru.talnefen.radio.network.tinkoff

import A1.c_2
import P3.E_2
import P3.r_2
import P3.u_2
import Q3.e

class CheckSbpStatusResponseJsonAdapter(
    moshi: E_2,
) : r_2<CheckSbpStatusResponse>() {
    private val options: c_2 = c_2.m("data")

    private val adapter: r_2<CheckSbpStatus> =
        moshi.b(CheckSbpStatus::class.java, emptySet(), "data")

    override fun a(reader: u_2): CheckSbpStatusResponse {
        var data: CheckSbpStatus? = null
        reader.n()
        while (reader.x()) {
            when (reader.S(options)) {
                // A null "data" throws immediately; the nested adapter then applies the "status"
                // rules.
                0 -> data = adapter.a(reader) ?: throw e.l("data_", "data", reader)
                -1 -> {
                    reader.T()
                    reader.U()
                }
            }
        }
        reader.p()
        // Throws when the loop ended without ever matching the "data" key.
        return CheckSbpStatusResponse(
            data = data ?: throw e.f("data_", "data", reader),
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(CheckSbpStatusResponse)"
}
