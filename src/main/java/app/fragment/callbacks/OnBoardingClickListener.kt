/*
 * Handles clicks on the onboarding screen, picked by kind. Kind 0 opens the policy page in an
 * external app, or shows an error toast when no app can take it. Kind 1 calls navigateBack, and
 * any other kind starts a purchase. The purchase path needs an active network with a listed
 * transport. It then records a config event tagged with the paywall source that comes from
 * shownReason, and launches billing through the activity-scoped BillingViewModel. The root's click
 * listener is cleared meanwhile and restored one second later. With no network, a no-network alert
 * appears instead.
 */
package app.fragment.callbacks

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.safedk.android.utils.Logger
import country.ActivityCallback
import country.CountryConfig
import events.ConfigCallback
import app.billing.BillingViewModel
import app.helpers.AppHelpers
import java.util.Locale
import app.log.AppLogger
import app.media.Logger2 as LogUtils
import onboarding.dismissOnBoarding as navigateBack
import paywall.PaywallSource
import ru.talnefen.radio.R
import ru.talnefen.radio.ui.activity.MainActivity
import ru.talnefen.radio.ui.fragments.OnBoardingFragment
import app.util.AppUtils

class OnBoardingClickListener(
    private val fragment: OnBoardingFragment, private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                AppLogger.tag("OnBoardingFragment")
                LogUtils.debug()
                // fragment.activity is null once the fragment is detached, and then the click is
                // ignored.
                fragment.activity?.let { context ->
                    val browserIntent = Intent(
                        Intent.ACTION_VIEW, Uri.parse("https://legal.example/policy"),
                    )
                    // Checking resolveActivity first avoids the ActivityNotFoundException that
                    // startActivity throws when no app handles ACTION_VIEW for this Uri.
                    if (browserIntent.resolveActivity(context.packageManager) != null) {
                        startActivitySafely(
                            fragment, browserIntent,
                        )
                    } else {
                        Toast.makeText(
                            context, fragment.getString(R.string.unknown_exception),
                            Toast.LENGTH_LONG,
                        ).show()
                    }
                }
            }
            1 -> {
                navigateBack(fragment)
            }
            else -> {
                val context = fragment.requireContext()
                val manager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // activeNetwork is null when the device has no default network, and that case ends
                // in the alert at the bottom.
                val activeNetwork = manager.activeNetwork
                if (activeNetwork != null) {
                    val capabilities = manager.getNetworkCapabilities(activeNetwork)
                    // Any usable transport counts as being online
                    if (capabilities != null && (
                            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                            )
                    ) {
                        // If the context is not a MainActivity, the click still returns without
                        // any alert, because the return below sits outside this check.
                        val activity = fragment.context as? MainActivity
                        if (activity != null) {
                            try {
                                // Failures in these two steps are ignored, so they cannot stop the
                                // purchase flow from starting.
                                fragment.viewBinding?.root?.setOnClickListener(null)
                                fragment.lastClickTime = System.currentTimeMillis()
                            } catch (ignore: Throwable) {
                            }

                            val country = Locale.getDefault().country
                            // Example: shownReason 30, the code AlarmActionHandler passes to
                            // PaywallLauncher.show, maps to ALARM, while an unlisted code such as
                            // 0 maps to FALLBACK. CountryConfig receives the enum's value, not the
                            // enum itself.
                            val source = when (fragment.shownReason) {
                                10 -> PaywallSource.PAYWALL_LAUNCH
                                12 -> PaywallSource.PAYWALL_REPEATED
                                20 -> PaywallSource.PAYWALL_WEEKLY
                                30 -> PaywallSource.ALARM
                                40 -> PaywallSource.TIMER
                                50 -> PaywallSource.DARK_THEME
                                60 -> PaywallSource.WHAT_SONG
                                80 -> PaywallSource.PREMIUM_STATION
                                120 -> PaywallSource.MESSAGE
                                else -> PaywallSource.FALLBACK
                            }.value
                            val countryConfig = CountryConfig(country, source)
                            AppHelpers.sendEvent(
                                countryConfig,
                                activity.applicationContext,
                                ConfigCallback(countryConfig, 19),
                                ActivityCallback(activity, 1),
                            )
                            // ViewModelProvider keyed on the activity returns the activity-scoped
                            // instance, shared with anything else that asks the activity for it.
                            // The item comes from a map lookup and is null when the key is absent.
                            ViewModelProvider(activity)[BillingViewModel::class.java].launchBillingFlow2(
                                activity,
                                fragment.pendingItems["trial_30days_2.1"],
                            )
                            // Restores the click handling removed above after 1000 ms, on the main
                            // thread.
                            Handler(Looper.getMainLooper()).postDelayed(
                                Runnable { fragment.attachClickListener() },
                                1000L,
                            )
                        }
                        return
                    }
                }
                // Reached when there is no active network, when its capabilities are unknown, or
                // when none of the listed transports is present.
                AppUtils.showNoNetworkAlert(fragment.requireActivity(), fragment.findNavController())
            }
        }
    }
    companion object {
        @JvmStatic
        fun startActivitySafely(
            fragment: Fragment, intent: Intent?,
        ) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/fragment/app/Fragment;->startActivity(Landroid/content/Intent;)V")
            // A null intent is dropped without starting anything, and the log line above is
            // written either way.
            if (intent == null) return
            fragment.startActivity(intent)
        }
    }
}
