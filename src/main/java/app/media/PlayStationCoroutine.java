/*
 * Wraps one call to MediaService.playStation as a Kotlin suspend lambda that takes a
 * CoroutineScope, so a coroutine launcher can run it. invoke builds a fresh instance through
 * create, bound to the caller's continuation. It then runs invokeSuspend, which plays the captured
 * station in a single step without suspending.
 */
package app.media;

import kotlin.Unit;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.ResultKt;

import kotlinx.coroutines.CoroutineScope;

import ru.talnefen.radio.database.entity.Station;
import ru.talnefen.radio.utils.service.MediaService;

public final class PlayStationCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final MediaService service;
    public final Station station;

    public PlayStationCoroutine(MediaService service, Station station, Continuation completion) {
        // Arity 2 matches the Function2 shape of a scope plus a continuation.
        super(2, completion);
        this.service = service;
        this.station = station;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PlayStationCoroutine(service, station, completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((PlayStationCoroutine) create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows the failure if the resumed result carries one, before any playback starts.
        ResultKt.throwOnFailure(result);
        service.playStation(station);
        return Unit.INSTANCE;
    }
}
