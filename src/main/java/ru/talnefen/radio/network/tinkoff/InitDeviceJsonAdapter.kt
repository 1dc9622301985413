package ru.talnefen.radio.network.tinkoff

import A.d_2

import P4.w_2

import T2.F_2
import T2.r_2
import T2.u

class InitDeviceJsonAdapter(
  moshi: F_2
) : r_2<InitDevice>() {
  /**
   * The order here fixes the when indices below: 0 status, 1 product_id, 2 time.
   */
  private val options: d_2 = d_2.I(
      "status",
      "product_id",
      "time"
  )

  /**
   * This one nullable Int adapter reads both status and product_id.
   */
  private val integerAdapter: r_2<Int?> = moshi.b(
    Int::class.javaObjectType,
    w_2.b,
    "status"
  )

  private val longAdapter: r_2<Long?> = moshi.b(
    Long::class.javaObjectType,
    w_2.b,
    "time"
  )

  /**
   * Capacity 32 is the 21 characters of "GeneratedJsonAdapter(", plus 10 for "InitDevice", plus 1.
   */
  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("InitDevice").append(')') }

  override fun a(reader: u): InitDevice {
    var status: Int? = null
    var productId: Int? = null
    var time: Long? = null
    reader.n()
    while (reader.x()) {
      when (reader.W(options)) {
        0 -> status = integerAdapter.a(reader)
        1 -> productId = integerAdapter.a(reader)
        2 -> time = longAdapter.a(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.X()
          reader.Y()
        }
      }
    }
    reader.p()
    return InitDevice(
        status = status,
        productId = productId,
        time = time
    )
  }
}
