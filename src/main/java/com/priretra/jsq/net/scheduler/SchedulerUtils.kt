/*
 * Factory for transformers that run work on io and deliver on the main thread.
 */
package com.priretra.jsq.net.scheduler

/**
 * 线程切换工具类
 * io线程到主线程
 */
object SchedulerUtils {
    fun <T: Any> ioToMain(): IoMainScheduler<T> = IoMainScheduler()
}
