package app.abtest

/** The application an [AbTestManager] runs its A/B tests for (RadioApp). */
interface AbTestHost
