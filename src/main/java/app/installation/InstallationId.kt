package app.installation

/**
 * Firebase installation id together with its auth token.
 */
data class InstallationId(
    val fid: String?,
    val authToken: String?
) {
    /**
     * Either field may be null, and then it prints as "null".
     */
    override fun toString(): String = "FirebaseInstallationId(fid=$fid, authToken=$authToken)"
}
