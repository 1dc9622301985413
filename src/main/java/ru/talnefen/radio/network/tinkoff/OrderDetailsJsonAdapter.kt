package ru.talnefen.radio.network.tinkoff

import A.d_2

import P4.w_2

import T2.F_2
import T2.r_2
import T2.u

class OrderDetailsJsonAdapter(
  moshi: F_2
) : r_2<OrderDetails>() {
  /**
   * The order fixes the when indices below: 0 status, 1 order_id, 2 customer_key.
   */
  private val options: d_2 = d_2.I(
      "status",
      "order_id",
      "customer_key"
  )

  private val integerAdapter: r_2<Int?> = moshi.b(
    Int::class.javaObjectType,
    w_2.b,
    "status"
  )

  /**
   * This one String adapter reads both order_id and customer_key.
   */
  private val stringAdapter: r_2<String?> = moshi.b(
    String::class.java,
    w_2.b,
    "orderId"
  )

  /**
   * Capacity 34 is 21 for "GeneratedJsonAdapter(", plus 12 for "OrderDetails", plus 1.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("OrderDetails").append(')') }

  override fun a(reader: u): OrderDetails {
    var status: Int? = null
    var orderId: String? = null
    var customerKey: String? = null
    reader.n()
    while (reader.x()) {
      when (reader.W(options)) {
        0 -> status = integerAdapter.a(reader)
        1 -> orderId = stringAdapter.a(reader)
        2 -> customerKey = stringAdapter.a(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.X()
          reader.Y()
        }
      }
    }
    reader.p()
    return OrderDetails(
        status = status,
        orderId = orderId,
        customerKey = customerKey
    )
  }
}
