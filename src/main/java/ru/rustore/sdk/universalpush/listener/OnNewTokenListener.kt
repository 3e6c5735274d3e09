package ru.rustore.sdk.universalpush.listener

/**
 * Listener for new tokens.
 */
interface OnNewTokenListener {
    /**
     * Called if the token changes.
     *
     * @param providerType the type of push provider
     * @param token current token
     */
    fun onNewToken(providerType: String, token: String)
}
