package callbacks

/** An activity that hosts the app's screens; [app.fragment.callbacks.BaseFragment2] keeps a reference to it while attached. */
interface FragmentHost
