/*
 * Static helpers that turn theme attributes into ARGB color ints and test or mix colors. Both
 * resolvers look the attribute up through ThemeAttributes. A TypedValue with a non-zero resourceId
 * is loaded through ContextCompat.getColor; otherwise its data field is taken as the color itself.
 */
package app.color;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import resources.ThemeAttributes;

public abstract class ThemeColors {

    public static int resolveColorAttr(int attrId, View view) {
        Context appContext = view.getContext();
        Context context = view.getContext();
        Class<?> viewClass = view.getClass();
        // The view's canonical class name is passed along with the attribute; unlike
        // resolveColorOr there is no fallback color here.
        TypedValue tv = ThemeAttributes.resolveOrThrow(attrId, viewClass.getCanonicalName(), context);

        if (tv.resourceId != 0) {
            return ContextCompat.getColor(appContext, tv.resourceId);
        } else {
            return tv.data;
        }
    }

    public static int resolveColorOr(Context context, int attrId, int defaultColor) {
        TypedValue tv = ThemeAttributes.resolve(attrId, context);
        Integer color = null;

        if (tv != null) {
            if (tv.resourceId != 0) {
                color = ContextCompat.getColor(context, tv.resourceId);
            } else {
                color = tv.data;
            }
        }

        // A null TypedValue leaves color null, so defaultColor is returned.
        if (color != null) {
            return color;
        } else {
            return defaultColor;
        }
    }

    public static boolean isLight(int color) {
        // Relative luminance above 0.5 counts as light, e.g. white gives 1.0 and black 0.0.
        return color != Color.TRANSPARENT &&
               ColorUtils.calculateLuminance(color) > 0.5;
    }

    public static int blendColor(float ratio, int foreColor, int backColor) {
        // ratio scales the back color's alpha before the two colors go to ColorUtils.g, e.g. ratio
        // 0.5 with alpha 255 gives Math.round(127.5) = 128.
        return ColorUtils.g(
                ColorUtils.i(
                        backColor,
                        Math.round(ratio * (float) Color.alpha(backColor))
                ),
                foreColor
        );
    }

}
