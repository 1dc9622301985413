package host

/** Marks the activity that hosts the mini player and the station search. */
interface PlayerPanelHost
