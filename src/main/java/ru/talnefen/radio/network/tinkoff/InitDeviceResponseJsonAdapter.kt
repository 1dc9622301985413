package ru.talnefen.radio.network.tinkoff

import A1.c_2
import P3.E_2
import P3.r_2
import P3.u_2
import Q3.e

class InitDeviceResponseJsonAdapter(
    moshi: E_2,
) : r_2<InitDeviceResponse>() {
    private val options: c_2 = c_2.m("success", "data")

    private val adapter: r_2<Boolean> =
        moshi.b(Boolean::class.java, emptySet(), "success")
    private val dataAdapter: r_2<InitDevice> =
        moshi.b(InitDevice::class.java, emptySet(), "data")

    override fun a(reader: u_2): InitDeviceResponse {
        var success: Boolean? = null
        var data: InitDevice? = null
        reader.n()
        while (reader.x()) {
            when (reader.S(options)) {
                // "success" is mandatory: an explicit null throws here, a missing key throws
                // below.
                0 -> success = adapter.a(reader)
                    ?: throw e.l("success", "success", reader)
                // Unlike "success", a null or absent "data" is accepted and leaves data null.
                1 -> data = dataAdapter.a(reader)
                -1 -> {
                    reader.T()
                    reader.U()
                }
            }
        }
        reader.p()
        // data needs no check here; only success must have been seen.
        return InitDeviceResponse(
            success = success ?: throw e.f("success", "success", reader),
            data = data,
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(InitDeviceResponse)"
}
