/*
 * Gives app-wide access to one shared GlobalVM.
 */
package com.priretra.jsq.common

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import com.priretra.jsq.BaseApplication

/**
 * dec:全局ViewModel
 */
fun getGlobalVM(): GlobalVM {
    // The application object serves as both the store owner and the Application for the factory,
    // so every call returns the same GlobalVM instance.
    return ViewModelProvider(
        BaseApplication.getAppVMContext(),
        ViewModelProvider.AndroidViewModelFactory(BaseApplication.getAppVMContext() as Application)
    ).get(GlobalVM::class.java)
}
