package di

import b5.ProfilePresenter
import org.koin.dsl.module

val profileModule = module {
    factory { ProfilePresenter() }
}
