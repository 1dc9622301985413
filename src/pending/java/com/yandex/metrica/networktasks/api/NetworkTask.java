/*
 * Wraps an UnderlyingNetworkTask with an integer state machine, together with the executor,
 * policies and next-host conditions used to run it. transitionTo stores a target state under the
 * object lock, but only after isTransitionAllowed accepts it. canRetry combines that state with
 * the URL position and the last response code. finishTask moves to 8 and fires completion
 * callbacks chosen by the state it left, and cancelTask moves to 9 and fires onTaskRemoved.
 * Because 8 cannot be re-entered and 9 cannot be re-entered, each of these callback groups fires
 * at most once.
 */
package com.yandex.metrica.networktasks.api;

import androidx.annotation.NonNull;

import com.yandex.metrica.impl.core.NetworkBackoffPolicy;
import com.yandex.metrica.impl.core.NetworkExecutionPolicy;
import com.yandex.metrica.impl.core.TaskExecutor;

import java.util.List;
import java.util.concurrent.Executor;

public class NetworkTask {
    @NonNull
    public final IExecutionPolicy executionPolicy;
    @NonNull
    public final ExponentialBackoffPolicy backoffPolicy;
    @NonNull
    public final Executor executor;
    @NonNull
    public final UnderlyingNetworkTask underlyingTask;
    @NonNull
    public final List<ShouldTryNextHostCondition> shouldTryNextHostConditions;
    @NonNull
    public final String tag;

    // 1 is the initial state, 8 the finished one and 9 the removed one
    public int state = 1;

    public NetworkTask(
            @NonNull final TaskExecutor executor,
            @NonNull final NetworkExecutionPolicy executionPolicy,
            @NonNull final NetworkBackoffPolicy backoffPolicy,
            @NonNull final UnderlyingNetworkTask underlyingTask,
            @NonNull final List<ShouldTryNextHostCondition> shouldTryNextHostConditions,
            @NonNull final String tag
    ) {
        this.executor = executor;
        this.executionPolicy = executionPolicy;
        this.backoffPolicy = backoffPolicy;
        this.underlyingTask = underlyingTask;
        this.shouldTryNextHostConditions = shouldTryNextHostConditions;
        this.tag = tag;
    }

    /**
     * Returns whether the state changed; a refused target leaves the state as it was.
     */
    public final synchronized boolean transitionTo(final int state) {
        boolean isTransitionAllowed = isTransitionAllowed(state);
        if (isTransitionAllowed) {
            this.state = state;
        }
        return isTransitionAllowed;
    }

    /**
     * Every target is checked against the same current state, and checking stops at the first
     * refusal. The allowed moves are: 2 from 1; 3 and 7 from 2; 4 from 3, 5 or 6; 5 and 6 from 4;
     * 8 from 2 to 7; 9 from any state but 1 and 9. Any other pair, including an unknown target,
     * gives null and counts as refused. For example, from 4 the targets (5, 8) return true, while
     * (5, 2) returns false. With no targets at all, the result is true.
     */
    public final synchronized boolean isTransitionAllowed(final int... state) {
        Boolean res = Boolean.TRUE;
        int currentState = this.state;
        for (int nextState : state) {
            Boolean allowed = null;
            switch (nextState) {
                case 2:
                    allowed = Boolean.valueOf(currentState == 1);
                    break;
                case 3:
                case 7:
                    if (currentState == 2) {
                        allowed = Boolean.TRUE;
                    } else if (currentState == 9) {
                        allowed = Boolean.FALSE;
                    }
                    break;
                case 8:
                    if (currentState == 5 ||
                            currentState == 6 ||
                            currentState == 7 ||
                            currentState == 2 ||
                            currentState == 3 ||
                            currentState == 4) {
                        allowed = Boolean.TRUE;
                    } else if (currentState == 9) {
                        allowed = Boolean.FALSE;
                    }
                    break;
                case 4:
                    if (currentState == 3 ||
                            currentState == 5 ||
                            currentState == 6) {
                        allowed = Boolean.TRUE;
                    } else if (currentState == 9) {
                        allowed = Boolean.FALSE;
                    }
                    break;
                case 5:
                case 6:
                    if (currentState == 4) {
                        allowed = Boolean.TRUE;
                    } else if (currentState == 9) {
                        allowed = Boolean.FALSE;
                    }
                    break;
                case 9:
                    // A task still in its initial state 1 gets null here, so it cannot be removed;
                    // a finished task in state 8 can.
                    if (currentState == 1) {
                        allowed = null;
                    } else {
                        allowed = !(currentState == 9);
                    }
            }
            boolean isStateAllowed = Boolean.TRUE.equals(allowed);
            // res holds the verdict of the last target checked, and the loop stops on the first
            // one that is not TRUE. So res is TRUE only if every target passed.
            res = allowed;
            if (!isStateAllowed) {
                break;
            }
        }
        return Boolean.TRUE.equals(res);
    }

    /**
     * Retrying needs a URL after currentUrlIndex, a state other than 8 or 9, and every condition
     * accepting the last response code. An empty condition list accepts any code. With 3 URLs,
     * index 1 allows a retry, but index 2 does not.
     */
    public final synchronized boolean canRetry() {
        FullUrlFormer fullUrlFormer = underlyingTask.getFullUrlFormer();
        int currentUrlId = fullUrlFormer.currentUrlIndex;
        int nextUrlId = currentUrlId + 1;
        boolean urlsRemain = nextUrlId < fullUrlFormer.urls.size();
        int resultCode = underlyingTask.getResponseDataHolder().responseCode;
        boolean conditionMet = true;
        for (ShouldTryNextHostCondition shouldTryNextHostCondition : shouldTryNextHostConditions) {
            if (!shouldTryNextHostCondition.shouldTryNextHost(resultCode)) {
                conditionMet = false;
                break;
            }
        }

        return state != 9 &&
                state != 8 &&
                urlsRemain &&
                conditionMet;
    }

    public final void finishTask() {
        int originState;
        boolean isFinished;
        // Reading the state and moving to 8 inside one lock makes originState the state that was
        // actually left; the callbacks then run outside the lock.
        synchronized (this) {
            originState = state;
            isFinished = transitionTo(8);
        }
        if (isFinished) {
            underlyingTask.onTaskFinished();
            // Leaving 5 counts as success and leaving 6 or 7 as failure; leaving 2, 3 or 4 gives
            // only onTaskFinished.
            switch (originState) {
                case 5:
                    underlyingTask.onSuccessfulTaskFinished();
                    break;
                case 6: // fall through
                case 7:
                    underlyingTask.onUnsuccessfulTaskFinished();
                    break;
            }

        }
    }

    public final void cancelTask() {
        // onTaskRemoved runs only when 9 is allowed, which is never from 1 or 9 but is from 8.
        if (transitionTo(9)) {
            underlyingTask.onTaskRemoved();
        }
    }
}
