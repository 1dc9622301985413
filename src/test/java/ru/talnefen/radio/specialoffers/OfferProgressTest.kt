/*
 * Starts MainActivity and taps the home toolbar's premium button, which navigates to the offer's
 * progress destination. That screen shows "Day 0" and "0 of 3 days". Continue records Day0 among
 * PremiumManager's shown screens and returns to mainFragment.
 */
package ru.talnefen.radio.specialoffers

import host.BackendRule
import host.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import premium.OnboardingStep
import premium.PremiumManager
import ru.talnefen.radio.R
import ru.talnefen.radio.specialoffers.premium.ui.views.DaysHorizontalProgressView
import ru.talnefen.radio.ui.activity.MainActivity

/** The 3-day offer's progress screen: the home toolbar's premium button opens today's day. */
@RunWith(RobolectricTestRunner::class)
class OfferProgressTest {

    @get:Rule
    val backend = BackendRule()

    @Test
    fun premiumButtonOpensTheDayProgressAndContinueMarksTheDayShown() {
        Screen.bindMediaService()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // findViewById returns null until the toolbar holds the button, so the test waits for the
        // view before it clicks.
        Screen.settle(6.0) { activity.findViewById<android.view.View>(R.id.premiumButton) != null }
        activity.findViewById<android.view.View>(R.id.premiumButton)!!.performClick()
        Screen.settle(3.0) { activity.navController.currentDestination?.id == R.id.premium_offer_progress }

        assertEquals(R.id.premium_offer_progress, activity.navController.currentDestination?.id)
        val texts = Screen.texts(activity.window.decorView).toString()
        assertTrue(texts, texts.contains("Day 0"))
        // No day has been completed yet, so the progress view counts 0 of 3.
        assertEquals("0 of 3 days", activity.findViewById<DaysHorizontalProgressView>(R.id.page_progress)!!.text)

        Screen.click(activity.window.decorView, "Continue")
        // The wait only requires leaving the progress screen; the assertion below then checks that
        // the destination is home.
        Screen.settle(3.0) { activity.navController.currentDestination?.id != R.id.premium_offer_progress }
        assertTrue(OnboardingStep.Day0 in PremiumManager.getShownScreens(activity))
        // Back on the home screen, not on an emptied back stack.
        assertEquals(R.id.mainFragment, activity.navController.currentDestination?.id)
    }
}
