/*
 * Forwards each AppLanguage it is called with to the view model's changeLanguage, so it can act as
 * a plain function callback.
 */
package app.fragment.callbacks

import model.AppLanguage
import viewmodel.MainViewModel

class FragmentFactoryLambda(private val receiver: MainViewModel) : (AppLanguage) -> Unit {

    override fun invoke(p1: AppLanguage) {
        receiver.changeLanguage(p1)
    }
}
