package payment

/**
 * A screen that receives the card payment's result (onActivityResult with the view model's request
 * code, or the payment session's outcome).
 */
interface PaymentResultScreen
