package ru.talnefen.radio.network.tinkoff

import A1.c_2
import P3.E_2
import P3.r_2
import P3.u_2
import Q3.e

class CheckSbpStatusJsonAdapter(
    moshi: E_2,
) : r_2<CheckSbpStatus>() {
    private val options: c_2 = c_2.m("status")

    /**
     * Requested as Int::class.java, yet a null result is still checked below.
     */
    private val adapter: r_2<Int> = moshi.b(Int::class.java, emptySet(), "status")

    override fun a(reader: u_2): CheckSbpStatus {
        var status: Int? = null
        reader.n()
        while (reader.x()) {
            when (reader.S(options)) {
                // Any integer is accepted; only null throws.
                0 -> status = adapter.a(reader)
                    ?: throw e.l("status", "status", reader)

                -1 -> {
                    reader.T()
                    reader.U()
                }
            }
        }
        reader.p()
        // A body without "status" fails here instead of yielding a default.
        return CheckSbpStatus(
            status = status ?: throw e.f("status", "status", reader),
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(CheckSbpStatus)"
}
