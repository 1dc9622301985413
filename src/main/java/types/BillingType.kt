package types

/**
 * The two kinds of Play product: [store.Subs] (the premium subscriptions and trials) and
 * [store.InApp] (one-time products, the paid messages). It picks the product type of a query and
 * how [app.billing.PurchaseSync] treats the purchases found.
 */
interface BillingType
