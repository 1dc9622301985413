/*
 * Holds a lazily created BillingViewModel for a message fragment. It is scoped to the fragment's
 * own view model store but built by the activity's default factory, and is created on first access
 * to viewModel.value.
 */
package message

import androidx.fragment.app.createViewModelLazy
import app.billing.BillingViewModel
import ru.talnefen.radio.ui.fragments.message.MessageFragment

internal class MessageViewModelHolder(val fragment: MessageFragment) {
    val viewModel = fragment.createViewModelLazy(
        BillingViewModel::class,
        { fragment.viewModelStore },
        { fragment.defaultViewModelCreationExtras },
        FragmentFactoryLambda3(fragment))
}
