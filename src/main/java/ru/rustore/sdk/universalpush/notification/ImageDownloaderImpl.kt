/*
 * Downloads an image on the IO dispatcher and decodes it into a Bitmap, returning null if the
 * reported size is too large or any step throws.
 */
package ru.rustore.sdk.universalpush.notification

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.rustore.sdk.universalpush.logger.Logger

internal class ImageDownloaderImpl(
    logger: Logger
) : ImageDownloader {

    private val logger = logger.createLogger("ImageDownloader")

    override suspend fun download(url: String): Bitmap? {
        // A blank URL throws IllegalArgumentException before any I/O, outside the catch.
        require(!url.isBlank()) { "You have to provide a valid URL" }

        return withContext(Dispatchers.IO) {
            try {
                val connection = URL(url).openConnection()
                // A missing length reads as -1 and passes, so images of unknown size still
                // download.
                if (connection.contentLength <= MAX_IMAGE_CONTENT_LENGTH) {
                    connection.getInputStream().use { BitmapFactory.decodeStream(it) }
                } else {
                    logger.warn("Image size exceeds $MAX_IMAGE_CONTENT_LENGTH bytes")
                    null
                }
            } catch (e: Exception) {
                logger.error("Could not download image", e)
                null
            }
        }
    }

    companion object {
        /**
         * Equals 1,048,576 bytes; an exact match is still accepted.
         */
        private const val MAX_IMAGE_CONTENT_LENGTH = 1024L * 1024
    }
}
