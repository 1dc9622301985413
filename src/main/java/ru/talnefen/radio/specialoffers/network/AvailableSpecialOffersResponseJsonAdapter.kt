package ru.talnefen.radio.specialoffers.network

import A.d_2

import P4.w_2

import T2.F_2
import T2.J_2
import T2.r_2
import T2.u

import U2.e

class AvailableSpecialOffersResponseJsonAdapter(
  moshi: F_2
) : r_2<AvailableSpecialOffersResponse>() {
  private val options: d_2 = d_2.I(
      "success",
      "data"
  )

  private val booleanAdapter: r_2<Boolean> = moshi.b(
    Boolean::class.javaPrimitiveType!!,
    w_2.b,
    "success"
  )

  /**
   * Each element is read as a SpecialOfferResponse, so every item needs id and is_active.
   */
  private val listAdapter: r_2<List<SpecialOfferResponse>> =
      moshi.b(J_2.e(SpecialOfferResponse::class.java),
      w_2.b, "data")

  /**
   * Capacity 52 is 21 for "GeneratedJsonAdapter(", plus 30 for "AvailableSpecialOffersResponse",
   * plus 1.
   */
  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("AvailableSpecialOffersResponse").append(')')
       }

  override fun a(reader: u): AvailableSpecialOffersResponse {
    var success: Boolean? = null
    var data_: List<SpecialOfferResponse>? = null
    reader.n()
    while (reader.x()) {
      when (reader.W(options)) {
        0 -> success = booleanAdapter.a(reader) ?: throw e.l("success",
            "success", reader)
        // The error names the local data_, while the JSON key is data.
        1 -> data_ = listAdapter.a(reader) ?: throw e.l("data_", "data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.X()
          reader.Y()
        }
      }
    }
    reader.p()
    // A key absent from the object throws here.
    return AvailableSpecialOffersResponse(
        success = success ?: throw e.f("success", "success", reader),
        data = data_ ?: throw e.f("data_", "data", reader)
    )
  }
}
