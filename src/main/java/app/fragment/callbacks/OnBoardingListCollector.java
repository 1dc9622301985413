/*
 * Coroutine body that receives a list value on the onboarding fragment. It navigates to the home
 * screen as soon as a non-empty list arrives. create stores the incoming value on a new instance,
 * and invoke then runs that instance's invokeSuspend once and returns Unit.
 */
package app.fragment.callbacks;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import navigation.NavigationUtils;
import ru.talnefen.radio.ui.fragments.OnBoardingFragment;

public final class OnBoardingListCollector extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set only by create. A null value would make the isEmpty check throw.
     */
    public Object list;
    public final OnBoardingFragment fragment;

    public OnBoardingListCollector(OnBoardingFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        OnBoardingListCollector onBoardingListCollector = new OnBoardingListCollector(fragment, continuation);
        onBoardingListCollector.list = obj;
        return onBoardingListCollector;
    }

    @Override
    public final Object invoke(Object list, Object continuation) {
        OnBoardingListCollector onBoardingListCollector = (OnBoardingListCollector) create((List) list, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        onBoardingListCollector.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        List list = (List) this.list;
        // An empty list leaves the user on onboarding. Any non-empty list, even a single entry,
        // sends them home. Each later non-empty emission calls navigateToHome again.
        if (!list.isEmpty()) {
            OnBoardingFragment onBoardingFragment = this.fragment;
            NavigationUtils.navigateToHome(onBoardingFragment);
        }
        return Unit.INSTANCE;
    }
}
