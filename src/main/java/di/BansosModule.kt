package di

import org.koin.dsl.module
import w4.BansosPresenter

val bansosModule = module {
    factory { BansosPresenter() }
}
