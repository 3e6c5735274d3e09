package ru.rustore.sdk.universalpush.notification

import android.graphics.Bitmap

/**
 * An image downloader to be used for fetching images from URLs provided by a notification
 */
interface ImageDownloader {
    /**
     * Download an image from a URL
     * @param url where the image is located
     * @return [Bitmap] with the fetched image
     */
    suspend fun download(url: String): Bitmap?
}
