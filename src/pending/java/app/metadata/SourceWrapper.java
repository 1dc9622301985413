package app.metadata;

import functions.Function1;

@SuppressWarnings("ALL")
public final class SourceWrapper {
   /**
    * Holds the given function as passed, with no null check.
    */
   public final Function1 delegate;

   public SourceWrapper(Function1 function1) {
      this.delegate = function1;
   }
}
