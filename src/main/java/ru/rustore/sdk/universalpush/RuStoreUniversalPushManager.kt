/*
 * Takes messages, tokens and errors from several push transports and forwards them to
 * RuStoreUniversalPushClient. For each message it first drops repeats, then shows the
 * notification. init must store a context before a message is processed, because the notification
 * controller and the database behind the duplicate check are built lazily from it. Each message
 * runs in its own coroutine on the default dispatcher, in this order: duplicate check, client
 * callback with receive analytics, then display with show analytics.
 */
package ru.rustore.sdk.universalpush

import android.content.Context
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.rustore.sdk.universalpush.analytics.AnalyticsSender
import ru.rustore.sdk.universalpush.analytics.events.DuplicatePushSkipAnalyticsEvent
import ru.rustore.sdk.universalpush.analytics.events.PushReceiveAnalyticsEvent
import ru.rustore.sdk.universalpush.analytics.events.PushShowAnalyticsEvent
import ru.rustore.sdk.universalpush.data.UniversalPushDbHelper
import ru.rustore.sdk.universalpush.data.dao.NotificationIdDao
import ru.rustore.sdk.universalpush.data.datasource.NotificationIdDataSource
import ru.rustore.sdk.universalpush.data.repository.UniversalPushRepository
import ru.rustore.sdk.universalpush.domain.mapper.UniversalRemoteMessageIdMapper
import ru.rustore.sdk.universalpush.domain.model.UniversalRemoteMessage
import ru.rustore.sdk.universalpush.domain.usecase.CheckIsPushReceivedFirstlyUseCase
import ru.rustore.sdk.universalpush.logger.DefaultLogger
import ru.rustore.sdk.universalpush.notification.ImageDownloaderImpl
import ru.rustore.sdk.universalpush.notification.ManifestReaderImpl
import ru.rustore.sdk.universalpush.notification.NotificationController
import ru.rustore.sdk.universalpush.notification.NotificationCreatorImpl

object RuStoreUniversalPushManager {

    /**
     * Set only by init and read when the lazy members are first built, so a later init does not
     * rebuild members that already exist.
     */
    private var appContext: Context? = null
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Without init, error throws IllegalStateException; lazy keeps no value after a failed
     * initializer, so access after a later init can still succeed.
     */
    private val controller by lazy {
        if (appContext == null) {
            error("RuStoreUniversalPushClient.init() must be called before accessing its members")
        }
        NotificationController(
            appContext!!,
            NotificationCreatorImpl(appContext!!),
            ManifestReaderImpl(appContext!!),
            ImageDownloaderImpl(logger.createLogger(tag = "ImageDownloader")),
            logger.createLogger(tag = "NotificationController")
        )
    }

    /**
     * Declared after controller but read only inside its lazy block, which runs after the object
     * is initialized, so it is set by then.
     */
    private val logger = DefaultLogger(logTag = "PushManager")

    private val dbHelper by lazy {
        if (appContext == null) {
            error("RuStoreUniversalPushClient.init() must be called before accessing its members")
        }
        UniversalPushDbHelper(appContext!!)
    }

    private val messageIdMapper by lazy {
        UniversalRemoteMessageIdMapper()
    }

    /**
     * Opened once, on the first duplicate check, and shared through the DAO, data source and
     * repository chain below.
     */
    private val database by lazy { dbHelper.writableDatabase }

    private val notificationIdDao by lazy {
        NotificationIdDao(database)
    }

    private val notificationIdDataSource by lazy {
        NotificationIdDataSource(notificationIdDao)
    }

    private val universalPushRepository by lazy {
        UniversalPushRepository(
            notificationIdDataSource,
            messageIdMapper
        )
    }

    private val checkIsPushReceivedFirstlyUseCase by lazy {
        CheckIsPushReceivedFirstlyUseCase(universalPushRepository)
    }

    /**
     * Ignores an equal sender added twice and lets forEach iterate a snapshot while
     * setAnalyticsSender adds from another thread.
     */
    private val analyticsSenders = CopyOnWriteArraySet<AnalyticsSender>()

    internal fun init(context: Context) {
        appContext = context
    }

    fun isUniversalPushMessage(data: Map<String, String>): Boolean {
        return data.containsKey(UNIVERSAL_MESSAGE_KEY)
    }

    fun processDeletedMessages(providerType: String) {
        RuStoreUniversalPushClient.deletedMessages(providerType)
    }

    fun processMessage(remoteMessage: UniversalRemoteMessage) {
        logger.info("process message")
        // processMessage returns at once, and any exception thrown inside this coroutine never
        // reaches its caller.
        scope.launch {
            // Null when the key is absent; the null goes to the use case unchanged and becomes an
            // empty id in analytics events.
            val universalMessageId = remoteMessage.data[UNIVERSAL_MESSAGE_KEY]
            val isPushReceivedFirstly = checkIsPushReceivedFirstlyUseCase(universalMessageId)
            // A repeated message sends only the skip event, so neither the client callback nor the
            // notification runs for it.
            if (!isPushReceivedFirstly) {
                analyticsSenders.forEach {
                    it.send(
                        DuplicatePushSkipAnalyticsEvent.create(
                            universalPushId = universalMessageId.orEmpty(),
                            transport = remoteMessage.transport
                        )
                    )
                }
                logger.info("notification double was skipped")
                return@launch
            }

            logger.info("show notification")
            RuStoreUniversalPushClient.messageReceived(remoteMessage)
            analyticsSenders.forEach {
                it.send(
                    PushReceiveAnalyticsEvent.create(
                        universalPushId = universalMessageId.orEmpty(),
                        transport = remoteMessage.transport
                    )
                )
            }
            // A message without a notification payload ends here, after the receive event and with
            // no show event.
            val notification = remoteMessage.notification ?: return@launch
            val isPushShown = controller.showNotification(notification)

            // Sent only when the controller reports that the notification was displayed.
            if (isPushShown) {
                analyticsSenders.forEach {
                    it.send(
                        PushShowAnalyticsEvent.create(
                            universalPushId = universalMessageId.orEmpty()
                        )
                    )
                }
            }
        }
    }

    fun processPushClientError(providerType: String, errors: List<Throwable>) {
        RuStoreUniversalPushClient.pushClientError(providerType, errors)
    }

    fun processToken(providerType: String, token: String) {
        RuStoreUniversalPushClient.newToken(providerType, token)
    }

    fun setAnalyticsSender(sender: AnalyticsSender) {
        analyticsSenders.add(sender)
    }
}
