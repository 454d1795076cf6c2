package di

import org.koin.dsl.module
import v4.HomeViewModel

val homeModule = module {
    factory { HomeViewModel() }
}
