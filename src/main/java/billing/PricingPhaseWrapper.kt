package billing

import com.android.billingclient.api.ProductDetails

/** One pricing phase of a subscription offer (a trial, then the regular price). */
class PricingPhaseWrapper(val pricingPhase: ProductDetails.PricingPhase)
