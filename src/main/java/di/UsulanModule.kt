package di

import org.koin.dsl.module
import usulan.UsulanViewModel

val usulanModule = module {
    factory { UsulanViewModel() }
    factory { h5.UsulanPresenter() }
}
