/*
 * Runs a multi-select challenge. onCreate passes the label, customized when UI customization is
 * present, and the selectable options from the intent to a MultiSelectChallengeFragment placed in
 * the challenge container. On submit it reads the checked boxes in the fragment's option group,
 * formats their tags with SelectionFormatter and sends the result to the challenge handler.
 */
package ru.lorvimex.tds.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;

import ru.lorvimex.tds.sdk.R;
import ru.lorvimex.tds.sdk.base.BaseChallengeActivity;
import ru.lorvimex.tds.sdk.fragment.MultiSelectChallengeFragment;
import ru.lorvimex.tds.sdk.model.ChallengeResultType;
import ru.lorvimex.tds.sdk.ui.customization.SdkTextCustomization;
import ru.lorvimex.tds.sdk.util.SelectionFormatter;

public class MultiSelectChallengeActivity extends BaseChallengeActivity {
    /**
     * Static bridge that lets the click listener reach the private submitSelection.
     */
    public static void handleSubmitClick(MultiSelectChallengeActivity activity, View v) {
        activity.submitSelection(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        CharSequence label = intent.getStringExtra("challengeInfoLabel");
        if (uiCustomization != null) {
            label = applyTextCustomization(label, (SdkTextCustomization) uiCustomization.getLabelCustomization(), 0);
        }

        Bundle args = new Bundle();
        args.putCharSequence("challengeInfoLabel", label);
        // The option list goes unchanged from the intent extra into the fragment arguments.
        args.putParcelableArrayList("challengeSelectInfo", intent.getParcelableArrayListExtra("challengeSelectInfo"));

        Fragment f = new MultiSelectChallengeFragment();
        f.setArguments(args);

        FragmentManager sfm = getSupportFragmentManager();
        FragmentTransaction ft = sfm.d();
        ft.g(R.id.challengeFragmentContainer, f, null);
        ft.c();

        submitButton.setOnClickListener(v -> handleSubmitClick(this, v));
    }

    private void submitSelection(View v) {
        // The group is looked up at submit time; if it is not in the layout, the handler is told
        // that input is missing.
        LinearLayout selectInfoGroup = findViewById(R.id.challengeSelectInfoGroup);
        if (selectInfoGroup != null) {
            ArrayList<String> data = new ArrayList<>();

            for(int i = 0; i < selectInfoGroup.getChildCount(); i++) {
                // Each child of the group is cast to CheckBox, and each checked box adds its tag
                // string; with none checked, the empty list is still formatted and submitted.
                CheckBox box = (CheckBox) selectInfoGroup.getChildAt(i);
                if (box.isChecked()) {
                    data.add((String) box.getTag());
                }
            }

            // prepareForSubmit runs before the handler is called, in the same order as on the
            // other challenge screens.
            prepareForSubmit();
            String jsonData = SelectionFormatter.format(data);
            challengeHandler.submit(this, jsonData, ChallengeResultType.NO, /* isOOB */ false);
        } else {
            challengeHandler.onInputMissing();
        }
    }
}
