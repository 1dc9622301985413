package events

/**
 * Told when a LoopView comes to rest on a row, 200 ms after its snap scroll ends. It gets no
 * value: the listener reads the picker itself (`value`, `currentIndex`).
 */
interface OnSelectedListener {
    fun onTick()
}
