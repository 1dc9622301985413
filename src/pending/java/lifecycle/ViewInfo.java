/*
 * Records a view weakly along with its class name; kind is always OTHER and tag always null.
 */
package lifecycle;

import android.view.View;

import app.ref.WeakObjectRef;

import tracking.ViewKind;

public final class ViewInfo {

    public final WeakObjectRef viewHolder;
    public final String className;
    public final ViewKind kind;
    public final String tag;

    public ViewInfo(View view) {
        ViewKind defaultKind = ViewKind.OTHER;
        viewHolder = new WeakObjectRef(view);
        // Null for anonymous or local view classes.
        className = view.getClass().getCanonicalName();
        kind = defaultKind;
        tag = null;
    }
}
