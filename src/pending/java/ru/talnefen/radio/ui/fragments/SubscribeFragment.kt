/*
 * Shows a subscription offer whose layout and analytics labels depend on a screen type and a track
 * type read from the arguments. onCreate reads the arguments, onCreateView picks the layout and
 * logs a show event, and onViewCreated wires the buttons and starts observing a BillingViewModel
 * scoped to the activity. Incoming sku details fill skuDetailsMap and reveal the matching buttons,
 * and a click passes the matching entry to makePurchase. Any non-empty purchase list logs a
 * purchase event for its first entry and closes the screen, as do the exit icon and back press.
 */
package ru.talnefen.radio.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import ru.talnefen.radio.R
import ru.talnefen.radio.ViewIds
import ru.talnefen.radio.analytics.AnalyticsLogger
import ru.talnefen.radio.database.entity.AugmentedSkuDetails
import ru.talnefen.radio.database.entity.CachedPurchase
import ru.talnefen.radio.interfaces.BackPressHandler
import ru.talnefen.radio.viewmodel.billing.BillingViewModel

class SubscribeFragment : Fragment(), View.OnClickListener, BackPressHandler  {

    private lateinit var billingViewModel: BillingViewModel
    /**
     * Keyed by sku and rebuilt on every sku details update. onClick reads it by sku, so an entry
     * is null until details for that sku arrive.
     */
    private val skuDetailsMap: MutableMap<String, AugmentedSkuDetails> = LinkedHashMap()
    /**
     * Both stay null until readArguments runs in onCreate, which always sets them to non-null
     * values.
     */
    private var screenType: ScreenType? = null
    private var trackType: TrackType? = null

    private fun showPurchaseEvent(purchase: CachedPurchase) {
        // The trial sku and any unknown sku share the one-month label.
        val sku = when(purchase.sku) {
            "6month" -> "Покупка 6 месяцев"
            "12month" -> "Покупка 12 месяцев"
            "trial_3days" -> "Покупка 1 месяц"
            else -> "Покупка 1 месяц"
        }
        val screenName = getScreenName()
        AnalyticsLogger.logEventWithParam(sku, "Экран", screenName)
    }

    private fun closeScreen() {
        // With screenType unset nothing is logged, but the navigation call below still runs.
        screenType?.let {
            val screenCloseMsg = when(it) {
                ScreenType.ON_BOARDING -> "Закрытие Анбординга"
                ScreenType.ALARM_TIMER -> "Закрытие Будильник-Таймер"
                // TRACKS falls back to the show-track label when trackType is null.
                ScreenType.TRACKS -> trackType?.let {
                    when(it) {
                        TrackType.WHAT_SONG -> "Закрытие Что за песня"
                        TrackType.SHOW_TRACK -> "Закрытие Показать трек"
                    }
                } ?: "Закрытие Показать трек"
            }
            AnalyticsLogger.logEvent(screenCloseMsg, null)
        }

        findNavController().e()
    }

    /**
     * A missing bundle or a missing key yields ON_BOARDING and WHAT_SONG respectively.
     */
    private fun readArguments() {
        arguments?.let {
            screenType = if (it.getSerializable("screen_type_key") != null) {
                it.getSerializable("screen_type_key") as ScreenType
            } else {
                ScreenType.ON_BOARDING
            }

            trackType = if (it.getSerializable("track_type_key") != null) {
                it.getSerializable("track_type_key") as TrackType
            } else {
                TrackType.WHAT_SONG
            }
        } ?: run {
            screenType = ScreenType.ON_BOARDING
            trackType = TrackType.WHAT_SONG
        }
    }

    /**
     * Has a side effect: every call logs the show event, and onCreateView calls this each time the
     * view is created. An unset screenType yields the onboarding layout and logs no event.
     */
    private fun getLayoutId(): Int {
        var result = R.layout.subscribe_fragment_onboarding
        screenType?.let {
            when(it) {
                ScreenType.ON_BOARDING -> {
                    AnalyticsLogger.logEvent("Показ Анбординга", null)
                    result = R.layout.subscribe_fragment_onboarding
                }

                ScreenType.ALARM_TIMER -> {
                    AnalyticsLogger.logEvent("Показ Будильник-Таймер", null)
                    result = R.layout.subscribe_fragment_alarm_timer
                }
                ScreenType.TRACKS -> {
                    // Both track types share the tracks layout, and a null trackType logs the
                    // show-track event.
                    trackType?.let {
                        when(it) {
                            TrackType.WHAT_SONG -> {
                                AnalyticsLogger.logEvent("Показ Что за песня", null)
                            }
                            TrackType.SHOW_TRACK -> {
                                AnalyticsLogger.logEvent("Показ Показать трек", null)
                            }
                        }
                    } ?: AnalyticsLogger.logEvent("Показ Показать трек", null)
                    result = R.layout.subscribe_fragment_tracks
                }
            }
        }

        return result
    }

    private fun getScreenName(): String {
        // Supplies the screen parameter of the purchase event. TRACKS defaults to the what-song
        // name when trackType is null.
        var result = "Анбординг"

        screenType?.let {
            when(it) {
                ScreenType.ON_BOARDING -> result = "Анбординг"
                ScreenType.ALARM_TIMER -> result = "Будильник"
                ScreenType.TRACKS -> {
                    result = "Что за песня"
                    trackType?.let {
                            when(it) {
                                TrackType.WHAT_SONG -> result = "Что за песня"
                                TrackType.SHOW_TRACK -> result = "Показать трек"
                            }
                    }
                }
            }
        }

        return result
    }

    private fun setClickListeners() {
        requireView().findViewById<TextView>(ViewIds.subscribeFirstBtnTV).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.subscribeSecondBtnTV).setOnClickListener(this)
        requireView().findViewById<TextView>(ViewIds.subscribeThirdBtnTV).setOnClickListener(this)
        requireView().findViewById<ImageView>(ViewIds.subscribeExitIV).setOnClickListener(this)
    }

    /**
     * Relies on onCreate having already run readArguments, since the layout choice reads
     * screenType.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
       return inflater.inflate(getLayoutId(),container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setClickListeners()
        // The observers are tied to viewLifecycleOwner, so they stop with the view, while the
        // ViewModel is shared with the activity.
        initViewModel()
    }

    private fun initViewModel() {
        billingViewModel = ViewModelProvider(requireActivity()).get(BillingViewModel::class.java)
        billingViewModel.getSubsSkuDetails().observe(viewLifecycleOwner, object : Observer<List<AugmentedSkuDetails>> {
            override fun onChanged(augmentedSkuDetails: List<AugmentedSkuDetails>) {
                l.a.a.a("SubscribeFragment").a("initViewModel: getSubsSkuDetails - $augmentedSkuDetails")
                // Clearing first drops skus missing from the new list. A sku repeated in the list
                // keeps its last details.
                skuDetailsMap.clear()

                for (details in augmentedSkuDetails) {
                    skuDetailsMap[details.sku] = details
                }
                updateButtonVisibility()
            }
        })

        billingViewModel.getPurchases().observe(viewLifecycleOwner, object : Observer<List<CachedPurchase>> {
            override fun onChanged(purchases: List<CachedPurchase>) {
                // Only the first purchase is reported. Any non-empty list closes the screen,
                // including a value LiveData already holds when observation starts.
                if (purchases.isNotEmpty()) {
                    showPurchaseEvent(purchases[0])
                    closeScreen()
                }
            }
        })
    }

    /**
     * Only ever sets buttons to VISIBLE, so a button stays shown for this view even if a later
     * update drops its sku or sets canPurchase to false. Details with a null sku are skipped.
     */
    private fun updateButtonVisibility() {
        for(details in skuDetailsMap.values) {
            val sku = details.sku ?: continue

            when(sku) {
                "trial_3days" -> {
                    if (details.canPurchase) {
                        requireView().findViewById<TextView>(ViewIds.subscribeFirstBtnTV).visibility = View.VISIBLE
                    }
                }
                "6month" -> {
                    if (details.canPurchase) {
                        requireView().findViewById<TextView>(ViewIds.subscribeSecondBtnTV).visibility = View.VISIBLE
                    }
                }
                "12month" -> {
                    if (details.canPurchase) {
                        requireView().findViewById<TextView>(ViewIds.subscribeThirdBtnTV).visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        readArguments()
    }

    override fun onBackPressed() {
        l.a.a.a("SubscribeFragment").a("onBackPressed")
        closeScreen()
    }

    /**
     * Matches the clicked view against R.id constants. Each purchase button passes the map entry
     * for its sku, which is null if details have not arrived.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.subscribeFirstBtnTV -> {
                l.a.a.a("SubscribeFragment").a("onClick - subscribeFirstBtnTV")
                billingViewModel.makePurchase(requireActivity(),skuDetailsMap["trial_3days"])
            }
            R.id.subscribeSecondBtnTV -> {
                l.a.a.a("SubscribeFragment").a("onClick - subscribeSecondBtnTV")
                billingViewModel.makePurchase(requireActivity(),skuDetailsMap["6month"])
            }
            R.id.subscribeThirdBtnTV -> {
                l.a.a.a("SubscribeFragment").a("onClick - subscribeThirdBtnTV")
                billingViewModel.makePurchase(requireActivity(),skuDetailsMap["12month"])
            }

            R.id.subscribeExitIV -> closeScreen()
            else -> {}
        }
    }

    companion object {
        /**
         * The int constructor argument is not declared as a property, so it cannot be read after
         * construction. The enum constants travel through the argument bundle as Serializable
         * values.
         */
        public enum class ScreenType(value: Int) {
            ON_BOARDING(10),
            ALARM_TIMER(20),
            TRACKS(30)
        }
        public enum class TrackType(value: Int) {
            WHAT_SONG(100),
            SHOW_TRACK(200)
        }
    }
}
