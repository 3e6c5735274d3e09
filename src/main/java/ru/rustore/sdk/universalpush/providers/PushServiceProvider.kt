/*
 * Contract for a push backend: availability check, token fetch and token deletion return Tasks,
 * while init and topic calls return nothing.
 */
package ru.rustore.sdk.universalpush.providers

import android.content.Context

import ru.rustore.sdk.core.tasks.Task

interface PushServiceProvider {

    fun init()

    fun checkAvailability(context: Context): Task<Boolean>

    fun getToken(): Task<String>

    fun deleteToken(token: String): Task<Unit>

    fun subscribeToTopic(topic: String)

    fun unsubscribeFromTopic(topic: String)
}
