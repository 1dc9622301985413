/*
 * One object bound to a long value and a target, implementing five unrelated callback interfaces.
 * The caller decides which interface it hands the instance to, and must supply a target of the
 * matching type, because each method casts target without checks. apply stores value as
 * next_request_ms on a transport_contexts row in SQLite, updating first and inserting only when no
 * row matched. The other methods pass value and their argument to a method on the target or to a
 * static helper; kind matters only in shouldEvictSample.
 */
package app.listeners;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import androidx.media3.common.util.Clock;
import androidx.media3.exoplayer.upstream.experimental.SlidingWeightedAverageBandwidthStatistic;

import com.my.target.l1_2;
import com.my.target.n7_2;
import com.my.target.y5_2;
import com.yandex.mobile.ads.impl.bf;
import com.yandex.mobile.ads.impl.df;
import com.yandex.mobile.ads.impl.x80;
import com.yandex.mobile.ads.impl.y91;

import java.util.Deque;

import mapping.PriorityCodes;
import priority.DeliveryPriority;
import storage.DatabaseFunction;
import transport.BackendContext;
import transport.BackendContextValue;

public final class ContextualTaskHandler implements l1_2, DatabaseFunction, y91, SlidingWeightedAverageBandwidthStatistic.SampleEvictionFunction, io.bidmachine.media3.exoplayer.upstream.experimental.SlidingWeightedAverageBandwidthStatistic.SampleEvictionFunction {
    /**
     * Read only by shouldEvictSample: 3 selects the androidx.media3 statistic with an androidx
     * Clock, and every other value selects the second package's statistic and Clock.
     */
    public final int kind;
    public final long value;
    public final Object target;

    public ContextualTaskHandler(long value, Object target, int kind) {
        this.kind = kind;
        this.value = value;
        this.target = target;
    }

    /**
     * Sets the same fields as the other constructor; only the parameter order differs.
     */
    public ContextualTaskHandler(Object target, long value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void a(Object obj) {
        long currentValue = this.value;
        y5_2 item = (y5_2)obj;
        ((n7_2)this.target).a(currentValue, item);
    }

    @Override
    public final Object apply(Object obj) {
        SQLiteDatabase database = (SQLiteDatabase)obj;
        ContentValues contentValues = new ContentValues();
        contentValues.put("next_request_ms", Long.valueOf(this.value));
        String[] args = new String[2];
        BackendContextValue backendContext = (BackendContextValue)((BackendContext)this.target);
        args[0] = backendContext.backendName;
        DeliveryPriority deliveryPriority = backendContext.priority;
        args[1] = String.valueOf(PriorityCodes.toCode(deliveryPriority));
        // Update-then-insert acts as an upsert keyed by backend name and priority code. An
        // existing row for that pair gets only next_request_ms replaced; otherwise a new row is
        // inserted with all three columns.
        if(database.update("transport_contexts", contentValues, "backend_name = ? and priority = ?", args) < 1) {
            contentValues.put("backend_name", backendContext.backendName);
            // The priority is stored as its integer code, the same value that was passed as a
            // string in the where clause, so a later update finds this row.
            contentValues.put("priority", PriorityCodes.toCode(deliveryPriority));
            database.insert("transport_contexts", null, contentValues);
        }

        // The result is always null; the only effect is the database write.
        return null;
    }

    @Override
    public final void invoke(Object obj) {
        long currentValue = this.value;
        df item = (df)obj;
        x80.a((bf)this.target, currentValue, item);
    }

    @Override
    public final boolean shouldEvictSample(Deque deque) {
        return this.kind == 3 ? SlidingWeightedAverageBandwidthStatistic.a(this.value, (Clock)this.target, deque) : io.bidmachine.media3.exoplayer.upstream.experimental.SlidingWeightedAverageBandwidthStatistic.a(this.value, (io.bidmachine.media3.common.util.Clock)this.target, deque);
    }
}
