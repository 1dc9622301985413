/*
 * Holds a single public integer constant, set to zero in a static initializer.
 */
package app.defaults;

@SuppressWarnings("ALL")
public abstract class DefaultValues {
    public static final int defaultValue;

    static {
        defaultValue = 0;
        DefaultValues.class.getClassLoader();
    }


}
