package ru.rustore.sdk.universalpush.listener

/**
 * Listener for errors related to the operation of the universal push SDK.
 */
interface OnPushClientErrorListener {
    /**
     * Called with errors related to the operation of the universal push SDK.
     *
     * @param providerType the type of push provider
     * @param errors List of exceptions
     */
    fun onPushClientError(providerType: String, errors: List<Throwable>)
}
