package base

import app.fragment.callbacks.MainFragmentActionHandler
import ru.talnefen.radio.ui.fragments.MainFragment
import viewmodel.MainViewModel

/**
 * Keeps the home screen in step with the premium state: [owner] collects the premiumState of
 * [subscriptionViewModel] (the activity's MainViewModel) into [onPremiumStateChanged], which
 * hands each value to the category row (MainFragmentActionHandler type 2).
 */
class PremiumObserver(val owner: MainFragment) {

    val subscriptionViewModel: MainViewModel
        get() = owner.mainViewModel

    fun onPremiumStateChanged(premium: Boolean) = MainFragmentActionHandler(owner, 2).invoke(premium)
}
