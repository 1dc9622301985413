package ru.talnefen.radio.network.tinkoff

import A1.c_2
import P3.E_2
import P3.I_2
import P3.r_2
import P3.u_2
import Q3.e

class SkuDetailsResponseJsonAdapter(
    moshi: E_2,
) : r_2<SkuDetailsResponse>() {
    private val options: c_2 = c_2.m("success", "data")

    private val adapter: r_2<Boolean> =
        moshi.b(Boolean::class.java, emptySet(), "success")
    /**
     * Declared nullable, so a JSON null for "data" is stored without throwing.
     */
    private val dataAdapter: r_2<List<SkuDetails>?> =
        moshi.b(
            I_2.e(SkuDetails::class.java),
            emptySet(),
            "data"
        )

    override fun a(reader: u_2): SkuDetailsResponse {
        var success: Boolean? = null
        var data: List<SkuDetails>? = null
        reader.n()
        while (reader.x()) {
            when (reader.S(options)) {
                0 -> success = adapter.a(reader)
                    ?: throw e.l("success", "success", reader)
                // Absent or null "data" leaves data null, unlike "success", which is required.
                1 -> data = dataAdapter.a(reader)
                -1 -> {
                    reader.T()
                    reader.U()
                }
            }
        }
        reader.p()
        // A repeated "data" key overwrites the earlier list instead of merging with it.
        return SkuDetailsResponse(
            success = success ?: throw e.f("success", "success", reader),
            data = data,
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(SkuDetailsResponse)"
}
