/*
 * Keeps the push configuration in one shared static field and hands out loggers taken from it
 * through a single LoggerProvider instance. requireConfig throws IllegalStateException until the
 * config has been assigned.
 */
package ru.rustore.sdk.pushclient.logging;

import com.vk.push.common.DefaultLogger;
import com.vk.push.common.Logger;
import com.vk.push.common.logger.LoggerProvider;

import ru.rustore.sdk.pushclient.config.PushConfig;

public final class SdkLoggerProvider implements LoggerProvider {
    /**
     * Volatile, so a config assigned on one thread is seen by readers on other threads.
     */
    public static volatile PushConfig config;
    public static final SdkLoggerProvider instance = new SdkLoggerProvider();

    @Override
    public final Logger provideLogger() {
        return currentLogger();
    }

    public static PushConfig requireConfig() {
        // The field is read into a local once, so the null check and the return see the same
        // value.
        PushConfig pushConfig = config;
        if (pushConfig != null) {
            return pushConfig;
        }
        throw new IllegalStateException("ConfigModule.init() must be called before accessing its members");
    }

    // Falls back to a default logger when no config or no configured logger is present
    public static Logger currentLogger() {
        PushConfig pushConfig = config;

        Logger logger = null;
        if (pushConfig != null) {
            logger = pushConfig.logger;
        }

        if (logger != null) {
            return logger;
        }

        // Each call without a configured logger builds a new DefaultLogger.
        return new DefaultLogger("VkpnsClientSdk");
    }
}
