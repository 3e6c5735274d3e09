package ru.rustore.sdk.universalpush.listener

/**
 * Listener for new deleted messages.
 */
interface OnDeletedMessagesListener {
    /**
     * Called when messages have been deleted.
     * @param providerType the type of push provider
     */
    fun onDeletedMessages(providerType: String)
}
