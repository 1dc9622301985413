/*
 * Kotlin coroutine lambda body that splits the radios of a Response's first Data entry into two
 * station lists. It hands them to a five-argument callback, together with the response's success
 * flag and a timestamp. create copies the captured response, callback and reversed flag into a new
 * instance bound to the given continuation, and invoke builds that instance and runs invokeSuspend
 * at once. invokeSuspend returns Unit after calling the callback once.
 */
package app.metadata;

import mapping.StationMapper;
import app.media.Logger2;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function5;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import app.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

import ru.talnefen.radio.network.model.Data;
import ru.talnefen.radio.network.model.Radio;
import ru.talnefen.radio.network.model.Response;

@SuppressWarnings("ALL")
public final class RadioSplitContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
   public final Response response;
   public final Function5 callback;
   public final boolean reversed;


   /**
    * The arity 2 passed to the superclass matches Function2: a scope receiver plus the
    * continuation.
    */
   public RadioSplitContinuation(Response response, Function5 callback, boolean reversed, Continuation continuation) {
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
      return ((RadioSplitContinuation)this.create((CoroutineScope)receiver, (Continuation)continuation)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object value) {
      CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
      // Rethrows if the resumed value carries a failure, before any work is done.
      ResultKt.throwOnFailure(value);
      AppLogger.logger.tag("RadioAppFuelUtils");
      // getData().get(0) requires at least one Data entry, and an empty data list throws
      // IndexOutOfBoundsException here.
      Response current = response;
      ((Data)current.getData().get(0)).getRadio().size();
      Logger2.debug();
      List radios = ((Data)current.getData().get(0)).getRadio();
      Iterable iterable = (Iterable)radios;
      // Radios with status 1 go to the first list, all others to the second.
      ArrayList activeRadios = new ArrayList();
      ArrayList successRadios = new ArrayList();

      // For statuses [1, 0, 1], the first and third radios go to activeRadios and the second to
      // successRadios. Each list keeps the source order.
      for (Object radio : iterable) {
         if(((Radio)radio).getStatus() == 1) {
            activeRadios.add(radio);
            continue;
         }
         successRadios.add(radio);
      }

      // The timestamp comes from the last radio in list order. With no radios, lastOrNull gives
      // null and the current wall-clock time in milliseconds is used instead.
      Radio last = (Radio)CollectionsKt.lastOrNull(radios);
      long latestUpdateRadio;
      if (last != null) {
         latestUpdateRadio = last.getLast_update();
      } else {
         latestUpdateRadio = System.currentTimeMillis();
      }

      Boolean success = current.getSuccess();
      Function5 calls = callback;
      // The callback gets the negation of reversed, so reversed=false passes true.
      Boolean noRepeat = !reversed;
      Long latestUpdate = new Long(latestUpdateRadio);
      List activeStations = StationMapper.toStations(activeRadios);
      List otherStations = StationMapper.toStations(successRadios);

      // The callback arguments in order are: success flag, negated reversed, timestamp, mapped
      // status-1 stations, mapped other stations.
      calls.invoke(success, noRepeat, latestUpdate, activeStations, otherStations);
      return Unit.INSTANCE;
   }
}
