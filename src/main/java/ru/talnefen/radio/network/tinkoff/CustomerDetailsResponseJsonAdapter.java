/*
 * Converts CustomerDetailsResponse to and from a JSON object keyed "success" and "data", handing
 * each value to an adapter that the constructor gets from Moshi. fromJson reads the names in one
 * pass and skips keys it does not know. For a repeated key the last value is kept. The response is
 * built after endObject. toJson always writes both keys, "success" first.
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

public final class CustomerDetailsResponseJsonAdapter extends JsonAdapter<CustomerDetailsResponse> {
    /**
     * selectName returns each name's index here, 0 for "success" and 1 for "data", and the switch
     * cases match on those numbers.
     */
    public final JsonReader.Options options = JsonReader.Options.of("success", "data");
    public final JsonAdapter<Boolean> booleanAdapter;
    public final JsonAdapter<CustomerDetails> detailsAdapter;

    @Override public CustomerDetailsResponse fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();

        Boolean success = null;
        CustomerDetails details = null;
        while (reader.hasNext()) {
            switch (reader.selectName(this.options)) {
            case -1:
                // Unknown name: skip it together with its value.
                reader.skipName();
                reader.skipValue();
                continue;
            case 0:
                success = booleanAdapter.fromJson(reader);
                // A JSON null for "success" throws at once, because the field it fills is a
                // primitive boolean.
                if (success == null) {
                    throw Util.unexpectedNull("success", "success", reader);
                }
                break;
            case 1:
                // details is not null-checked, so it may be null, and it stays null if "data" is
                // absent.
                details = detailsAdapter.fromJson(reader);
                break;
            }
        }
        reader.endObject();
        // A missing "success" key is reported only after the whole object has been read.
        if (success == null) {
            throw Util.missingProperty("success", "success", reader);
        }
        return new CustomerDetailsResponse(success, details);
    }

    @Override public void toJson(JsonWriter writer, CustomerDetailsResponse value_) throws IOException {
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null response cannot be written directly; the message directs callers to nullSafe().
        if (value_ == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        booleanAdapter.toJson(writer.name("success"), value_.success);
        detailsAdapter.toJson(writer.name("data"), value_.details);
        writer.endObject();
    }

    @Override
    public String toString() {
        return "GeneratedJsonAdapter(CustomerDetailsResponse)";
    }

    public CustomerDetailsResponseJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // Boolean.TYPE selects the primitive boolean adapter; the final argument names the
        // property in Moshi's error messages.
        this.booleanAdapter = moshi.adapter(Boolean.TYPE, Collections.emptySet(), "success");
        this.detailsAdapter = moshi.adapter(CustomerDetails.class, Collections.emptySet(), "data");
    }
}
