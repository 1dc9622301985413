/*
 * Enumerates the direct children of a view for two callback interfaces and records view bounds as
 * JSON. captureBounds reads width, height and getLocationOnScreen and builds a BoundsJson object
 * for kind 0 or a RectJson object for any other kind. visitChildren hands each child to a
 * ViewScanner and traverse to a TreeWalker, passing this walker along each time; neither descends
 * below the direct children by itself. With their ordering flag set, both visit children by
 * ascending getZ(), otherwise by child index. A non-ViewGroup yields no visits.
 */
package app.transition;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONObject;

import geometry.BoundsJson;
import layout.RectJson;
import processing.ProcessorCallback;
import processing.ViewProcessor;
import scanner.ViewScanner;
import walker.TreeWalker;

public final class ViewTreeWalker implements ViewVisitor, ViewProcessor {

    public final int kind;
    /**
     * Scratch buffer shared by every captureBounds call; each call overwrites both entries before
     * reading them.
     */
    public final int[] location;

    public ViewTreeWalker(int kind) {
        this.kind = kind;

        switch (this.kind) {
            case 1: {
                this.location = new int[2];
                break;
            }

            default: {
                this.location = new int[2];
                break;
            }
        }
    }

    @Override
    public JSONObject captureBounds(View view) {
        switch (this.kind) {
            case 0: {
                JSONObject json;

                // A null view yields an all-zero box rather than an exception. Otherwise a 300 ×
                // 100 view whose top-left sits at screen (20, 400) becomes create(20, 400, 300,
                // 100).
                if (view == null) {
                    json = BoundsJson.create(0, 0, 0, 0);
                } else {
                    int width = view.getWidth();
                    int height = view.getHeight();
                    int[] location = this.location;
                    view.getLocationOnScreen(location);
                    json = BoundsJson.create(
                            location[0],
                            location[1],
                            width,
                            height
                    );
                }

                return json;
            }

            default: {
                JSONObject json;

                // Same capture as kind 0, only built through RectJson.
                if (view == null) {
                    json = RectJson.create(0, 0, 0, 0);
                } else {
                    int width = view.getWidth();
                    int height = view.getHeight();
                    int[] location = this.location;
                    view.getLocationOnScreen(location);
                    json = RectJson.create(
                            location[0],
                            location[1],
                            width,
                            height
                    );
                }

                return json;
            }
        }
    }

    @Override
    public void visitChildren(View view, JSONObject json, ProcessorCallback visitor, boolean b) {
        int i;
        int j;
        if (!(view instanceof ViewGroup)) {
            return;
        }

        ViewGroup viewGroup = (ViewGroup) view;

        if (b) {
            // Group children by elevation and visit them from the lowest Z upwards
            HashMap<Float, ArrayList<View>> views = new HashMap<>();
            // Children with equal Z share one list and keep their index order, e.g. A at Z 4, B at
            // 0, C at 4 are visited B, A, C. Float keys compare by value bits, so -0.0 and 0.0
            // form separate groups, with -0.0 sorted first.
            for (i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                ArrayList<View> temp = views.get(child.getZ());

                if (temp == null) {
                    temp = new ArrayList<>();
                    views.put(child.getZ(), temp);
                }
                temp.add(child);
            }

            ArrayList<Float> zPos = new ArrayList<>(views.keySet());
            Collections.sort(zPos);
            // Each visitor must be a ViewScanner; any other ProcessorCallback throws
            // ClassCastException at the first child.
            for (float z : zPos) {
                ArrayList<View> viewList = views.get(z);
                for (View child : viewList) {
                    ((ViewScanner) visitor).scan(child, this, json);
                }
            }
        } else {
            for (j = 0; j < viewGroup.getChildCount(); j++) {
                View child = viewGroup.getChildAt(j);
                ((ViewScanner) visitor).scan(child, this, json);
            }
        }

    }

    /**
     * Same walk as visitChildren, but each child goes to a TreeWalker and flag is passed through
     * unchanged without being read here.
     */
    @Override
    public void traverse(View v, JSONObject info, VisitorCallback parent, boolean byZOrder, boolean flag) {
        if (!(v instanceof ViewGroup)) {
            return;
        }

        ViewGroup target = (ViewGroup) v;
        int i;

        if (byZOrder) {
            // Group children by elevation and visit them from the lowest Z upwards
            HashMap<Float, ArrayList<View>> map = new HashMap<>();
            for (i = 0; i < target.getChildCount(); i++) {
                View child = target.getChildAt(i);
                ArrayList<View> list = map.get(child.getZ());

                if (list == null) {
                    list = new ArrayList<>();
                    map.put(child.getZ(), list);
                }
                list.add(child);
            }

            ArrayList<Float> keys = new ArrayList<>(map.keySet());
            Collections.sort(keys);
            // parent must be a TreeWalker or the cast throws at the first child.
            for (float key : keys) {
                ArrayList<View> views = map.get(key);
                for (View child : views) {
                    ((TreeWalker) parent).visit(child, this, info, flag);
                }
            }
        } else {
            for (i = 0; i < target.getChildCount(); i++) {
                View child = target.getChildAt(i);
                ((TreeWalker) parent).visit(child, this, info, flag);
            }
        }
    }

}
