/*
 * Adapts RuStorePushClient to the PushServiceProvider interface used by the universal push
 * manager. init checks projectId, starts the client once and, on a background coroutine, registers
 * an analytics sender with RuStoreUniversalPushManager. The sender's dependencies form a chain of
 * lazy values, so none of them is built until that coroutine first reads analyticsSender. Every
 * other operation goes through checkInitialized, which throws until RuStorePushClient reports
 * itself initialized, so init must be called first. The initialized flag is read from
 * RuStorePushClient, not kept in this class.
 */
package ru.rustore.sdk.universalpush.rustore.providers

import android.app.Application
import android.content.Context

import com.vk.push.common.analytics.AnalyticsTimingsStore
import com.vk.push.core.DeviceIdRepository
import com.vk.push.core.data.repository.CrashReporterRepository
import com.vk.push.core.data.source.DeviceInfoDataSource
import com.vk.push.core.deviceid.DeviceIdRepositoryProvider
import com.vk.push.core.feature.FeatureManagerImpl
import com.vk.push.core.network.http.BaseHttpHeadersHolder
import com.vk.push.core.analytics.AnalyticsTimingsStoreImpl
import com.vk.push.core.network.http.HttpClient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import ru.rustore.sdk.core.feature.model.FeatureAvailabilityResult
import ru.rustore.sdk.core.tasks.Task
import ru.rustore.sdk.core.tasks.TaskHelper
import ru.rustore.sdk.metrics.MetricsClient
import ru.rustore.sdk.pushclient.RuStorePushClient
import ru.rustore.sdk.pushclient.common.logger.Logger
import ru.rustore.sdk.universalpush.RuStoreUniversalPushManager
import ru.rustore.sdk.universalpush.providers.PushServiceProvider
import ru.rustore.sdk.universalpush.rustore.BuildConfig
import ru.rustore.sdk.universalpush.rustore.analytics.UniversalAnalyticsSender
import ru.rustore.sdk.universalpush.rustore.data.datasource.SdkInfoDataSource
import ru.rustore.sdk.universalpush.rustore.data.repository.BaseUniversalAnalyticsRepository

class RuStorePushProvider(
    public val application: Application,
    private val projectId: String,
    private val logger: Logger,
    private val internalConfig: Map<String, Any>? = null,
): PushServiceProvider {

    /**
     * Scope on the Default dispatcher, used only by init to register the analytics sender without
     * blocking the caller.
     */
    private val scope =
        CoroutineScope(
            Dispatchers.Default
        )

    private val sdkInfoDataSource: Lazy<SdkInfoDataSource> = lazy { SdkInfoDataSource() }
    private val deviceInfoDataSource: Lazy<DeviceInfoDataSource> = lazy { DeviceInfoDataSource(application) }
    /**
     * Resolved through initIfRequired on first read, which happens when the analytics repository
     * or the feature manager is built.
     */
    private val deviceIdRepository: Lazy<DeviceIdRepository> = lazy {
        DeviceIdRepositoryProvider.initIfRequired(
            context = application,
            logger = logger
        )
    }
    /**
     * Reading this value creates the SDK info, device info and device id sources in that order.
     */
    private val baseUniversalAnalyticsRepository = lazy {
        BaseUniversalAnalyticsRepository(
            sdkInfoDataSource = sdkInfoDataSource.value,
            deviceInfoDataSource = deviceInfoDataSource.value,
            deviceIdRepository = deviceIdRepository.value
        )
    }
    private val analyticsTimingsStore: Lazy<AnalyticsTimingsStore> = lazy { AnalyticsTimingsStoreImpl() }

    private val httpHeaders = lazy {
        BaseHttpHeadersHolder(
            BuildConfig.LIBRARY_VERSION_NAME,
            application.packageName,
        )
    }
    private val httpClient = lazy {
        HttpClient(
            context = application,
            httpHeadersHolder = httpHeaders.value,
            logger = logger
        )
    }
    /**
     * Crash reports passed to the feature manager are dropped, because the lambda ignores both of
     * its arguments.
     */
    private val crashReporterRepository =
        CrashReporterRepository { _, _ -> }
    private val featureManager = lazy {
        FeatureManagerImpl(
            context = application,
            httpClient = httpClient.value,
            crashReporterRepository = crashReporterRepository,
            applicationGraphProvider = null,
            deviceIdRepository = deviceIdRepository.value,
            logger = logger
        )
    }

    /**
     * Root of the lazy chain: resolving it builds the analytics repository, timings store, HTTP
     * headers, HTTP client and feature manager, and obtains the MetricsClient.
     */
    private val analyticsSender = lazy {
        UniversalAnalyticsSender(
            metricsClient = MetricsClient.getInstance(application),
            repository = baseUniversalAnalyticsRepository.value,
            timingsStore = analyticsTimingsStore.value,
            featureManager = featureManager.value,
            logger = logger
        )
    }

    override fun checkAvailability(context: Context): Task<Boolean> =
        checkInitialized {
            // Awaits the client's availability check on the IO dispatcher and yields true only for
            // FeatureAvailabilityResult.Available; any other result maps to false.
            TaskHelper.wrap(Dispatchers.IO) {
                RuStorePushClient.checkPushAvailability().await() == FeatureAvailabilityResult.Available
            }
        }

    override fun deleteToken(token: String): Task<Unit> =
        checkInitialized {
            RuStorePushClient.deleteToken()
        }

    override fun getToken(): Task<String> =
        checkInitialized {
            RuStorePushClient.getToken()
        }

    override fun subscribeToTopic(topic: String): Unit = checkInitialized {
        RuStorePushClient.subscribeToTopic(topic)
    }

    override fun unsubscribeFromTopic(topic: String): Unit = checkInitialized {
        RuStorePushClient.unsubscribeFromTopic(topic)
    }
    /**
     * Synchronized so that two concurrent calls cannot both see the client as uninitialized and
     * start it twice. A blank projectId such as "  " throws before anything is launched.
     */
    @Synchronized
    override fun init() {
        if (RuStorePushClient.isInitialized().not()) {
            if (projectId.isNotBlank()) {
                // The sender is registered asynchronously, so it may be set after init returns and
                // after the client has started.
                scope.launch {
                    RuStoreUniversalPushManager.setAnalyticsSender(analyticsSender.value)
                }
                RuStorePushClient.init(application, projectId, logger, internalConfig)
            } else {
                throw IllegalStateException("projectId can't be empty")
            }
        } else {
            // Repeated calls only log a warning and leave the running client as it is.
            logger.warn("RuStorePushProvider already initialized")
        }
    }

    /**
     * Inlined guard: while the client is uninitialized, the caller gets a thrown
     * UninitializedPropertyAccessException rather than a failed Task, so even the Task-returning
     * methods fail synchronously.
     */
    private inline fun <T> checkInitialized(block: () -> T): T =
        if (RuStorePushClient.isInitialized()) {
            block()
        } else {
            throw UninitializedPropertyAccessException("RuStorePushProvider.init() must be called before accessing its members.")
        }
}
