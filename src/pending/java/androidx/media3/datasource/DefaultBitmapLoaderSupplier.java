/*
 * Each get call returns the result of the data source bitmap loader's default factory.
 */
package androidx.media3.datasource;

import common.Supplier;

public final class DefaultBitmapLoaderSupplier implements Supplier {
    @Override
    public final Object get() {
        return DataSourceBitmapLoader.createDefault();
    }
}
