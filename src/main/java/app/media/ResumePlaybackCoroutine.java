/*
 * Resumes playback of the service's current station inside a coroutine, with the same shape as
 * PlayStationCoroutine. invoke makes a copy through create with the caller's continuation and runs
 * invokeSuspend once, which finishes without suspending.
 */
package app.media;

import kotlin.Unit;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.ResultKt;

import kotlinx.coroutines.CoroutineScope;

import ru.talnefen.radio.utils.service.MediaService;

public final class ResumePlaybackCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final MediaService service;

    public ResumePlaybackCoroutine(MediaService service, Continuation completion) {
        super(2, completion);
        this.service = service;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ResumePlaybackCoroutine(service, completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        return ((ResumePlaybackCoroutine) create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        MediaService s = service;
        // The player is prepared before resume is called, and the metadata is set last from the
        // current station's track name; if currentStation is null, that last step throws a
        // NullPointerException after playback has already resumed.
        s.prepareExoPlayer();
        s.resume();
        s.setMetadata(s.currentStation.getTrackName());
        return Unit.INSTANCE;
    }
}
