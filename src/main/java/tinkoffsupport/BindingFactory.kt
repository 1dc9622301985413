package tinkoffsupport

import android.view.View
import ru.talnefen.radio.databinding.FragmentTinkoffSubscriptionAboutBinding
import ru.talnefen.radio.databinding.FragmentTinkoffSubscriptionCancelBinding
import ru.talnefen.radio.databinding.FragmentTinkoffSubscriptionCanceledBinding
import ru.talnefen.radio.databinding.FragmentTinkoffSubscriptionDismissBinding
import ru.talnefen.radio.databinding.FragmentTinkoffSubscriptionOnboardingBinding
import ru.talnefen.radio.databinding.FragmentTinkoffSubscriptionPrepaymentBinding

/**
 * The card-subscription screens' binding functions for [bindingdelegate.FragmentViewBindingFactory],
 * one class for all by [kind]: an even kind binds a view to its screen's binding, the odd kind after
 * it gives that binding's root. 0/1 about, 2/3 cancel, 4/5 canceled, 6/7 dismiss, 8/9 onboarding,
 * 10/11 pre-payment.
 */
class BindingFactory(private val kind: Int) : (Any) -> Any {
    override fun invoke(p: Any): Any = when (kind) {
        0 -> FragmentTinkoffSubscriptionAboutBinding.bind(p as View)
        1 -> (p as FragmentTinkoffSubscriptionAboutBinding).root
        2 -> FragmentTinkoffSubscriptionCancelBinding.bind(p as View)
        3 -> (p as FragmentTinkoffSubscriptionCancelBinding).root
        4 -> FragmentTinkoffSubscriptionCanceledBinding.bind(p as View)
        5 -> (p as FragmentTinkoffSubscriptionCanceledBinding).root
        6 -> FragmentTinkoffSubscriptionDismissBinding.bind(p as View)
        7 -> (p as FragmentTinkoffSubscriptionDismissBinding).root
        8 -> FragmentTinkoffSubscriptionOnboardingBinding.bind(p as View)
        9 -> (p as FragmentTinkoffSubscriptionOnboardingBinding).root
        10 -> FragmentTinkoffSubscriptionPrepaymentBinding.bind(p as View)
        else -> (p as FragmentTinkoffSubscriptionPrepaymentBinding).root
    }
}
