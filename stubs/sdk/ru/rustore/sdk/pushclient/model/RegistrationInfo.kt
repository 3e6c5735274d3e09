// Stand-in for ru.rustore.sdk.pushclient.model.RegistrationInfo (RuStore push client): the push
// token the host issued.
package ru.rustore.sdk.pushclient.model

data class RegistrationInfo(val pushToken: String)
