/*
 * A single Comparator whose ordering is chosen by kind at construction. compare casts both
 * arguments to the type that kind expects, then either delegates to a static comparison method or
 * compares them itself. Kinds 0 to 4, 7 to 21 and 24 to 28 delegate, and any kind above 28 or
 * below 0 falls to the GAMUnitData comparison. Only kinds 5, 6, 22 and 23 hold their own logic:
 * three order files and one orders station entries.
 */
package app.listeners;

import fenvelia.vast2.SelectedStationHolder;
import fenvelia.vast2.StationEntry;

import android.net.wifi.ScanResult;

import androidx.media3.datasource.cache.CacheSpan;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.extractor.metadata.mp4.SlowMotionData;

import com.applovin.impl.y7;
import com.applovin.impl.z7;
import com.my.target.o8;
import com.my.target.w1_2;
import com.my.target.w8;
import com.my.target.z1;
import com.my.target.za;
import com.my.tracker.obfuscated.d0_2;
import com.yandex.mobile.ads.impl.ac0;
import com.yandex.mobile.ads.impl.dr;
import com.yandex.mobile.ads.impl.fo;
import com.yandex.mobile.ads.impl.hc0;
import com.yandex.mobile.ads.impl.ih3;
import com.yandex.mobile.ads.impl.jh3;
import com.yandex.mobile.ads.impl.kc0;
import com.yandex.mobile.ads.impl.lc0;
import com.yandex.mobile.ads.impl.ls;
import com.yandex.mobile.ads.impl.n91;
import com.yandex.mobile.ads.impl.qh3;
import com.yandex.mobile.ads.impl.st2;
import com.yandex.mobile.ads.impl.tt2;
import com.yandex.mobile.ads.impl.vr0;
import com.yandex.mobile.ads.impl.wf0;
import com.yandex.mobile.ads.impl.yf0;

import files.FileNames;

import io.bidmachine.ads.networks.gam.GAMLoader;
import io.bidmachine.ads.networks.gam.GAMUnitData;
import io.bidmachine.ads.networks.gam.InternalGAMAd;

import java.io.File;
import java.util.Comparator;
import java.util.List;

public final class SortComparator implements Comparator {
  /**
   * Pairing a kind with the wrong element type throws ClassCastException at the first compare
   * call.
   */
  public final int kind;
  public SortComparator(int kind) {
    this.kind = kind;
  }

  @Override
  public final int compare(Object first, Object second) {
    switch(kind) {
      case 0:
        return w1_2.a(((File)first), ((File)second));
      case 1:
        return z1.f.a(((ScanResult)first), ((ScanResult)second));
      case 2:
        return za.a(((o8)first), ((o8)second));
      case 3:
        return za.b(((w8)first), ((w8)second));
      case 4:
        return za.a(((w8)first), ((w8)second));
      case 5:
        // Newest first. For first modified at 200 and second at 100, Long.compare(100, 200)
        // returns -1, so the file modified at 200 sorts ahead.
        return Long.compare(((File)second).lastModified(), ((File)first).lastModified());
      case 6:
        // Each StationEntry is cast to SelectedStationHolder and ordered by sortKey ascending; any
        // other StationEntry type throws ClassCastException.
        return ((SelectedStationHolder)((StationEntry)first)).sortKey.compareTo(((SelectedStationHolder)((StationEntry)second)).sortKey);
      case 7:
        return fo.a(((vr0)first), ((vr0)second));
      case 8:
        return jh3.a(((jh3)first), ((jh3)second));
      case 9:
        return kc0.a(((kc0)first), ((kc0)second));
      case 10:
        return kc0.b(((kc0)first), ((kc0)second));
      case 11:
        return ac0.a(((List)first), ((List)second));
      case 12:
        return hc0.a(((List)first), ((List)second));
      case 13:
        return kc0.a(((List)first), ((List)second));
      case 14:
        return lc0.a(((Integer)first), ((Integer)second));
      case 15:
        return lc0.b(((Integer)first), ((Integer)second));
      case 16:
        return ls.a(((ls)first), ((ls)second));
      case 17:
        return n91.a(((dr)first), ((dr)second));
      case 18:
        return qh3.a(((ih3)first), ((ih3)second));
      case 19:
        return tt2.a(((st2)first), ((st2)second));
      case 20:
        return tt2.b(((st2)first), ((st2)second));
      case 21:
        return yf0.a(((wf0)first), ((wf0)second));
      case 22:
        // Descending by name, because second's name is the receiver: b.txt sorts before a.txt.
        return ((File)second).getName().compareTo(((File)first).getName());
      case 23:
        File firstFile = (File)first;
        File secondFile = (File)second;
        String firstName = firstFile.getName();
        int prefixLength = FileNames.prefixLength;
        // Only the first FileNames.prefixLength characters are compared, so files sharing that
        // prefix compare equal. A name shorter than the prefix makes substring throw
        // StringIndexOutOfBoundsException.
        return firstName.substring(0, prefixLength).compareTo(secondFile.getName().substring(0, prefixLength));
      case 24:
        return LeastRecentlyUsedCacheEvictor.a(((CacheSpan)first), ((CacheSpan)second));
      case 25:
        return SlowMotionData.Segment.a(((SlowMotionData.Segment)first), ((SlowMotionData.Segment)second));
      case 26:
        return y7.b(((z7)first), ((z7)second));
      case 27:
        return d0_2.b(((ScanResult)first), ((ScanResult)second));
      case 28:
        return GAMLoader.d(((InternalGAMAd)first), ((InternalGAMAd)second));
      default:
        return GAMLoader.b(((GAMUnitData)first), ((GAMUnitData)second));
    }
  }
}
