package ru.talnefen.radio.database.entity

/**
 * A new CACHED_MESSAGE row (no id yet) under the argument names its Kotlin callers use: [radioId]
 * is the station (STATION_ID, 0 for every station) and [timestamp] the time until which the
 * message stays closed (0: open).
 */
fun CachedMessage(
    message: String,
    name: String,
    radioId: Long,
    messageId: Long,
    timestamp: Long,
    isSystemMessage: Int,
    buttonText: String
): CachedMessage = CachedMessage(null, message, name, radioId, messageId, timestamp, isSystemMessage, buttonText)
