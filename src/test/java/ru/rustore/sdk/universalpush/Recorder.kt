package ru.rustore.sdk.universalpush

import android.content.Context
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import ru.rustore.sdk.universalpush.analytics.AnalyticsEvent
import ru.rustore.sdk.universalpush.analytics.AnalyticsSender
import ru.rustore.sdk.universalpush.domain.model.UniversalRemoteMessage
import ru.rustore.sdk.universalpush.listener.*
import ru.rustore.sdk.universalpush.providers.PushServiceProvider

/** The client's four listeners and an analytics sender, writing what reaches them to queues. */
class Recorder : OnNewTokenListener, OnPushClientErrorListener, OnMessageReceivedListener,
    OnDeletedMessagesListener, AnalyticsSender {
    val calls = LinkedBlockingQueue<String>()
    val messages = LinkedBlockingQueue<UniversalRemoteMessage>()
    val events = LinkedBlockingQueue<String>()

    override fun onNewToken(providerType: String, token: String) { calls += "token $providerType $token" }
    override fun onPushClientError(providerType: String, errors: List<Throwable>) {
        calls += "errors $providerType ${errors.map { it.message }}"
    }
    override fun onMessageReceived(universalRemoteMessage: UniversalRemoteMessage) { messages += universalRemoteMessage }
    override fun onDeletedMessages(providerType: String) { calls += "deleted $providerType" }
    override fun send(event: AnalyticsEvent) { events += "${event.eventName} ${event.params}" }

    /** Inits the client with these listeners (replacing the app's) and adds this sender. */
    fun register(context: Context, providers: Map<String, PushServiceProvider> = emptyMap()) = apply {
        RuStoreUniversalPushClient.init(context, providers, this, this, this, this)
        RuStoreUniversalPushManager.setAnalyticsSender(this)
    }

    fun nextEvent(): String? = events.poll(10, TimeUnit.SECONDS)
}
