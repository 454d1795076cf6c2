package di

import org.koin.dsl.module

/** Definitions the shared parts give to Koin; each screen's area adds its own module to listModule. */
val sharedModule = module {
}
