/*
 * A single Comparator whose kind, fixed at construction, picks one of several orderings. Stations
 * sort by genre sort order ascending or by listen counter descending, alarms by time, regions by
 * country name, views by top edge, addresses by IP family, and two kinds use the elements' own
 * natural order. Each call casts both arguments to the type its kind expects, so a list must hold
 * only that type or a ClassCastException is thrown.
 */
package app.search;

import android.view.View;

import app.fragment.callbacks.Region;

import kotlin.comparisons.ComparisonsKt;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.Comparator;

import ru.talnefen.radio.database.entity.Alarm;
import ru.talnefen.radio.database.entity.Station;

public final class StationComparator implements Comparator {

    // Selects which ordering this comparator applies
    public final int kind;

    public StationComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (kind) {
            case 0:
                // Kinds 0, 8, 9, 11 and 14, and every value with no case, sort stations ascending
                // by genre sort order, and compareValues puts a null order before any non-null
                // one.
                return ComparisonsKt.compareValues(((Station) first).getGenreSortOrder(), ((Station) second).getGenreSortOrder());
            case 1:
                // Kinds 1 and 3 use the elements' own compareTo, so both arguments must be
                // mutually Comparable.
                return ((Comparable) first).compareTo((Comparable) second);
            case 2:
                // IPv6 addresses sort before IPv4 addresses
                InetAddress address1 = (InetAddress) first;
                InetAddress address2 = (InetAddress) second;
                // Only the runtime class is compared, so two addresses of the same family compare
                // as 0 and a stable sort keeps their input order.
                return address1.getClass() == address2.getClass() ? 0 : (address1 instanceof Inet6Address ? -1 : 1);
            case 3:
                return ((Comparable) first).compareTo((Comparable) second);
            case 4:
                // Alarms sort by time ascending, with a null time first.
                return ComparisonsKt.compareValues(((Alarm) first).getTime(), ((Alarm) second).getTime());
            case 5:
                // Regions sort alphabetically by country name through the String natural order.
                return ComparisonsKt.compareValues(((Region) first).getCountryName(), ((Region) second).getCountryName());
            case 6:
                // The arguments are swapped, so kinds 6, 10, 12, 13, 15 and 16 put the highest
                // listen counter first; for example, counters 3 and 9 come out as 9 then 3.
                return ComparisonsKt.compareValues(((Station) second).getListenCounter(), ((Station) first).getListenCounter());
            case 7:
                View view1 = (View) first;
                View view2 = (View) second;
                // Ascending top coordinate: tops 40 and 120 give -80, so the view nearer the top
                // of its parent sorts first.
                return view1.getTop() - view2.getTop();
            case 8:
                return ComparisonsKt.compareValues(((Station) first).getGenreSortOrder(), ((Station) second).getGenreSortOrder());
            case 9:
                return ComparisonsKt.compareValues(((Station) first).getGenreSortOrder(), ((Station) second).getGenreSortOrder());
            case 10:
                return ComparisonsKt.compareValues(((Station) second).getListenCounter(), ((Station) first).getListenCounter());
            case 11:
                return ComparisonsKt.compareValues(((Station) first).getGenreSortOrder(), ((Station) second).getGenreSortOrder());
            case 12:
                return ComparisonsKt.compareValues(((Station) second).getListenCounter(), ((Station) first).getListenCounter());
            case 13:
                return ComparisonsKt.compareValues(((Station) second).getListenCounter(), ((Station) first).getListenCounter());
            case 14:
                return ComparisonsKt.compareValues(((Station) first).getGenreSortOrder(), ((Station) second).getGenreSortOrder());
            case 15:
                return ComparisonsKt.compareValues(((Station) second).getListenCounter(), ((Station) first).getListenCounter());
            case 16:
                return ComparisonsKt.compareValues(((Station) second).getListenCounter(), ((Station) first).getListenCounter());
            default:
                return ComparisonsKt.compareValues(((Station) first).getGenreSortOrder(), ((Station) second).getGenreSortOrder());
        }
    }
}
