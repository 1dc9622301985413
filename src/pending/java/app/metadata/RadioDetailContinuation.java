/*
 * Kotlin coroutine lambda body that posts a search UUID and a radio id as request parameters to a
 * search endpoint and logs the outcome. create copies the two captured values into a new instance
 * for the given continuation, and invoke builds that instance and runs invokeSuspend with Unit.
 * The result is only logged and printed, never returned.
 */
package app.metadata;

import app.media.Logger2;
import outcomes.Failure;
import outcomes.Result;
import outcomes.Success;
import functions.Function2;
import base.LoadingResult;
import base.Unit;
import collections.AlarmDaysFormatter;
import scope.AppScope;
import logging.AppLogger;
import dispatchers.IoDispatcher;
import coroutine.context.Continuation;
import coroutines.SuspendArityLambda;
import com.github.kittinunf.fuel.core.FuelError;
import results.ResultKt;
import suspension.CoroutineSingletons;
import kotlin.NoWhenBranchMatchedException;

@SuppressWarnings("ALL")
public final class RadioDetailContinuation extends SuspendArityLambda implements Function2 {
   public final long radioId;
   public final String searchUuid;

   public RadioDetailContinuation(String searchUuid, long radioId, Continuation continuation) {
      super(2, continuation);
      this.searchUuid = searchUuid;
      this.radioId = radioId;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      return new RadioDetailContinuation(this.searchUuid, this.radioId, continuation);
   }

   @Override
   public final Object invoke(Object receiver, Object continuation) {
      return ((RadioDetailContinuation)this.create((AppScope)receiver, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object value) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // Rethrows if the resumed value carries a failure, before the request is sent.
      ResultKt.throwOnFailure(value);
      AppLogger.logger.tag("RadioAppFuelUtils");
      Logger2.debug();
      IoDispatcher dispatcher = RadioApiUtils.dispatcher;
      String url = "https://stations.example/api/v1/radio/search";
      // Parameters are name/value pairs built as LoadingResult, with the id boxed as a Long. The
      // response's result field is expected to be a Success or a Failure.
      Result response = (Result)AlarmDaysFormatter.httpPost(url, AlarmDaysFormatter.listOf(new LoadingResult[]{new LoadingResult("search_uuid", this.searchUuid), new LoadingResult("radio_id", new Long(radioId))})).responseResult().result;
      if(response instanceof Success) {
         AppLogger.logger.tag("RadioAppFuelUtils");
         Logger2.debug();
      } else {
         // Any result that is neither Success nor Failure raises NoWhenBranchMatchedException, as
         // an exhaustive Kotlin when would.
         if(!(response instanceof Failure)) {
            throw new NoWhenBranchMatchedException();
         }

         ((FuelError)((Failure)response).error).printStackTrace();
         // Reached after the Failure's FuelError has printed its stack trace to standard error.
         // Nothing is rethrown, so the caller still gets Unit.
         AppLogger.logger.tag("RadioAppFuelUtils");
         Logger2.debug();
      }

      return Unit.INSTANCE;
   }
}
