/*
 * Runs a single-select challenge. onCreate hands the label, customized when present, and the
 * option list from the intent to a SingleSelectChallengeFragment. Submit sends the tag of the
 * checked radio button to the challenge handler, or tells the handler that input is missing when
 * the radio group is not in the layout.
 */
package ru.lorvimex.tds.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ru.lorvimex.tds.sdk.R;
import ru.lorvimex.tds.sdk.base.BaseChallengeActivity;
import ru.lorvimex.tds.sdk.fragment.SingleSelectChallengeFragment;
import ru.lorvimex.tds.sdk.model.ChallengeResultType;
import ru.lorvimex.tds.sdk.ui.customization.SdkTextCustomization;

public class SingleSelectChallengeActivity extends BaseChallengeActivity {
    /**
     * Static bridge that lets the click listener reach the private submitSingleSelection.
     */
    public static void handleSubmitClick(SingleSelectChallengeActivity activity, View v) {
        activity.submitSingleSelection(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        CharSequence label = intent.getStringExtra("challengeInfoLabel");
        if (uiCustomization != null) {
            label = applyTextCustomization(label, (SdkTextCustomization) uiCustomization.getLabelCustomization(), 0);
        }

        Fragment f = new SingleSelectChallengeFragment();
        Bundle args = new Bundle();

        args.putCharSequence("challengeInfoLabel", label);
        args.putParcelableArrayList("challengeSelectInfo", intent.getParcelableArrayListExtra("challengeSelectInfo"));
        f.setArguments(args);

        FragmentManager sfm = getSupportFragmentManager();
        FragmentTransaction ft = sfm.d();
        ft.g(R.id.challengeFragmentContainer, f, null);
        ft.c();

        submitButton.setOnClickListener(v -> handleSubmitClick(this, v));
    }

    private void submitSingleSelection(View v) {
        RadioGroup selectInfoButton = findViewById(R.id.challengeSelectInfoRadioGroup);
        if (selectInfoButton != null) {
            String data = null;

            // getCheckedRadioButtonId returns -1 when nothing is checked, so the lookup is skipped
            // and data stays null; submitting with no choice therefore sends null to the handler.
            int checkedId = selectInfoButton.getCheckedRadioButtonId();
            RadioButton selectedButton = checkedId >= 0 ? findViewById(checkedId) : null;

            if (selectedButton != null) {
                // The option value is carried in the button's tag, not in its visible text.
                data = (String) selectedButton.getTag();
            }

            // Unlike a missing group, an empty choice is still submitted.
            prepareForSubmit();
            challengeHandler.submit(this, data, ChallengeResultType.NO, false);
        } else {
            challengeHandler.onInputMissing();
        }
    }
}
