/*
 * Runs a free-text challenge. onCreate hands the customized label to a TextChallengeFragment,
 * onStart styles the text field, and submit sends the entered text to the challenge handler. The
 * field is looked up by id both in onStart and on submit, so both steps depend on the fragment
 * having put it in the layout.
 */
package ru.lorvimex.tds.sdk.ui.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ru.lorvimex.tds.sdk.R;
import ru.lorvimex.tds.sdk.base.BaseChallengeActivity;
import ru.lorvimex.tds.sdk.fragment.TextChallengeFragment;
import ru.lorvimex.tds.sdk.model.ChallengeResultType;
import ru.lorvimex.tds.sdk.ui.customization.SdkTextBoxCustomization;
import ru.lorvimex.tds.sdk.ui.customization.SdkTextCustomization;
import ru.lorvimex.tds.sdk.ui.view.SdkEditText;

public class TextChallengeActivity extends BaseChallengeActivity {
    public static void handleSubmitClick(TextChallengeActivity activity, View v) {
        activity.submitTextInput(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        CharSequence label = intent.getStringExtra("challengeInfoLabel");
        if (uiCustomization != null) {
            label = applyTextCustomization(label, (SdkTextCustomization) uiCustomization.getLabelCustomization(), 0);
        }

        Fragment f = new TextChallengeFragment();
        Bundle args = new Bundle();

        args.putCharSequence("challengeInfoLabel", label);
        f.setArguments(args);

        FragmentManager sfm = getSupportFragmentManager();
        FragmentTransaction ft = sfm.d();
        ft.g(R.id.challengeFragmentContainer, f, null);
        ft.c();

        submitButton.setOnClickListener(v -> handleSubmitClick(this, v));
    }

    @Override
    public void onStart() {
        super.onStart();

        // The field comes from the fragment, so it may be null here; in that case, or without a
        // text box customization, styling is skipped.
        EditText text = findViewById(R.id.challengeData);
        if (text != null && uiCustomization != null && uiCustomization.getTextBoxCustomization() != null) {
            SdkTextBoxCustomization customization = (SdkTextBoxCustomization) uiCustomization.getTextBoxCustomization();

            // A non-empty border color is parsed with Color.parseColor and applied as the
            // background tint; a string parseColor cannot read makes it throw
            // IllegalArgumentException.
            if (customization.getBorderColor() != null && !customization.getBorderColor().isEmpty()) {
                text.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(customization.getBorderColor())));
            }

            applyTextBoxCustomization(text, customization);
        }
    }

    private void submitTextInput(View v) {
        SdkEditText text = findViewById(R.id.challengeData);
        // An empty field still submits an empty string; only a missing field or null text counts
        // as missing input.
        if (text != null && text.getText() != null) {
            prepareForSubmit();
            String data = text.getText().toString();
            challengeHandler.submit(this, data, ChallengeResultType.NO, /* isOOB */ false);
        } else {
            challengeHandler.onInputMissing();
        }
    }
}
