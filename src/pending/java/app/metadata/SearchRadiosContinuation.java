/*
 * Kotlin coroutine lambda body that posts a radio search and logs whether it succeeded. The search
 * is sent as request parameters built from a phrase, country code, station limit, optional genre,
 * search UUID and device id. create copies all six captured values into a new instance for the
 * given continuation, and invoke builds that instance and runs invokeSuspend with Unit.
 * invokeSuspend returns Unit whatever the outcome, so the response body is not passed back to the
 * caller.
 */
package app.metadata;

import app.media.Logger2;
import outcomes.Failure;
import outcomes.Result;
import outcomes.Success;
import functions.Function2;
import lists.ListBuilder;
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

import java.util.Collection;
import java.util.List;

@SuppressWarnings("ALL")
public final class SearchRadiosContinuation extends SuspendArityLambda implements Function2 {
   public final String phrase;
   public final String countryShort;
   public final Long genreId;
   public final String searchUuid;
   public final String deviceId;
   public final int stationLimit;

   /**
    * Constructor order (genreId, phrase, countryShort, stationLimit, searchUuid, deviceId) differs
    * from field declaration order, and create must pass its arguments in this same order.
    */
   public SearchRadiosContinuation(Long genreId, String phrase, String countryShort, int stationLimit, String searchUuid, String deviceId, Continuation continuation) {
      super(2, continuation);
      this.genreId = genreId;
      this.phrase = phrase;
      this.countryShort = countryShort;
      this.stationLimit = stationLimit;
      this.searchUuid = searchUuid;
      this.deviceId = deviceId;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      return new SearchRadiosContinuation(this.genreId, this.phrase, this.countryShort, this.stationLimit, this.searchUuid, this.deviceId, continuation);
   }

   @Override
   public final Object invoke(Object receiver, Object continuation) {
      return ((SearchRadiosContinuation)this.create((AppScope)receiver, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object value) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // Rethrows if the resumed value carries a failure, before any parameters are built.
      ResultKt.throwOnFailure(value);
      Logger2 logger = AppLogger.logger;
      logger.tag("RadioAppFuelUtils");
      Logger2.debug();
      IoDispatcher dispatcher = RadioApiUtils.dispatcher;
      // A mutable list builder is used so that the optional genre can be added after the five
      // fixed pairs.
      ListBuilder params = AlarmDaysFormatter.newListBuilder();
      // The five fixed pairs go first, and stationLimit is sent under the key finded_stations,
      // boxed as an Integer.
      params.addAll((Collection)AlarmDaysFormatter.listOf(new LoadingResult[]{new LoadingResult("device_id", deviceId), new LoadingResult("search_uuid", searchUuid), new LoadingResult("phrase", phrase), new LoadingResult("country_short", countryShort), new LoadingResult("finded_stations", new Integer(stationLimit))}));
      // A null genreId leaves out the genre_id pair entirely. With genreId 7, the list ends with
      // genre_id=7 as its sixth entry.
      if(genreId != null) {
         params.add(new LoadingResult("genre_id", genreId));
      }

      List paramList = AlarmDaysFormatter.build(params);
      Result response = (Result)AlarmDaysFormatter.httpPost("https://stations.example/api/v1/radio/search", paramList).responseResult().result;
      if(response instanceof Success) {
         logger.tag("RadioAppFuelUtils");
         Logger2.debug();
      } else {
         // Any result that is neither Success nor Failure raises NoWhenBranchMatchedException, as
         // an exhaustive Kotlin when would.
         if(!(response instanceof Failure)) {
            throw new NoWhenBranchMatchedException();
         }

         logger.tag("RadioAppFuelUtils");
         Logger2.debug();
         // The Failure's error is cast to FuelError and its stack trace is printed to standard
         // error. Nothing is rethrown, so the caller still gets Unit.
         FuelError err = (FuelError)((Failure)response).error;
         err.printStackTrace();
      }

      return Unit.INSTANCE;
   }
}
