/*
 * Switches threads for RxJava2 streams. One object implements the transformer interfaces of all
 * five reactive types, so the same instance can be passed to compose() on an Observable, Single,
 * Maybe, Completable or Flowable. Each apply runs the subscription and upstream work on
 * subscribeOnScheduler and delivers results downstream on observeOnScheduler. Subclasses only
 * choose that pair of schedulers through the protected constructor.
 */
package com.priretra.jsq.net.scheduler

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.CompletableTransformer
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.MaybeTransformer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import org.reactivestreams.Publisher

/**
 * RxJava2的线程切换器
 */
abstract class BaseScheduler<T> protected constructor(
    private val subscribeOnScheduler: Scheduler,
    private val observeOnScheduler: Scheduler
) : ObservableTransformer<T, T>,//Observables
    SingleTransformer<T, T>,//Single
    MaybeTransformer<T, T>,//Maybe
    CompletableTransformer,//Completable
    FlowableTransformer<T, T> {//Flowable
    /**
     * Completable carries no items, so this override ignores T, and the same instance still serves
     * the typed streams.
     */
    override fun apply(upstream: Completable): CompletableSource =
        upstream.subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler)

    override fun apply(upstream: Flowable<T>): Publisher<T> =
        upstream.subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler)

    override fun apply(upstream: Maybe<T>): MaybeSource<T> =
        upstream.subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler)

    override fun apply(upstream: Observable<T>): ObservableSource<T> =
        upstream.subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler)

    override fun apply(upstream: Single<T>): SingleSource<T> =
        upstream.subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler)
}
