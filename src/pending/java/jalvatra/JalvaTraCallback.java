/*
 * Animation callback that recolours a drawable from the ColorStateList held in field p of a b_2
 * instance. Method a sets the whole list as the drawable's tint, while b picks one colour for the
 * state set in field t, so the drawable then keeps a single fixed tint. Both methods leave the
 * drawable untouched when p is null.
 */
package jalvatra;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.google.android.material.checkbox.b_2;

public final class JalvaTraCallback extends Animatable2Compat.AnimationCallback {
    public final b_2 checkBox;

    public JalvaTraCallback(b_2 checkBoxInternal) {
        this.checkBox = checkBoxInternal;
    }

    @Override // androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback
    public final void a(Drawable drawable) {
        ColorStateList colorStateList = this.checkBox.p;
        if (colorStateList != null) {
            drawable.setTintList(colorStateList);
        }
    }

    @Override // androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback
    public final void b(Drawable drawable) {
        b_2 checkBoxInternal = this.checkBox;
        ColorStateList colorStateList = checkBoxInternal.p;
        if (colorStateList != null) {
            // getColorForState falls back to the list's default colour when no entry matches the
            // states in t.
            drawable.setTint(colorStateList.getColorForState(checkBoxInternal.t, colorStateList.getDefaultColor()));
        }
    }
}
