// Stand-in for com.vk.push.common.logger.LoggerProvider (VK push SDK): where SDK code gets its logger.
package com.vk.push.common.logger

import com.vk.push.common.Logger

interface LoggerProvider {
    fun provideLogger(): Logger
}
