/*
 * Holds the store flavour that A/B test setup is built from.
 */
package app.abtest

import app.flavour.StoreFlavour

data class ABTestConfiguration(val storeFlavour: StoreFlavour)
