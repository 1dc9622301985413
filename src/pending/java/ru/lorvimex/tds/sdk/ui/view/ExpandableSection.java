/*
 * A tappable view that inflates a layout with a title, an arrow image and a body text, and starts
 * with the body hidden. Each tap rotates the arrow and switches the body between shown and gone.
 * Every constructor runs initViews, which finds the views that setButtonText and setExpandableText
 * write to.
 */
package ru.lorvimex.tds.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ru.lorvimex.tds.sdk.R;

public final class ExpandableSection extends FrameLayout {

    public TextView expandButtonText;
    public TextView expandSectionText;
    public ImageView expandButtonArrowImage;

    public ExpandableSection(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public ExpandableSection(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ExpandableSection(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public ExpandableSection(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    public final void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With this as the root, the layout's views are attached to this FrameLayout and the
        // returned view is this object, so the lookups below search its children.
        View view = inflater.inflate(R.layout.expandable_section, this);

        expandButtonText = view.findViewById(R.id.expandButtonText);
        expandButtonArrowImage = view.findViewById(R.id.expandButtonArrowImage);
        expandSectionText = view.findViewById(R.id.expandSectionText);
        // Starts collapsed; toggleExpansion reads GONE as the collapsed state.
        expandSectionText.setVisibility(View.GONE);

        initClickListener();
    }

    public final void initClickListener() {
        setClickable(true);
        // The whole frame is the click target, not only the title or the arrow.
        setOnClickListener(v -> toggleExpansion(v));
    }

    private void toggleExpansion(View v) {
        // The arrow state comes from its current rotation, so a tap during an animation, when
        // rotation lies between 0 and 180, sends it back to 0.
        if (expandButtonArrowImage.getRotation() == 0f) {
            expandButtonArrowImage.animate().rotation(180f).start();
        } else {
            expandButtonArrowImage.animate().rotation(0f).start();
        }

        // Visibility is toggled separately from the arrow; any state other than GONE, INVISIBLE
        // included, is switched to GONE.
        if(expandSectionText.getVisibility() == View.GONE) {
            expandSectionText.setVisibility(View.VISIBLE);
        } else {
            expandSectionText.setVisibility(View.GONE);
        }
    }

    public void setButtonText(String text) {
        expandButtonText.setText(text);
    }

    public void setExpandableText(String text) {
        expandSectionText.setText(text);
    }

}
