package app.fragment.callbacks

/**
 * The screens' base class under the name most of them extend (`BaseFragment(<layout>)`); its body
 * is [BaseFragment2].
 */
typealias BaseFragment = BaseFragment2
