/* Service-process state: the notification params that the client last sent. */
package com.mivario.clashx.service

import com.mivario.clashx.service.models.NotificationParams
import kotlinx.coroutines.flow.MutableStateFlow

object State {
    val notificationParamsFlow = MutableStateFlow(NotificationParams())
}
