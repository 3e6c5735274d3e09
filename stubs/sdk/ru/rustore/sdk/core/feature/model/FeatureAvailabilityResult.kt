// Stand-in for ru.rustore.sdk.core.feature.model.FeatureAvailabilityResult (RuStore SDK core).
package ru.rustore.sdk.core.feature.model

sealed class FeatureAvailabilityResult {
    object Available : FeatureAvailabilityResult()

    class Unavailable(val cause: Throwable) : FeatureAvailabilityResult()
}
