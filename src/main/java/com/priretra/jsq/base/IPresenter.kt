/*
 * Presenter contract bound to one IBaseView subtype, which is attached first and detached later.
 */
package com.priretra.jsq.base

interface IPresenter<V: IBaseView> {
    fun attachView(mRootView: V)
    fun detachView()
}
