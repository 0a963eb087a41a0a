/*
 * Registers one shared DeviceManager with Koin, with its URL read from the backend.url system
 * property.
 */
package app.shared.core.di

import app.shared.core.data.device.DeviceManager

import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

fun appModules() = listOf(
    module {
        single { DeviceManager(androidContext(), System.getProperty("backend.url", "http://localhost:8080")) }
    }
)
