package ru.talnefen.radio.network.tinkoff

import A1.c_2
import P3.E_2
import P3.r_2
import P3.u_2
import Q3.e

class AddAccountQrResponseJsonAdapter(
    moshi: E_2,
) : r_2<AddAccountQrResponse>() {
    private val options: c_2 = c_2.m("data")

    private val adapter: r_2<AddAccountUrl> =
        moshi.b(AddAccountUrl::class.java, emptySet(), "data")

    override fun a(reader: u_2): AddAccountQrResponse {
        var data: AddAccountUrl? = null
        reader.n()
        while (reader.x()) {
            when (reader.S(options)) {
                // Both throws pass "data_" and "data"; keep them paired so the null and missing
                // errors name the field alike.
                0 -> data = adapter.a(reader) ?: throw e.l("data_", "data", reader)
                -1 -> {
                    reader.T()
                    reader.U()
                }
            }
        }
        reader.p()
        // Reached only after the loop; a "data" key that was never seen throws here.
        return AddAccountQrResponse(
            data = data ?: throw e.f("data_", "data", reader),
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(AddAccountQrResponse)"
}
