package app.metadata;

import app.common.AppUtils;
import app.media.Logger2;
import functions.Function2;
import functions.RadioCallback;
import coroutine.context.Continuation;
import coroutines.SuspendArityLambda;
import results.ResultKt;
import base.Unit;
import scope.AppScope;
import collections.CollectionUtils2;
import suspension.CoroutineSingletons;
import logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

import ru.talnefen.radio.network.model.Data;
import ru.talnefen.radio.network.model.Radio;
import ru.talnefen.radio.network.model.Response;

/**
 * Coroutine body that splits the first Data entry's radios into two station lists and passes them
 * to the callback.
 */
@SuppressWarnings("ALL")
public final class RadioSplitContinuation extends SuspendArityLambda implements Function2 {
   public final Response response;
   public final RadioCallback callback;
   public final boolean reversed;


   public RadioSplitContinuation(Response response, RadioCallback callback, boolean reversed, Continuation continuation) {
      super(2, continuation);
      this.response = response;
      this.callback = callback;
      this.reversed = reversed;
   }

   @Override
   public final Continuation create(Object value, Continuation continuation) {
      return new RadioSplitContinuation(this.response, this.callback, this.reversed, continuation);
   }

   @Override
   public final Object invoke(Object receiver, Object continuation) {
      // Each invoke builds a fresh instance through create and runs it with Unit, so every run
      // starts from the stored fields.
      return ((RadioSplitContinuation)this.create((AppScope)receiver, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object value) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      ResultKt.throwOnFailure(value);
      AppLogger.logger.tag("RadioAppFuelUtils");
      Response current = response;
      ((Data)current.data.get(0)).radio.size();
      Logger2.debug();
      List radios = ((Data)current.data.get(0)).radio;
      Iterable iterable = (Iterable)radios;
      // Radios with status 1 go to the first list, all others to the second.
      ArrayList activeRadios = new ArrayList();
      ArrayList successRadios = new ArrayList();

      for (Object radio : iterable) {
         if(((Radio)radio).status == 1) {
            activeRadios.add(radio);
            continue;
         }
         successRadios.add(radio);
      }

      // The last radio's lastUpdate is reported. With no radios, the current time in milliseconds
      // is used instead.
      Radio last = (Radio)CollectionUtils2.lastOrNull(radios);
      long latestUpdateRadio;
      if (last != null) {
         latestUpdateRadio = last.lastUpdate;
      } else {
         latestUpdateRadio = System.currentTimeMillis();
      }

      Boolean success = current.success;
      RadioCallback calls = callback;
      Boolean noRepeat = !reversed;
      Long latestUpdate = new Long(latestUpdateRadio);
      List activeStations = AppUtils.radiosToStations(activeRadios);
      List otherStations = AppUtils.radiosToStations(successRadios);

      // The callback receives the inverse of reversed, plus the success flag taken straight from
      // the response.
      calls.invoke(success, noRepeat, latestUpdate, activeStations, otherStations);
      return Unit.INSTANCE;
   }
}
