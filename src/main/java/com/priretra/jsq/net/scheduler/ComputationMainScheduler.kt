package com.priretra.jsq.net.scheduler

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 当前被观察者事件分发线程为：Schedulers.computation()
 * 观察者接收事件的线程为：AndroidSchedulers.mainThread()
 */
class ComputationMainScheduler<T> private constructor() :
    BaseScheduler<T>(Schedulers.computation(), AndroidSchedulers.mainThread())
