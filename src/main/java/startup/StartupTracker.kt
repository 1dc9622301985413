package startup

import app.media.Logger2

/** The app's debug logger ([Logger2]) under the name the card-subscription screens log by. */
typealias StartupTracker = Logger2
