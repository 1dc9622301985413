/*
 * Holds five constant int arrays of resource ids inside the nested styleable class, while the
 * nested attr class declares nothing.
 */
package androidx.navigation.common;

import ru.talnefen.radio.R;

public final class R_2 {
    public static final class attr {
    }

    public static final class styleable {

        public static final int[] a = {16842960, 2130969114, 2130969179, 2130969190, 2130969428, 2130969794, 2130969795, 2130969796, 2130969797, 2130969798, 2130969857};

        public static final int[] b = {16842755, 16843245, 2130968670, 2130969733};

        /**
         * One entry is read from the app's generated R class instead of being a literal, so it
         * follows whatever id that resource gets.
         */
        public static final int[] c = {16844014, R.animator.fragment_close_exit, 2130969633, 2130970247};

        public static final int[] d = {2130969977};

        public static final int[] e = {16842753, 16842960, 2130969864};
    }
}
