/*
 * Gives Koin a new ProfilePresenter for each injection on the profile screen.
 */
package di

import profile.ProfilePresenter
import org.koin.dsl.module

val profileModule = module {
    factory { ProfilePresenter() }
}
