package ru.talnefen.radio.ui.fragments.message.subscription;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;

import androidx.lifecycle.s0_2;

import base.BaseFragment;

import by.kirich1409.viewbindingdelegate.LifecycleViewBindingProperty;

import c.d_2;

import databinding.FragmentMessageOnboardingSuccessBinding;

import dg.a_2;

import email.EmailEditorActionListener;
import email.EmailInputFilter;
import email.EmailTextWatcher;

import handlers.ClickHandler;

import ib.i_2;
import ib.q_2;
import ib.w_2;

import listener.ActionListener;

import ob.f_2;

import onboarding.OnboardingViewModel;

import ru.talnefen.radio.R;

import shared.SharedViewModel;

public final class MessageOnboardingSuccessFragment extends BaseFragment implements ActionListener {
    /**
     * Holds the property reference for viewBinding. getViewBinding reads delegates[0], so that
     * index must stay in step with this array.
     */
    public static final f_2<Object>[] delegates;

    @Override
    public void onAction() { }

    static {
        q_2 property0 = new q_2(MessageOnboardingSuccessFragment.class, "viewBinding",
                "getViewBinding()Lru/talnefen/radio/databinding/FragmentMessageOnboardingSuccessBinding;");
        w_2.a.getClass();
        delegates = new f_2[]{property0};
    }

    public OnboardingViewModel viewModel;
    public SharedViewModel sharedViewModel;
    public final LifecycleViewBindingProperty viewBinding;

    public FragmentMessageOnboardingSuccessBinding getViewBinding() {
        // ViewBindingFactory calls requireView(). Calling this while the fragment has no view
        // therefore throws.
        return (FragmentMessageOnboardingSuccessBinding) viewBinding.a(this, delegates[0]);
    }

    public MessageOnboardingSuccessFragment() {
        super(R.layout.fragment_message_onboarding_success);
        // The layout passed to super must contain every view ViewBindingFactory checks, or binding
        // throws at first use.
        viewBinding = d_2.p(this, new ViewBindingFactory());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a_2.a_3 logger = a_2.a;
        logger.h("MessageOnboardingSuccessFragment");
        logger.a("onCreate called");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        i_2.e(view, "view");
        super.onViewCreated(view, savedInstanceState);
        a_2.a_3 logger = a_2.a;
        logger.h("MessageOnboardingSuccessFragment");
        logger.a("onViewCreated called");
        androidx.fragment.app.q_2 activity = requireActivity();
        i_2.d(activity, "requireActivity()");
        // Both view models are requested with the hosting activity as owner, not this fragment.
        this.viewModel = new s0_2(activity).a(OnboardingViewModel.class);
        androidx.fragment.app.q_2 sharedActivity = requireActivity();
        i_2.d(sharedActivity, "requireActivity()");
        this.sharedViewModel = new s0_2(sharedActivity).a(SharedViewModel.class);
        // Listeners are attached after super.onViewCreated, once the view that the binding needs
        // exists.
        getViewBinding().msgSubscriptionContinueButton.setOnClickListener(new ClickHandler(5, this));
        getViewBinding().msgSubscriptionEmailView.addTextChangedListener(new EmailTextWatcher(this));
        // setFilters replaces any filters declared in the layout, leaving EmailInputFilter as the
        // only one.
        getViewBinding().msgSubscriptionEmailView.setFilters(new InputFilter[]{new EmailInputFilter()});
        getViewBinding().msgSubscriptionEmailView.setOnEditorActionListener(new EmailEditorActionListener(this));
    }
}
