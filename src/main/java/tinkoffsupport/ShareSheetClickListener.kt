package tinkoffsupport

import android.view.View
import androidx.navigation.fragment.findNavController
import ru.talnefen.radio.ui.fragments.tinkoff.TinkoffSubscriptionCanceledFragment

/** The canceled screen's back (kind 0) and close (kind 1) buttons: both leave it. */
class ShareSheetClickListener(private val fragment: TinkoffSubscriptionCanceledFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.findNavController().popBackStack()
    }
}
