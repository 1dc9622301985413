/*
 * Starts installCertificates in a GlobalScope coroutine and, without waiting for it, replaces this
 * screen with the player.
 */
package ru.talnefen.radio.ui.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.media.Logger2 as Logger
import ru.talnefen.radio.R
import app.log.AppLogger

/**
 * Фрагмент первоначальной настройки.
 *
 * Запускает настройку в фоне и сразу переходит к плееру.
 */
class CertificateSetupFragment : Fragment(R.layout.fragment_certificate_setup) {
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        AppLogger.tag("CertificateSetupFragment")
        Logger.d()

        // The coroutine is launched only when a context is attached and is not bound to this
        // fragment's lifecycle, so it keeps running after navigation.
        context?.let { ctx ->
            GlobalScope.launch {
                installCertificates(ctx)
            }
        }

        // Popping first keeps this screen off the back stack below the player.
        findNavController().popBackStack()
        findNavController().navigate(R.id.playerFragment, null, null, null)
    }
}
