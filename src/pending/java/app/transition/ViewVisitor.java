/*
 * Contract for child traversal with optional Z ordering, and for capturing a view's bounds as
 * JSON.
 */
package app.transition;

import android.view.View;

import org.json.JSONObject;

public interface ViewVisitor {

    void traverse(View view, JSONObject json, VisitorCallback visitor, boolean byZOrder, boolean flag);

    JSONObject captureBounds(View view);

}
