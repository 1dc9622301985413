package ru.talnefen.radio.network.tinkoff;

/**
 * The "data" object of {@link ConfirmPurchaseResponse}. Nothing in the app reads its fields, so none are
 * declared and Moshi skips its keys.
 */
public final class ConfirmPurchase {
}
