package app.metadata

import T2.C_2
import T2.F_2
import java.io.IOException
import ru.talnefen.radio.network.model.NullToEmptyStringAdapter
import ru.talnefen.radio.network.model.StationsTagsResponse

class StationTagsFetcher {

    suspend fun fetch(): StationsTagsResponse? {
        val result = P4.n_2
            .M("https://api.example/api/v1/radio/getRadiostationTags")
            .p()
            .d
        when (result) {
            is B.b_2<*> -> {
                val body = result.a as String
                return try {
                    val moshi = C_2(0)
                    moshi.a(NullToEmptyStringAdapter())
                    val response1 = F_2(moshi).a(StationsTagsResponse::class.java).b(body) as StationsTagsResponse?
                    if (response1 == null) null
                    else if (response1.success == true) response1 else null
                } catch (e: IOException) {
                    u7.a_2.a.k("RadioAppFuelUtils")
                    m7.s.h()
                    null
                }
            }
            is B.a_2<*> -> return null
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
