package app.fragment.callbacks

import ru.talnefen.radio.ui.fragments.MainFragment

/** The home screen as its start-up flow ([MainStartupFlow]) reaches it. */
class MainFragmentController(val fragment: MainFragment)
