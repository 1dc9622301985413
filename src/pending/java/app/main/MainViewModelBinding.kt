package app.main

import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import app.billing.BillingViewModel
import ru.talnefen.radio.ui.activity.MainActivity

class MainViewModelBinding(val activity: MainActivity) {
  @Suppress("UNCHECKED_CAST")
  val viewModel: ViewModelLazy<BillingViewModel> = ViewModelLazy(BillingViewModel::class, ViewModelStoreFunction(activity, 4) as () -> ViewModelStore, DefaultFactoryFunction(
    activity), ViewModelStoreFunction(activity, 5) as () -> CreationExtras)
  /**
   * Destinations inside which product-id messages are held back.
   */
  val tabIds: Set<Int> = setOf(
    2131428302,
    2131428310,
    2131428311,
    2131428312
  )
}
