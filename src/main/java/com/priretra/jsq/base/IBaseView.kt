/*
 * Contract a view offers its presenter: show a message, and show or dismiss loading.
 */
package com.priretra.jsq.base

interface IBaseView {
    fun showMessage(message: String)

    fun showLoading()

    fun dismissLoading()

}
