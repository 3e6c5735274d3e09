// Stand-in for ru.rustore.sdk.pushclient.messaging.exception.RuStorePushClientException (RuStore push client).
package ru.rustore.sdk.pushclient.messaging.exception

class RuStorePushClientException(message: String) : Exception(message)
