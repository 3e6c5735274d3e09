// Stand-in for ru.rustore.sdk.pushclient.config.PushConfig (RuStore push client): what init was given.
package ru.rustore.sdk.pushclient.config

import android.app.Application
import com.vk.push.common.Logger

class PushConfig(val application: Application, val projectId: String, @JvmField val logger: Logger?)
