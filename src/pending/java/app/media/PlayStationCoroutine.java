package app.media;

import runtime.Unit;

import intrinsics.CoroutineSingletons;

import functions.Function2;

import coroutine.context.Continuation;

import coroutines.SuspendArityLambda;

import common.Utils;

import async.AppScope;

import ru.talnefen.radio.database.entity.Station;
import ru.talnefen.radio.utils.service.MediaService;

/**
 * Suspend lambda over a scope and a continuation. It plays the given station once and finishes
 * without ever suspending.
 */
public final class PlayStationCoroutine extends SuspendArityLambda implements Function2 {

    public final MediaService service;
    public final Station station;

    public PlayStationCoroutine(MediaService service, Station station, Continuation completion) {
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
        // Builds a fresh instance bound to this completion before running, so each call gets its
        // own state.
        return ((PlayStationCoroutine) create((AppScope) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed result is rethrown here, before playback starts.
        Utils.throwOnFailure(result);
        MediaService.access$play(service, station);
        return Unit.INSTANCE;
    }
}
