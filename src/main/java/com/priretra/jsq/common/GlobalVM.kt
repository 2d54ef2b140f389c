/*
 * Holds application-wide LiveData; bhEventNum has no value until something sets or posts one.
 */
package com.priretra.jsq.common

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class GlobalVM(application: Application) : AndroidViewModel(application) {
    var bhEventNum: MutableLiveData<Int> = MutableLiveData<Int>()
}
