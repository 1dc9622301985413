package app.main2

import kotlinx.coroutines.CoroutineScope
import ru.talnefen.radio.fenvelia.model.VastAdSimple
import viewmodel.MainViewModel

/** Shows the audio ad the service now plays ([ad]) and tells the activity's collectors. */
class AdUpdateCoroutine(
    private val viewModel: MainViewModel,
    private val ad: VastAdSimple,
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.currentAd.value = ad
        viewModel.adState.emit(Unit)
    }
}
