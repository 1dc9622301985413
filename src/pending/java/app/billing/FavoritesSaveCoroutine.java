/*
 * Suspend lambda that takes two arguments, captures a repository and a list, and publishes the
 * list into repository.featuresState. invoke calls create to build a fresh instance bound to the
 * given continuation, then runs invokeSuspend with Unit. invokeSuspend rethrows any failure
 * carried in its result, sets the state value, and returns Unit without ever suspending.
 */
package app.billing;

import results.ResultKt;

import core.Unit;

import intrinsics.CoroutineSingletons;

import functions.Function2;

import coroutine.context.Continuation;

import coroutines.SuspendArityLambda;

import scopes.AppScope;

import java.util.List;

public final class FavoritesSaveCoroutine extends SuspendArityLambda implements Function2 {
    public final BillingRepository repository;

    public FavoritesSaveCoroutine(BillingRepository repository, List items, Continuation continuation) {
        super(2, continuation);
        this.repository = repository;
        this.$items = items;
    }

    public final List $items;

    public final Continuation create(Object value, Continuation continuation) {
        var coroutine = new FavoritesSaveCoroutine(repository, this.$items, continuation);
        return coroutine;
    }

    public final Object invoke(Object scope, Object continuation) {
        return ((FavoritesSaveCoroutine) this.create((AppScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        // The captured list itself becomes the new state value, so later changes to that list are
        // visible through the state.
        repository.featuresState.setValue($items);
        return Unit.INSTANCE;
    }
}
