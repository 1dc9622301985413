package ru.talnefen.radio.network.tinkoff

import A1.c_2
import P3.E_2
import P3.r_2
import P3.u_2
import Q3.e

class AddAccountUrlJsonAdapter(
    moshi: E_2,
) : r_2<AddAccountUrl>() {
    private val options: c_2 = c_2.m("url")

    private val adapter: r_2<String> = moshi.b(String::class.java, emptySet(), "url")

    override fun a(reader: u_2): AddAccountUrl {
        var url: String? = null
        reader.n()
        while (reader.x()) {
            when (reader.S(options)) {
                // Only the null check guards the value; its content is not validated here.
                0 -> url = adapter.a(reader) ?: throw e.l("url", "url", reader)
                -1 -> {
                    reader.T()
                    reader.U()
                }
            }
        }
        reader.p()
        // A missing "url" key throws here, after the whole object has been read.
        return AddAccountUrl(
            url = url ?: throw e.f("url", "url", reader),
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(AddAccountUrl)"
}
