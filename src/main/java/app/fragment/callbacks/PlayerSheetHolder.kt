/*
 * Holds the player bottom sheet whose navigation controller opens the statistics screen.
 */
package app.fragment.callbacks

import ru.talnefen.radio.ui.fragments.PlayerBottomSheetFragment

class PlayerSheetHolder(val playerBottomSheetFragment: PlayerBottomSheetFragment)
