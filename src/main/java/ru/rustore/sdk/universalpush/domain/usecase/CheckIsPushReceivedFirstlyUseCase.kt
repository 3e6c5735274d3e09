/*
 * Reports whether a push is seen for the first time by recording its universal message id in the
 * repository. A null id, or an id already stored, gives false.
 */
package ru.rustore.sdk.universalpush.domain.usecase

import ru.rustore.sdk.universalpush.data.repository.UniversalPushRepository

internal class CheckIsPushReceivedFirstlyUseCase(
    private val repository: UniversalPushRepository
) {

    suspend operator fun invoke(universalMessageId: String?): Boolean {
        if (universalMessageId == null) {
            return false
        }

        return repository
            .insertIfNotContains(universalMessageId)
            .also { isInserted ->
                if (isInserted) {
                    // Old ids are pruned only after a new id is stored.
                    repository.removeOldNotificationIds()
                }
            }
    }
}
