/*
 * Gives a MainFragment a BillingViewModel that is created the first time viewModel is read and
 * reused after that.
 */
package app.fragment.callbacks

import androidx.fragment.app.createViewModelLazy
import app.billing.BillingViewModel
import ru.talnefen.radio.ui.fragments.MainFragment

class MainViewModelHolder(val fragment: MainFragment) {
    /**
     * The arguments are positional: the first producer supplies the ViewModelStore, the second the
     * CreationExtras and the last the factory.
     */
    val viewModel: BillingViewModel by fragment.createViewModelLazy(
        BillingViewModel::class,
        FragmentProducer(fragment, 16),
        FragmentProducer(fragment, 17),
        MainViewModelFactoryProducer(fragment),
    )
}
