/* The Application: hands itself to GlobalState. */
package com.mivario.clashx

import android.app.Application
import com.mivario.clashx.common.GlobalState

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        GlobalState.init(this)
    }
}
