/*
 * Application that gives WorkManager the injected Configuration; reading it before injection
 * throws, since the field is lateinit.
 */
package com.cynoria

import androidx.work.Configuration
import javax.inject.Inject

class CynoRiaApp : Hilt_CynoRiaApp(), Configuration.Provider {
    @Inject lateinit var workConfiguration: Configuration

    override val workManagerConfiguration: Configuration get() = workConfiguration
}
