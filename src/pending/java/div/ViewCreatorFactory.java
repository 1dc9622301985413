/*
 * Creates a new View on each createView call by forwarding to one of nineteen static methods,
 * chosen by the kind given at construction. Kinds 0 to 17 expect owner to be a DivViewCreator and
 * call its matching method, while any other kind expects a DivTabsBinder. The kind and owner type
 * must agree, or the cast throws ClassCastException.
 */
package div;

import android.view.View;

import com.yandex.div.core.view2.DivViewCreator;
import com.yandex.div.core.view2.divs.tabs.DivTabsBinder;
import com.yandex.div.internal.viewpool.ViewFactory;

public final class ViewCreatorFactory implements ViewFactory {

    public final int kind;
    public final Object owner;

    public ViewCreatorFactory(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final View createView() {
        // Kind numbers do not follow the method letters: for example kind 0 calls j and kind 17
        // calls a, so check this table before reusing a kind.
        switch (kind) {
            case 0:
                return DivViewCreator.j((DivViewCreator) owner);
            case 1:
                return DivViewCreator.q((DivViewCreator) owner);
            case 2:
                return DivViewCreator.f((DivViewCreator) owner);
            case 3:
                return DivViewCreator.p((DivViewCreator) owner);
            case 4:
                return DivViewCreator.r((DivViewCreator) owner);
            case 5:
                return DivViewCreator.k((DivViewCreator) owner);
            case 6:
                return DivViewCreator.i((DivViewCreator) owner);
            case 7:
                return DivViewCreator.b((DivViewCreator) owner);
            case 8:
                return DivViewCreator.g((DivViewCreator) owner);
            case 9:
                return DivViewCreator.l((DivViewCreator) owner);
            case 10:
                return DivViewCreator.c((DivViewCreator) owner);
            case 11:
                return DivViewCreator.h((DivViewCreator) owner);
            case 12:
                return DivViewCreator.n((DivViewCreator) owner);
            case 13:
                return DivViewCreator.e((DivViewCreator) owner);
            case 14:
                return DivViewCreator.m((DivViewCreator) owner);
            case 15:
                return DivViewCreator.d((DivViewCreator) owner);
            case 16:
                return DivViewCreator.o((DivViewCreator) owner);
            case 17:
                return DivViewCreator.a((DivViewCreator) owner);
            // Kind 18 and every other unlisted value, negatives included, land here.
            default:
                return DivTabsBinder.d((DivTabsBinder) owner);
        }
    }
}
