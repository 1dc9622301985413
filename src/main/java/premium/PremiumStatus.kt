package premium

import android.content.Context
import ru.talnefen.radio.RadioApp

/** Whether the user holds premium now ([RadioApp.isPremium], by Google Play or by card). */
object PremiumStatus {
    fun isPremium(context: Context): Boolean = (context.applicationContext as RadioApp).isPremium
}
