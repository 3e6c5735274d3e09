// Stand-in for ru.rustore.sdk.metrics.MetricsClient and MetricsEvent (RuStore metrics): instead of
// the metrics service, each event is written with its params to the log (tag "RuStoreMetrics").
package ru.rustore.sdk.metrics

import android.content.Context
import android.util.Log
import ru.rustore.sdk.reactive.single.Single

class MetricsEvent(val name: String, val params: Map<String, String>)

class MetricsClient private constructor(private val appPackage: String) {
    fun send(event: MetricsEvent): Single<Unit> = Single { emit ->
        Log.i("RuStoreMetrics", "$appPackage ${event.name} ${event.params}")
        emit(Result.success(Unit))
    }

    companion object {
        fun getInstance(context: Context) = MetricsClient(context.packageName)
    }
}
