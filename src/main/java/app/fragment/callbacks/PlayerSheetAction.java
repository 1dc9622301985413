/*
 * Small Function0 whose action code picks what invoke does for the player bottom sheet. Code 0
 * returns a new PlayerSheetHolder for the sheet. Any other code refreshes the sheet's content and
 * returns Unit.
 */
package app.fragment.callbacks;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import ru.talnefen.radio.ui.fragments.PlayerBottomSheetFragment;

public final class PlayerSheetAction implements Function0 {
    public final int action;
    public final PlayerBottomSheetFragment sheet;

    public PlayerSheetAction(PlayerBottomSheetFragment playerBottomSheetFragment, int i) {
        this.action = i;
        this.sheet = playerBottomSheetFragment;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                return new PlayerSheetHolder(this.sheet);
            default:
                this.sheet.refreshContent();
                return Unit.INSTANCE;
        }
    }
}
