package utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener

/** Runs [onResult] each time a fragment result arrives under [requestKey] for [fragment]. */
fun observeResult(fragment: Fragment, requestKey: String, onResult: () -> Unit) {
    fragment.setFragmentResultListener(requestKey) { _, _ -> onResult() }
}
