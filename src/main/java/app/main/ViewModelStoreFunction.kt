/*
 * Returns the activity's ViewModelStore for ids 0, 2, 4 and 6, and its default CreationExtras for
 * any other id. For example, 4 gives the store and 5 gives the extras.
 */
package app.main

import androidx.activity.ComponentActivity

class ViewModelStoreFunction(
    private val activity: ComponentActivity, private val viewModelId: Int,
) :
  Function0<Any> {

  override fun invoke(): Any = when (viewModelId) {
    0 -> activity.viewModelStore
    1 -> activity.defaultViewModelCreationExtras
    2 -> activity.viewModelStore
    3 -> activity.defaultViewModelCreationExtras
    4 -> activity.viewModelStore
    5 -> activity.defaultViewModelCreationExtras
    6 -> activity.viewModelStore
    else -> activity.defaultViewModelCreationExtras
  }
}
