package ru.talnefen.radio.network.tinkoff;

import a4.i0_2;

import da.b0_2;
import da.q_2;
import da.v_2;

import ea.b_2;

import ib.i_2;

public final class ConfirmPurchaseResponseJsonAdapter extends q_2 {
    /**
     * Index 0 is success and index 1 is data. The switch cases below depend on this order.
     */
    public final v_2.a_2 options = v_2.a_2.a("success", "data");
    public final q_2<Boolean> booleanAdapter;
    public final q_2<ConfirmPurchase> purchaseAdapter;

    @Override public Object a(v_2 reader) {
        i_2.e(reader, "reader");
        reader.b();

        Boolean success = null;
        ConfirmPurchase purchase = null;
        // If a key repeats, the later value overwrites the earlier one.
        while (reader.o()) {
            switch (reader.N(this.options)) {
            case -1:
                // Unknown name: skip it together with its value.
                reader.R();
                reader.T();
                continue;
            case 0:
                success = booleanAdapter.a(reader);
                // Here an explicit JSON null for success is rejected. A missing success key is
                // rejected after the loop instead.
                if (success == null) {
                    throw b_2.m("success", "success", reader);
                }
                break;
            case 1:
                // data is optional: if it is null or absent, purchase stays null.
                purchase = purchaseAdapter.a(reader);
                break;
            }
        }
        reader.j();
        if (success == null) {
            throw b_2.g("success", "success", reader);
        }
        return new ConfirmPurchaseResponse(success, purchase);
    }

    @Override
    public String toString() {
        return i0_2.e(45, "GeneratedJsonAdapter(ConfirmPurchaseResponse)",
                "StringBuilder(capacity).\u2026builderAction).toString()");
    }

    public ConfirmPurchaseResponseJsonAdapter(b0_2 moshi) {
        i_2.e(moshi, "moshi");
        this.booleanAdapter = moshi.b(Boolean.TYPE, wa.q_2.a, "success");
        this.purchaseAdapter = moshi.b(ConfirmPurchase.class, wa.q_2.a, "data");
    }
}
