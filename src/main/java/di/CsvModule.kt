package di

import org.koin.dsl.module
import presentation.UsulanPresenter
import presenter.DetailCsvPresenter
import usulan.UsulanCsvPresenter

/** CSV usulan screens: uploads, upload rows, the Padankan form. */
val csvModule = module {
    factory { UsulanCsvPresenter() }
    factory { DetailCsvPresenter() }
    factory { UsulanPresenter() }
}
