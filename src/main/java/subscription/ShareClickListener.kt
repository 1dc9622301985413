package subscription

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment

/**
 * Shares the device id shown on the card-subscription screens (kind 0 the canceled screen, kind 1
 * the repair screen), as "[label] [id]", e.g. for support.
 */
class ShareClickListener(
    private val fragment: Fragment,
    private val id: String,
    private val label: String,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "$label $id")
        fragment.startActivity(Intent.createChooser(send, label))
    }
}
