package app.fragment.callbacks

// Data class to hold region information
data class Region(val countryCode: String, val countryName: String)
