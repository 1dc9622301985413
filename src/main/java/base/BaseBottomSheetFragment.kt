package base

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import ru.talnefen.radio.RadioApp

/** The app's bottom sheets (the sleep timer): a Material bottom-sheet dialog that knows the premium state. */
abstract class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    /** True while the user holds premium ([RadioApp.isPremium], from the billing state). */
    val isSubscribed: Boolean
        get() = (requireContext().applicationContext as RadioApp).isPremium
}
