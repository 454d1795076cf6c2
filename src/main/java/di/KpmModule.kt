/*
 * Registers the KPM, KPM DPR, detail and rating presenters as Koin factories, a new instance per
 * injection.
 */
package di

import kpmdetail.DetailKpmDprPresenter
import kpmdpr.KpmDprPresenter
import org.koin.dsl.module
import presenter.KpmPresenter
import presenter.RatingPresenter

val kpmModule = module {
    factory { KpmPresenter() }
    factory { KpmDprPresenter() }
    factory { DetailKpmDprPresenter() }
    factory { RatingPresenter() }
}
