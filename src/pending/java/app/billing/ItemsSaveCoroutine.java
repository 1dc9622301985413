/*
 * Suspend lambda that takes two arguments and publishes a captured ArrayList into
 * repository.cachedPurchasesState. invoke uses create to build a new instance for the given
 * continuation, then runs invokeSuspend with Unit. invokeSuspend rethrows a failure carried in its
 * result before setting the state, and it returns Unit without suspending.
 */
package app.billing;

import results.ResultKt;

import core.Unit;

import intrinsics.CoroutineSingletons;

import functions.Function2;

import coroutine.context.Continuation;

import coroutines.SuspendArityLambda;

import scopes.AppScope;

import java.util.ArrayList;
import java.util.List;

public final class ItemsSaveCoroutine extends SuspendArityLambda implements Function2 {
    public final BillingRepository repository;

    public ItemsSaveCoroutine(BillingRepository repository, ArrayList items, Continuation continuation) {
        super(2, continuation);
        this.repository = repository;
        this.$items = items;
    }

    public final List $items;

    public final Continuation create(Object value, Continuation continuation) {
        // The cast back to ArrayList always succeeds, because the constructor accepts only an
        // ArrayList.
        var coroutine = new ItemsSaveCoroutine(repository, (ArrayList) $items, continuation);
        return coroutine;
    }

    public final Object invoke(Object scope, Object continuation) {
        return ((ItemsSaveCoroutine) this.create((AppScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        repository.cachedPurchasesState.setValue($items);
        return Unit.INSTANCE;
    }
}
