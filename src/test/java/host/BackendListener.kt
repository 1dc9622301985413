package host

import backend.Backend
import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Starts the backend stand-in when the test run starts (surefire's `listener` property), before
 * Robolectric creates the first Application: the app's `onCreate` already calls the backend,
 * and Robolectric runs it before any rule or `@Before` of the test. A failure to start is only
 * printed here; [BackendRule] reports it in the tests that need the server.
 */
class BackendListener : RunListener() {
    override fun testRunStarted(description: Description?) {
        try {
            Backend.start()
        } catch (e: Exception) {
            System.err.println("backend stand-in not started: $e")
        }
    }
}
