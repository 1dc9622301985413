package app.tracking

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import host.BackendRule
import host.Screen
import offers.OfferTag
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import ru.talnefen.radio.R
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import ru.talnefen.radio.RadioApp
import ru.talnefen.radio.specialoffers.premium.ui.fragments.PremiumFor3DaysOfferFragment
import ru.talnefen.radio.ui.activity.MainActivity

/**
 * User events: an event the backend does not take (here the refusal of the 3-day offer,
 * opened from the app's start) is kept in `user_events` and sent again at the next start.
 */
@RunWith(RobolectricTestRunner::class)
class UserEventsTest {

    @get:Rule
    val backend = BackendRule()

    companion object {
        /** Offer 1 runs on the backend from the app's creation on (it fetches offers in onCreate). */
        @JvmStatic
        @BeforeClass
        fun offerOneIsActive() {
            BackendRule.start().setOffers(mapOf(1 to true))
        }
    }

    @Test
    fun anEventTheBackendFailsIsKeptAndSentAgainAtTheNextStart() {
        val app = RuntimeEnvironment.getApplication() as RadioApp
        WorkManagerTestInitHelper.initializeTestWorkManager(
            app, Configuration.Builder().setExecutor(SynchronousExecutor()).build()
        )
        backend.server.setEventsAccepted(false)
        // The first start stores the offers; a later start of the screen opens the offer.
        val radio = app.getSharedPreferences("radio", Context.MODE_PRIVATE)
        Screen.bindMediaService()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        Screen.settle(8.0) { radio.getStringSet("offers", emptySet())!!.contains("1") }
        var offer: Fragment? = null
        var activity: MainActivity? = null
        for (start in 1..2) {
            activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            fun find() = activity!!.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .firstOrNull { it is PremiumFor3DaysOfferFragment }
            Screen.settle(6.0) { find() != null }
            offer = find() ?: continue
            break
        }
        assertTrue(offer is PremiumFor3DaysOfferFragment)
        // The offer's Close refuses it, and it stays closed.
        Screen.click(activity!!.window.decorView, "Close")
        Screen.settle(5.0)
        assertEquals(R.id.mainFragment, activity!!.navController.currentDestination?.id)

        val failed = app.getSharedPreferences("user_events", Context.MODE_PRIVATE)
        Screen.settle(5.0) { failed.getStringSet("failed", emptySet())!!.size == 2 }
        // The offer's shown and refused events.
        val tags = failed.getStringSet("failed", emptySet())!!.associateBy { JSONObject(it).getInt("event_tags_id") }
        assertEquals(setOf(OfferTag.RETENTION_OPEN_OFFER.id, OfferTag.PREMIUM_OFFER_REFUSED.id), tags.keys)
        val event = tags.getValue(OfferTag.PREMIUM_OFFER_REFUSED.id)

        backend.server.setEventsAccepted(true)
        BackendRule.resetImageLoader()
        app.onCreate()
        Screen.settle(10.0) { failed.getStringSet("failed", emptySet())!!.isEmpty() }
        assertEquals(emptySet<String>(), failed.getStringSet("failed", emptySet()))
        assertEquals(2, backend.server.events().count { it.body() == event })
    }
}
