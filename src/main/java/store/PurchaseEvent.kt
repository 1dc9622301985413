package store

/** A purchase the billing code checks and stores; [billing.PurchaseData] is the only kind. */
interface PurchaseEvent
