/*
 * FilenameFilter whose test is chosen by kind: kinds 0 and 1 defer to w1_2, and kinds 2 to 4 match
 * fixed name prefixes.
 */
package app.listeners;

import com.my.target.w1_2;

import java.io.File;
import java.io.FilenameFilter;

public final class FileNameFilter implements FilenameFilter {
  public final int kind;
  public FileNameFilter(int kind) {
    this.kind = kind;
  }

  @Override
  public final boolean accept(File file, String name) {
    switch(kind) {
      case 0:
        return w1_2.a(file, name);
      case 1:
        return w1_2.b(file, name);
      case 2:
        return name.startsWith("aqs.");
      case 3:
        return name.startsWith(".ae");
      case 4:
        return name.startsWith("event");
      default:
        // Accepts names starting with event that don't end in an underscore: event1 passes,
        // event1_ does not.
        return name.startsWith("event") && !name.endsWith("_");
    }
  }
}
