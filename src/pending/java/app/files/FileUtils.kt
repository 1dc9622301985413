/*
 * Opens a directory stream matching every entry, passes it to m_2.e1, and closes it through use.
 */
package app.files

import P4.m_2
import java.nio.file.Files
import java.nio.file.Path

fun Path.listDirectory(): List<Path> = Files.newDirectoryStream(this, "*")
    .use { m_2.e1(it) }
