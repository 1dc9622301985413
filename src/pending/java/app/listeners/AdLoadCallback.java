/*
 * A v.b_2 callback that keeps seven values captured at construction. When its a method receives a
 * response and a message, it passes those seven values plus the two new arguments to adLoader.a in
 * one call, and does nothing more.
 */
package app.listeners;

import android.content.Context;

import com.my.target.h6_2;
import com.my.target.l_2;
import com.my.target.v;
import com.my.target.v8;

import java.util.ArrayList;
import java.util.List;

public final class AdLoadCallback implements v.b_2 {
  public final l_2 adLoader;
  public final h6_2 config;
  public final List items;
  public final v engine;
  public final v8 options;
  public final l_2.b_2 listener;
  public final Context context;
  /**
   * items is declared as a List, but this constructor only accepts an ArrayList.
   */
  public AdLoadCallback(l_2 adLoader, h6_2 config, ArrayList items, v engine, v8 options, Context context, l_2.b_2 listener) {
    this.adLoader = adLoader;
    this.config = config;
    this.items = items;
    this.engine = engine;
    this.options = options;
    this.context = context;
    this.listener = listener;
  }

  @Override
  public final void a(com.my.target.u response, String message) {
    Context ctx = context;
    l_2.b_2 callback = listener;
    adLoader.a(config, items, engine, options, ctx, callback, response, message);
  }
}
