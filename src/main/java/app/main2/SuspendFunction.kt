package app.main2

/** A repository or view-model job run as one suspending step. */
internal interface SuspendFunction {
    suspend fun run()
}
