/*
 * Returns the activity's default ViewModelProvider.Factory on each call, as the factory lambda
 * that ViewModelLazy expects.
 */
package app.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryFunction(private val activity: ComponentActivity) :
  Function0<ViewModelProvider.Factory> {

  override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
