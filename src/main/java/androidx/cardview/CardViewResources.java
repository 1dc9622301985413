/*
 * Groups the card view's resource identifiers by kind. Only the styleable group holds data: a
 * single array of attribute ids.
 */
package androidx.cardview;

public final class CardViewResources {
    public static final class attr {
    }

    public static final class color {
    }

    public static final class dimen {
    }

    public static final class style {
    }

    public static final class styleable {
        public static final int[] CardView = {16843071, 16843072, 2130968813, 2130968814, 2130968815, 2130968817, 2130968818, 2130968819, 2130969030, 2130969031, 2130969033, 2130969034, 2130969036};
    }
}
