package app.dispatch

import androidx.lifecycle.viewModelScope
import app.fragment.callbacks.Region
import app.main2.SaveUserCountry
import kotlinx.coroutines.launch
import ru.talnefen.radio.ui.fragments.RegionSettingsFragment

/**
 * The app's cases of `SwitchFunction1.kt` (a mixed file whose other cases are serialization and
 * SDK code and stays in src/pending), taken from it: one-argument callbacks, [kind] selects which
 * one runs on [captured]; a wrong argument type throws ClassCastException.
 */
class SwitchFunction1(val captured: Any?, val kind: Int) : (Any?) -> Any? {
    override operator fun invoke(arg: Any?): Any? {
        val target = captured
        when (kind) {
            15 -> {
                val region = arg as Region
                val fragment = target as RegionSettingsFragment
                val countryCode = region.countryCode
                // The region is selected in the adapter first so the list updates at once, and the
                // country is saved afterwards in viewModelScope.
                fragment.regionAdapter.selectRegion(countryCode)
                val viewModel = fragment.viewModel
                viewModel.viewModelScope.launch { SaveUserCountry(viewModel, countryCode).save() }
                return Unit
            }
            else -> throw IllegalArgumentException("No callback of kind $kind")
        }
    }
}
