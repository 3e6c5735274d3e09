// Stand-in for ru.rustore.sdk.pushclient.common.logger.Logger (RuStore push client): the same logger
// type as the VK push SDK's, so one logger object serves both.
package ru.rustore.sdk.pushclient.common.logger

typealias Logger = com.vk.push.common.Logger
