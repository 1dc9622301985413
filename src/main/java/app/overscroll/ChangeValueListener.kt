package app.overscroll

/**
 * What SlideHmsPicker.setChangeValueListener takes; the picker keeps no such listener (the method
 * is empty), so nothing is ever called on it.
 */
interface ChangeValueListener
