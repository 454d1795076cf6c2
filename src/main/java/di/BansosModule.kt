/*
 * Gives Koin a new BansosPresenter for each injection on the bansos screen.
 */
package di

import org.koin.dsl.module
import bansos.BansosPresenter

val bansosModule = module {
    factory { BansosPresenter() }
}
