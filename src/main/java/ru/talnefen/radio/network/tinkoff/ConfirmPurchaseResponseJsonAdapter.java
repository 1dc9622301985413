/*
 * Converts ConfirmPurchaseResponse to and from a JSON object with the keys "success" and "data",
 * handing each value to an adapter that the constructor obtains from Moshi. Reading walks the
 * object's names once and skips unknown keys. If a key repeats, the last value seen wins. The
 * response is built only after endObject. Writing always emits both keys, "success" first.
 */
package ru.talnefen.radio.network.tinkoff;

import java.io.IOException;
import java.util.Collections;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import com.squareup.moshi.internal.Util;

import kotlin.jvm.internal.Intrinsics;

public final class ConfirmPurchaseResponseJsonAdapter extends JsonAdapter<ConfirmPurchaseResponse> {
    /**
     * Order matters: selectName returns 0 for "success" and 1 for "data", and the switch cases
     * rely on those indices.
     */
    public final JsonReader.Options options = JsonReader.Options.of("success", "data");
    public final JsonAdapter<Boolean> booleanAdapter;
    public final JsonAdapter<ConfirmPurchase> purchaseAdapter;

    @Override public ConfirmPurchaseResponse fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();

        Boolean success = null;
        ConfirmPurchase purchase = null;
        while (reader.hasNext()) {
            switch (reader.selectName(this.options)) {
            case -1:
                // Unknown name: skip it together with its value.
                reader.skipName();
                reader.skipValue();
                continue;
            case 0:
                success = booleanAdapter.fromJson(reader);
                // A JSON null for "success" is rejected at once, since the field it fills is a
                // primitive boolean.
                if (success == null) {
                    throw Util.unexpectedNull("success", "success", reader);
                }
                break;
            case 1:
                // There is no null check here, so purchase may be null, and it stays null if
                // "data" never appears.
                purchase = purchaseAdapter.fromJson(reader);
                break;
            }
        }
        reader.endObject();
        // An object with no "success" key fails only after the whole object has been consumed.
        if (success == null) {
            throw Util.missingProperty("success", "success", reader);
        }
        return new ConfirmPurchaseResponse(success, purchase);
    }

    @Override public void toJson(JsonWriter writer, ConfirmPurchaseResponse value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null response cannot be written directly; the message points callers to nullSafe().
        if (value_ == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        booleanAdapter.toJson(writer.name("success"), value_.success);
        purchaseAdapter.toJson(writer.name("data"), value_.purchase);
        writer.endObject();
    }

    @Override
    public String toString() {
        return "GeneratedJsonAdapter(ConfirmPurchaseResponse)";
    }

    public ConfirmPurchaseResponseJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // Boolean.TYPE requests the primitive boolean adapter; the last argument names the
        // property for Moshi's error messages.
        this.booleanAdapter = moshi.adapter(Boolean.TYPE, Collections.emptySet(), "success");
        this.purchaseAdapter = moshi.adapter(ConfirmPurchase.class, Collections.emptySet(), "data");
    }
}
