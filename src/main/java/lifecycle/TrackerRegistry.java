/*
 * Process-wide singleton with two raw lists; ForegroundMonitor iterates trackers as Tracker
 * objects.
 */
package lifecycle;

import java.util.ArrayList;

public final class TrackerRegistry {

    public static final TrackerRegistry instance = new TrackerRegistry();

    public final ArrayList trackers = new ArrayList();
    public final ArrayList listeners = new ArrayList();
}
