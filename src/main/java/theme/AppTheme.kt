package theme

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import ru.talnefen.radio.R

/**
 * The app's light or dark theme, as ThemeManager holds it and the Themed views apply it. Each
 * value carries the resource ids the views read; the views resolve them against their own context.
 * Also reached as `app.theme.ThemeMode` and `app.theme.LoadingState`.
 */
enum class AppTheme(
    val textColors: TextColors,
    val layoutColors: LayoutColors,
    val buttonColors: ButtonColors,
    val dividerColors: DividerColors,
    val imageColors: ImageColors,
    /** Foreground tint of views tagged `pressedStateView` while pressed. */
    @ColorRes val pressedColor: Int
) {
    LIGHT(
        TextColors(
            onSearchHint = R.color.theme_light_search_hint,
            onTitle = R.color.theme_light_title,
            onText = R.color.theme_light_text,
            onIcon = R.color.theme_light_icon,
            onIconIOS = R.color.theme_light_icon_ios,
            rippleSettings = R.drawable.theme_ripple_light
        ),
        LayoutColors(
            onLayer = R.color.theme_light_layer,
            onLayerIOS = R.color.theme_light_layer_ios,
            onRounded = R.drawable.theme_rounded_light,
            onSearch = R.color.theme_light_search,
            onBackgroundIOS = R.color.theme_light_background_ios,
            ripple = R.drawable.theme_ripple_light
        ),
        ButtonColors(
            activeBackground = R.drawable.theme_button_active,
            inactiveBackground = R.drawable.theme_button_inactive_light,
            onActiveTint = R.color.theme_button_active_text,
            onInactiveTint = R.color.theme_light_button_inactive_text
        ),
        DividerColors(
            onBackgroundIOS = R.color.theme_light_divider_ios,
            onBackgroundPlayler = R.color.theme_light_divider_player
        ),
        ImageColors(
            onIcon = R.color.theme_light_icon,
            onSearch = R.color.theme_light_search_hint
        ),
        R.color.theme_light_pressed
    ),
    DARK(
        TextColors(
            onSearchHint = R.color.theme_dark_search_hint,
            onTitle = R.color.theme_dark_title,
            onText = R.color.theme_dark_text,
            onIcon = R.color.theme_dark_icon,
            onIconIOS = R.color.theme_dark_icon_ios,
            rippleSettings = R.drawable.theme_ripple_dark
        ),
        LayoutColors(
            onLayer = R.color.theme_dark_layer,
            onLayerIOS = R.color.theme_dark_layer_ios,
            onRounded = R.drawable.theme_rounded_dark,
            onSearch = R.color.theme_dark_search,
            onBackgroundIOS = R.color.theme_dark_background_ios,
            ripple = R.drawable.theme_ripple_dark
        ),
        ButtonColors(
            activeBackground = R.drawable.theme_button_active,
            inactiveBackground = R.drawable.theme_button_inactive_dark,
            onActiveTint = R.color.theme_button_active_text,
            onInactiveTint = R.color.theme_dark_button_inactive_text
        ),
        DividerColors(
            onBackgroundIOS = R.color.theme_dark_divider_ios,
            onBackgroundPlayler = R.color.theme_dark_divider_player
        ),
        ImageColors(
            onIcon = R.color.theme_dark_icon,
            onSearch = R.color.theme_dark_search_hint
        ),
        R.color.theme_dark_pressed
    );

    /** Text colours of ThemedTextView; [rippleSettings] is the background of `settingsRippleBg` rows. */
    class TextColors(
        @ColorRes val onSearchHint: Int,
        @ColorRes val onTitle: Int,
        @ColorRes val onText: Int,
        @ColorRes val onIcon: Int,
        @ColorRes val onIconIOS: Int,
        @DrawableRes val rippleSettings: Int
    )

    /** Backgrounds of the Themed layouts; [onRounded] (mini player) and [ripple] are drawables. */
    class LayoutColors(
        @ColorRes val onLayer: Int,
        @ColorRes val onLayerIOS: Int,
        @DrawableRes val onRounded: Int,
        @ColorRes val onSearch: Int,
        @ColorRes val onBackgroundIOS: Int,
        @DrawableRes val ripple: Int
    )

    /** Text-size buttons: background drawables and text colours for the activated and plain state. */
    class ButtonColors(
        @DrawableRes val activeBackground: Int,
        @DrawableRes val inactiveBackground: Int,
        @ColorRes val onActiveTint: Int,
        @ColorRes val onInactiveTint: Int
    )

    /** Divider colours of ThemedView (`iosDivider`, `separateView`). */
    class DividerColors(
        @ColorRes val onBackgroundIOS: Int,
        @ColorRes val onBackgroundPlayler: Int
    )

    /** Tints of ThemedImageView (`icon`, `mainSearchIcon`). */
    class ImageColors(
        @ColorRes val onIcon: Int,
        @ColorRes val onSearch: Int
    )
}
