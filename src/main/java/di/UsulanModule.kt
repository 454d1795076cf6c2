/*
 * Registers the usulan view model and form presenter as Koin factories, one new instance per
 * injection.
 */
package di

import org.koin.dsl.module
import usulan.UsulanViewModel

val usulanModule = module {
    factory { UsulanViewModel() }
    factory { usulanform.UsulanPresenter() }
}
