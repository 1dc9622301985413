/*
 * A text field that behaves like AppCompatEditText except for getText, whose result depends on the
 * calling thread.
 */
package ru.lorvimex.tds.sdk.ui.view;

import android.content.Context;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

public final class SdkEditText extends AppCompatEditText {

    public SdkEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SdkEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SdkEditText(Context context) {
        // Passes null attributes to the two-argument superclass constructor, so no attributes from
        // a layout apply.
        super(context, null);
    }

    // Off the main thread an empty text is returned instead of the widget's content
    @Nullable
    @Override
    public Editable getText() {
        // The Looper comparison detects the main thread; a thread with no Looper gets null from
        // myLooper and also gets the empty builder, and edits to that builder never reach the
        // widget.
        return Looper.myLooper() == Looper.getMainLooper() ? super.getText() : new SpannableStringBuilder();
    }
}
