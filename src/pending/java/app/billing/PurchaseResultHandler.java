/*
 * Handles a billing response for one purchase token and reports the outcome through a callback. On
 * success it logs, flushes the log, passes the captured purchase token to the callback, and resets
 * repository.productDetailsState to an empty list. On failure the callback receives the string
 * "Error" and the state is left unchanged. The second argument is cast to String but not used.
 */
package app.billing;

import core.Unit;

import collections.EmptyList;

import functions.Function1;
import functions.Function2;

import app.media.Logger2;

import app.flow.MutableStateFlow;

import logging.AppLogger;

import responses.BillingResponse;
import billing.BillingResultWrapper;

public final class PurchaseResultHandler implements Function2 {
    public final String $purchaseToken;
    public final Function1 $resultCallback;
    public final BillingRepository repository;

    public PurchaseResultHandler(String purchaseToken, Function1 resultCallback, BillingRepository repository) {
        this.$purchaseToken = purchaseToken;
        this.$resultCallback = resultCallback;
        this.repository = repository;
    }

    @Override
    public final Object invoke(Object response, Object token) {
        BillingResponse billingResponse = (BillingResponse) response;
        String ignored = (String) token;
        if (((BillingResultWrapper) billingResponse).isSuccess()) {
            AppLogger.INSTANCE.log("BillingRepository");
            Logger2.flush();
            this.$resultCallback.invoke(this.$purchaseToken);
            MutableStateFlow productDetailsState = this.repository.productDetailsState;
            EmptyList emptyList = EmptyList.INSTANCE;
            // Runs after the callback, so the callback still sees the product details as they were
            // before the clear.
            productDetailsState.updateState(null, emptyList);
        } else {
            this.$resultCallback.invoke("Error");
        }
        return Unit.INSTANCE;
    }
}
