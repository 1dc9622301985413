package ru.talnefen.radio.specialoffers.network

import A.d_2

import P4.w_2

import T2.F_2
import T2.r_2
import T2.u

import U2.e

class SpecialOfferResponseJsonAdapter(
  moshi: F_2
) : r_2<SpecialOfferResponse>() {
  /**
   * Index 0 is id and index 1 is is_active, matching the when branches.
   */
  private val options: d_2 = d_2.I(
      "id",
      "is_active"
  )

  private val intAdapter: r_2<Int> = moshi.b(
    Int::class.javaPrimitiveType!!,
    w_2.b,
    "id"
  )

  private val booleanAdapter: r_2<Boolean> = moshi.b(
    Boolean::class.javaPrimitiveType!!,
    w_2.b,
    "isActive"
  )

  /**
   * Capacity 42 is 21 for "GeneratedJsonAdapter(", plus 20 for "SpecialOfferResponse", plus 1.
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("SpecialOfferResponse").append(')') }

  override fun a(reader: u): SpecialOfferResponse {
    var id: Int? = null
    var isActive: Boolean? = null
    reader.n()
    while (reader.x()) {
      when (reader.W(options)) {
        // An explicit null throws at once, not after the loop.
        0 -> id = intAdapter.a(reader) ?: throw e.l("id", "id", reader)
        1 -> isActive = booleanAdapter.a(reader) ?: throw e.l("isActive",
            "is_active", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.X()
          reader.Y()
        }
      }
    }
    reader.p()
    // A key never seen leaves its local null, and that throws here.
    return SpecialOfferResponse(
        id = id ?: throw e.f("id", "id", reader),
        isActive = isActive ?: throw e.f("isActive", "is_active", reader)
    )
  }
}
