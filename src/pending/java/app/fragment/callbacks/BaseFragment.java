/*
 * Abstract base over Y.n_2 that adds one public, mutable boolean flag, enabled, which starts
 * false.
 */
package app.fragment.callbacks;

public abstract class BaseFragment extends Y.n_2 {
    public boolean enabled;
}
