// Stand-in for ru.rustore.sdk.pushclient.callback.NoHostCallback (RuStore push client): called when
// no push host is installed.
package ru.rustore.sdk.pushclient.callback

typealias NoHostCallback = () -> Unit
