package ru.rustore.sdk.universalpush

import android.content.Context
import ru.rustore.sdk.core.tasks.Task
import ru.rustore.sdk.core.tasks.TaskHelper
import ru.rustore.sdk.universalpush.domain.model.UniversalRemoteMessage
import ru.rustore.sdk.universalpush.listener.OnDeletedMessagesListener
import ru.rustore.sdk.universalpush.listener.OnMessageReceivedListener
import ru.rustore.sdk.universalpush.listener.OnNewTokenListener
import ru.rustore.sdk.universalpush.listener.OnPushClientErrorListener
import ru.rustore.sdk.universalpush.logger.DefaultLogger
import ru.rustore.sdk.universalpush.providers.PushServiceProvider

/**
 * Public entry of the library: holds the providers and the client's listeners; a later init
 * replaces both.
 */
object RuStoreUniversalPushClient {

    private val logger = DefaultLogger(logTag = "UniversalPushClient")

    @Volatile private var context: Context? = null
    @Volatile private var providers: Map<String, PushServiceProvider> = emptyMap()
    @Volatile private var onNewTokenListener: OnNewTokenListener? = null
    @Volatile private var onPushClientErrorListener: OnPushClientErrorListener? = null
    @Volatile private var onMessageReceiveListener: OnMessageReceivedListener? = null
    @Volatile private var onDeletedMessagesListener: OnDeletedMessagesListener? = null

    /**
     * @param providers keyed by provider type ([UNIVERSAL_RUSTORE_PROVIDER], [UNIVERSAL_FCM_PROVIDER]).
     */
    @JvmStatic
    fun init(
        context: Context,
        providers: Map<String, PushServiceProvider>,
        onNewTokenListener: OnNewTokenListener?,
        onPushClientErrorListener: OnPushClientErrorListener?,
        onMessageReceiveListener: OnMessageReceivedListener?,
        onDeletedMessagesListener: OnDeletedMessagesListener?,
    ) {
        val appContext = context.applicationContext ?: context
        this.context = appContext
        this.providers = providers.toMap()
        this.onNewTokenListener = onNewTokenListener
        this.onPushClientErrorListener = onPushClientErrorListener
        this.onMessageReceiveListener = onMessageReceiveListener
        this.onDeletedMessagesListener = onDeletedMessagesListener
        RuStoreUniversalPushManager.init(appContext)
        providers.values.forEach { it.init() }
    }

    /**
     * Provider type to token, for the providers that report themselves available; a provider
     * that fails is logged and left out.
     */
    @JvmStatic
    fun getTokens(): Task<Map<String, String>> = TaskHelper.wrap {
        val appContext = checkNotNull(context) {
            "RuStoreUniversalPushClient.init() must be called before accessing its members"
        }
        providers.mapNotNull { (type, provider) ->
            runCatching {
                if (provider.checkAvailability(appContext).await()) type to provider.getToken().await() else null
            }.onFailure { logger.warn("$type: no token", it) }.getOrNull()
        }.toMap()
    }

    internal fun newToken(providerType: String, token: String) {
        onNewTokenListener?.onNewToken(providerType, token)
    }

    internal fun deletedMessages(providerType: String) {
        onDeletedMessagesListener?.onDeletedMessages(providerType)
    }

    internal fun messageReceived(message: UniversalRemoteMessage) {
        onMessageReceiveListener?.onMessageReceived(message)
    }

    internal fun pushClientError(providerType: String, errors: List<Throwable>) {
        onPushClientErrorListener?.onPushClientError(providerType, errors)
    }
}
