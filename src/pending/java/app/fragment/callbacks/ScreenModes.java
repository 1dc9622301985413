/*
 * Maps a navigation destination id to a full-screen state. The three player destinations use light
 * status bar content. Ids matched against the premium offer's dark list use dark content. Any
 * other id is not full screen.
 */
package app.fragment.callbacks;

import specialoffers.premium.navigation.PremiumOfferNavigator;
import ru.talnefen.radio.R;

public abstract class ScreenModes {
    public static FullScreenState defaultMode = FullScreenState.NON_FULL_SCREEN;
    /**
     * Starts equal to defaultMode. Both are public, mutable statics that this class never writes
     * after initialisation.
     */
    public static FullScreenState currentMode = defaultMode;

    public static FullScreenState resolveMode(int destionationId) {
        if (destionationId == R.id.player_fragment) return FullScreenState.FS_LIGHT_STATUS_BAR_CONTENT;
        if (destionationId == R.id.withChat_player_fragment)
            return FullScreenState.FS_LIGHT_STATUS_BAR_CONTENT;
        if (destionationId == R.id.people_player_fragment)
            return FullScreenState.FS_LIGHT_STATUS_BAR_CONTENT;
        // Checked after the three player ids, so those ids resolve to light content even if the
        // dark list also holds them.
        if (P4.k_2.e0(PremiumOfferNavigator.fullScreenDarkDestinations, Integer.valueOf(destionationId)))
            return FullScreenState.FS_DARK_STATUS_BAR_CONTENT;
        return FullScreenState.NON_FULL_SCREEN;

    }
}
