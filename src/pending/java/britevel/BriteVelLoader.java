/*
 * Patch loader whose loadPatch ignores its view, string and callback and always throws an
 * AssertionError, so it never returns a LoadReference and callers must treat the call as failing.
 */
package britevel;

import com.yandex.div.core.downloader.DivPatchDownloadCallback;
import com.yandex.div.core.images.LoadReference;
import com.yandex.div.core.view2.Div2View;

public abstract class BriteVelLoader {
    public static LoadReference loadPatch(Div2View div2View, String str, DivPatchDownloadCallback briteVelDownloadCallback) {
        throw new AssertionError("To load patch you must provide implementation of DivDownloader to your DivConfiguration. ");
    }
}
