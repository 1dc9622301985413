package ru.talnefen.radio.ui.fragments

import android.content.Context
import app.fragment.callbacks.KeystoreMigration

/**
 * The certificate setup that CertificateSetupFragment starts: KeystoreMigration, which on API 24
 * and below downloads the keystore or loads the one already downloaded (see its rules).
 */
suspend fun installCertificates(context: Context) = KeystoreMigration(context).migrate()
