package com.instacart.truetime

import java.io.IOException
import java.util.Locale

/**
 * An [IOException] with more information regarding why this is an invalid NTP server response
 *
 * @see {@link IOException}
 */
class InvalidNtpServerResponseException: IOException {

    constructor(detailMessage: String) : super(detailMessage)

    /**
     * detailMessage is the format string: exceptionDetail, the threshold, then the actual
     * dispersion fill it in, using the default locale's number formatting.
     */
    constructor(detailMessage: String, exceptionDetail: String, minResponseRootDispersionThreshold: Float, actualRootDispersion: Float) : super(
        String.format(
            Locale.getDefault(),
            detailMessage,
            exceptionDetail,
            minResponseRootDispersionThreshold,
            actualRootDispersion
        )
    )

    /**
     * The Int is dropped; only detailMessage is kept.
     */
    constructor(detailMessage: String, ignored: Int) : super(detailMessage)
}
