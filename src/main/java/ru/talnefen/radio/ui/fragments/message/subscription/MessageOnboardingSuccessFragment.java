/*
 * Shows the subscription onboarding success screen with a continue button and an email field. The
 * constructor creates a view-binding delegate, and getViewBinding reads the binding through it.
 * onViewCreated then fetches two activity-scoped view models and wires the button and the email
 * field to helper objects that receive this fragment. Both view-model fields stay null until
 * onViewCreated runs, so code that reads them earlier gets null.
 */
package ru.talnefen.radio.ui.fragments.message.subscription;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.fragment.callbacks.BaseFragment2;

import bindingdelegate.FragmentViewBindingFactory;

import ru.talnefen.radio.databinding.FragmentMessageOnboardingSuccessBinding;

import timber.log.Timber;

import email.EmailEditorActionListener;
import email.EmailInputFilter;
import email.EmailTextWatcher;

import handlers.ClickHandler;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;

import listener.ActionListener;

import kotlin.reflect.KProperty;

import messages.MessageViewModel;

import ru.talnefen.radio.R;

import subscription.SubscriptionViewModel;

public final class MessageOnboardingSuccessFragment extends BaseFragment2 implements ActionListener {
    /**
     * Holds the KProperty for viewBinding at index 0, which getViewBinding passes to the delegate.
     * It is built once, when the class loads.
     */
    public static final KProperty<?>[] delegates;

    @Override
    public void onAction() { }

    static {
        PropertyReference1Impl property0 = new PropertyReference1Impl(MessageOnboardingSuccessFragment.class, "viewBinding",
                "getViewBinding()Lru/talnefen/radio/databinding/FragmentMessageOnboardingSuccessBinding;", 0);
        delegates = new KProperty[]{Reflection.property1(property0)};
    }

    /**
     * Set in onViewCreated from the activity's ViewModelProvider, so other fragments of the same
     * activity that ask for SubscriptionViewModel get this same instance.
     */
    public SubscriptionViewModel viewModel;
    public MessageViewModel sharedViewModel;
    public final ReadOnlyProperty<Object, FragmentMessageOnboardingSuccessBinding> viewBinding;

    public FragmentMessageOnboardingSuccessBinding getViewBinding() {
        // The binding delegate gives null while the fragment has no view, so using this then
        // throws.
        return viewBinding.getValue(this, delegates[0]);
    }

    public MessageOnboardingSuccessFragment() {
        super(R.layout.fragment_message_onboarding_success);
        // The layout passed to super must contain every view the binding needs, or binding
        // throws at first use.
        viewBinding = FragmentViewBindingFactory.INSTANCE.create(this, v -> FragmentMessageOnboardingSuccessBinding.bind((View) v),
                b -> ((FragmentMessageOnboardingSuccessBinding) b).getRoot());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.Forest logger = Timber.Forest;
        // A Timber tag applies only to the next log call on this thread, which here is the debug
        // message below.
        logger.tag("MessageOnboardingSuccessFragment");
        logger.d("onCreate called");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        Timber.Forest logger = Timber.Forest;
        logger.tag("MessageOnboardingSuccessFragment");
        logger.d("onViewCreated called");
        // A provider scoped to the activity returns the same view model for that activity each
        // time, including after this fragment's view is recreated.
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        this.viewModel = new ViewModelProvider(activity).get(SubscriptionViewModel.class);
        FragmentActivity sharedActivity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(sharedActivity, "requireActivity()");
        this.sharedViewModel = new ViewModelProvider(sharedActivity).get(MessageViewModel.class);
        // The binding is read after super.onViewCreated, when the view exists, and each
        // getViewBinding call goes through the delegate again.
        getViewBinding().msgSubscriptionContinueButton.setOnClickListener(new ClickHandler(5, this));
        getViewBinding().msgSubscriptionEmailView.addTextChangedListener(new EmailTextWatcher(this));
        // setFilters replaces any filters already on the email field with this single one.
        getViewBinding().msgSubscriptionEmailView.setFilters(new InputFilter[]{new EmailInputFilter()});
        // Listeners are attached only after both view models are assigned, so any callback into
        // this fragment finds them set.
        getViewBinding().msgSubscriptionEmailView.setOnEditorActionListener(new EmailEditorActionListener(this));
    }
}
