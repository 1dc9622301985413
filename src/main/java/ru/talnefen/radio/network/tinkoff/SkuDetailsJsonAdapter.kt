package ru.talnefen.radio.network.tinkoff

import A.d_2

import P4.w_2

import T2.F_2
import T2.r_2
import T2.u

import U2.e

class SkuDetailsJsonAdapter(
  moshi: F_2
) : r_2<SkuDetails>() {
  /**
   * The order fixes the when indices below, from 0 product_id to 4 reccurent.
   */
  private val options: d_2 = d_2.I(
      "product_id",
      "amount",
      "name",
      "description",
      "reccurent"
  )

  /**
   * This one Int adapter reads product_id, amount and reccurent.
   */
  private val intAdapter: r_2<Int> = moshi.b(
    Int::class.javaPrimitiveType!!,
    w_2.b,
    "productId"
  )

  private val stringAdapter: r_2<kotlin.String> = moshi.b(
    kotlin.String::class.java,
    w_2.b,
    "name"
  )

  /**
   * Capacity 32 is 21 for "GeneratedJsonAdapter(", plus 10 for "SkuDetails", plus 1.
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("SkuDetails").append(')') }

  override fun a(reader: u): SkuDetails {
    var productId: Int? = null
    var amount: Int? = null
    var name: kotlin.String? = null
    var description: kotlin.String? = null
    var isReccurent: Int? = null
    reader.n()
    while (reader.x()) {
      when (reader.W(options)) {
        // A key that is present with a null value throws here, while it is read.
        0 -> productId = intAdapter.a(reader) ?: throw e.l("productId",
            "product_id", reader)
        1 -> amount = intAdapter.a(reader) ?: throw e.l("amount", "amount",
            reader)
        2 -> name = stringAdapter.a(reader) ?: throw e.l("name", "name", reader)
        3 -> description = stringAdapter.a(reader) ?: throw e.l("description",
            "description", reader)
        4 -> isReccurent = intAdapter.a(reader) ?: throw e.l("isReccurent",
            "reccurent", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.X()
          reader.Y()
        }
      }
    }
    reader.p()
    // A key never seen leaves its local null, and that throws here.
    return SkuDetails(
        productId = productId ?: throw e.f("productId", "product_id", reader),
        amount = amount ?: throw e.f("amount", "amount", reader),
        name = name ?: throw e.f("name", "name", reader),
        description = description ?: throw e.f("description", "description", reader),
        isReccurent = isReccurent ?: throw e.f("isReccurent", "reccurent", reader)
    )
  }
}
