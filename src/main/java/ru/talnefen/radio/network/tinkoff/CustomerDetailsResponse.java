/*
 * Holds a decoded customer-details reply: a required success flag and a details payload that may
 * be null. Its generated adapter fills them from the "success" and "data" keys. Equality and
 * hashing use both fields, so two replies are equal only when their flags match and their details
 * are equal or both null.
 */
package ru.talnefen.radio.network.tinkoff;

import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

@JsonClass(generateAdapter = true)
public final class CustomerDetailsResponse {

    public final boolean success;

    public final CustomerDetails details;

    public CustomerDetailsResponse(boolean success, CustomerDetails details) {
        this.success = success;
        this.details = details;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CustomerDetailsResponse)) return false;
        CustomerDetailsResponse customerDetailsResponse = (CustomerDetailsResponse) o;
        if (this.success != customerDetailsResponse.success) return false;
        if (!Intrinsics.areEqual(this.details, customerDetailsResponse.details)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = success ? 1 : 0;
        // Example: success false with null details gives 31 * 0 + 0 = 0.
        result = 31 * result + (details == null ? 0 : details.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // The details are labelled "data", after their JSON key rather than the field name.
        return "CustomerDetailsResponse(success="+success+", data="+details+")";
    }
}
