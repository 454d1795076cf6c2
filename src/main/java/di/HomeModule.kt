/*
 * Gives Koin a new HomeViewModel each time the home screen asks.
 */
package di

import org.koin.dsl.module
import home.HomeViewModel

val homeModule = module {
    factory { HomeViewModel() }
}
