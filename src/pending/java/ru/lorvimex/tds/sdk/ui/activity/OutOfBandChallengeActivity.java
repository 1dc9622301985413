/*
 * Runs an out-of-band challenge, where the user confirms elsewhere and then taps submit here.
 * onCreate reads the info text, additional info and label from the intent, styles them with the
 * label customization when one is present, and hands them to an OutOfBandChallengeFragment. The
 * label is passed only for protocol version 2.1.0. Submitting sends no data, only the out-of-band
 * flag, to the challenge handler.
 */
package ru.lorvimex.tds.sdk.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ru.lorvimex.tds.sdk.R;
import ru.lorvimex.tds.sdk.base.BaseChallengeActivity;
import ru.lorvimex.tds.sdk.fragment.OutOfBandChallengeFragment;
import ru.lorvimex.tds.sdk.model.ChallengeResultType;
import ru.lorvimex.tds.sdk.model.ProtocolVersion;
import ru.lorvimex.tds.sdk.ui.customization.SdkTextCustomization;

public class OutOfBandChallengeActivity extends BaseChallengeActivity {
    public static void handleSubmitClick(OutOfBandChallengeActivity activity, View v) {
        activity.submitOutOfBand(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String protocolVersion = intent.getStringExtra("messageVersion");
        CharSequence challengeHtml, challengeAdditionalHtml, challengeLabel;

        // With customization, the info text and additional info are styled with a third argument
        // of 0 and the label with 1; without it the raw intent strings are used.
        if (uiCustomization != null) {
            challengeHtml = intent.getStringExtra("challengeInfoText");
            challengeHtml = applyTextCustomization(challengeHtml, (SdkTextCustomization) uiCustomization.getLabelCustomization(), 0);

            challengeAdditionalHtml = intent.getStringExtra("challengeAddInfo");
            challengeAdditionalHtml = applyTextCustomization(challengeAdditionalHtml, (SdkTextCustomization) uiCustomization.getLabelCustomization(), 0);

            challengeLabel = intent.getStringExtra("challengeInfoLabel");
            challengeLabel = applyTextCustomization(challengeLabel, (SdkTextCustomization) uiCustomization.getLabelCustomization(), 1);
        } else {
            challengeHtml = intent.getStringExtra("challengeInfoText");
            challengeAdditionalHtml = intent.getStringExtra("challengeAddInfo");
            challengeLabel = intent.getStringExtra("challengeInfoLabel");
        }

        OutOfBandChallengeFragment oobChallengeFragment = new OutOfBandChallengeFragment();
        Bundle args = new Bundle();
        args.putCharSequence("challengeInfoText", challengeHtml);
        args.putCharSequence("challengeAddInfo", challengeAdditionalHtml);

        // For any other message version, including a missing one, the label is left out of the
        // fragment arguments.
        if (ProtocolVersion.V2_1_0.strValue.equals(protocolVersion)) {
            args.putCharSequence("challengeInfoLabel", challengeLabel);
        }

        oobChallengeFragment.setArguments(args);

        FragmentManager sfm = getSupportFragmentManager();
        FragmentTransaction ft = sfm.d();
        ft.g(R.id.challengeFragmentContainer, oobChallengeFragment, null);
        ft.c();

        submitButton.setOnClickListener(v -> handleSubmitClick(this, v));
    }

    private void submitOutOfBand(View v) {
        prepareForSubmit();
        // Data is null because nothing is entered on this screen, and the true flag marks the
        // submission as out-of-band.
        challengeHandler.submit(this, null, ChallengeResultType.NO, /* isOOB */ true);
    }
}
