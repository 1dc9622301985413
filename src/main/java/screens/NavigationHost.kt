package screens

/** Marks the activity that hosts the navigation graph and the station lists. */
interface NavigationHost
