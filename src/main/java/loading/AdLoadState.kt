package loading

/**
 * The load states of an audio ad that VastHelper reports: [LOAD] when the request starts, [LOADED]
 * when its VAST document parsed, [ERROR] when the request or the parse failed, [FAILED] when the
 * answer was empty and [NONE] when there was no answer. Only the first three make a stat.
 */
enum class AdLoadState {
    LOAD, ERROR, LOADED, FAILED, NONE
}
