package navigation

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import ru.talnefen.radio.R

object NavigationUtils {

    /** Goes back to the home screen, closing every screen opened over it. */
    @JvmStatic
    fun navigateToHome(fragment: Fragment) {
        fragment.findNavController().popBackStack(R.id.mainFragment, false)
    }
}
