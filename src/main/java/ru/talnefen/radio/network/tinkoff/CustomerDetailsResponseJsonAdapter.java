package ru.talnefen.radio.network.tinkoff;

import a4.i0_2;

import da.b0_2;
import da.q_2;
import da.v_2;

import ea.b_2;

import ib.i_2;

public final class CustomerDetailsResponseJsonAdapter extends q_2 {
    /**
     * The switch below relies on this order: success is index 0 and data is index 1.
     */
    public final v_2.a_2 options = v_2.a_2.a("success", "data");
    public final q_2<Boolean> booleanAdapter;
    public final q_2<CustomerDetails> detailsAdapter;

    @Override public Object a(v_2 reader) {
        i_2.e(reader, "reader");
        reader.b();

        Boolean success = null;
        CustomerDetails details = null;
        // A duplicated key keeps only its last value.
        while (reader.o()) {
            switch (reader.N(this.options)) {
            case -1:
                // Unknown name: skip it together with its value.
                reader.R();
                reader.T();
                continue;
            case 0:
                success = booleanAdapter.a(reader);
                // A null success value fails here. A success key that never appears fails after
                // the object ends.
                if (success == null) {
                    throw b_2.m("success", "success", reader);
                }
                break;
            case 1:
                // No check follows, so a null or missing data leaves details null.
                details = detailsAdapter.a(reader);
                break;
            }
        }
        reader.j();
        if (success == null) {
            throw b_2.g("success", "success", reader);
        }
        return new CustomerDetailsResponse(success, details);
    }

    @Override
    public String toString() {
        return i0_2.e(45, "GeneratedJsonAdapter(CustomerDetailsResponse)",
                "StringBuilder(capacity).\u2026builderAction).toString()");
    }

    public CustomerDetailsResponseJsonAdapter(b0_2 moshi) {
        i_2.e(moshi, "moshi");
        this.booleanAdapter = moshi.b(Boolean.TYPE, wa.q_2.a, "success");
        this.detailsAdapter = moshi.b(CustomerDetails.class, wa.q_2.a, "data");
    }
}
