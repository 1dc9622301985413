package app.locale

/** A country by its ISO 3166 code, as the device locale gives it. */
class CountryInfo(val country: String)
