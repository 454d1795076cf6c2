package di

import org.koin.core.module.Module

/** Every Koin module the application loads at start. */
val listModule: List<Module> = listOf(sharedModule, accountModule, csvModule, usulanModule, kpmModule, bansosModule, profileModule, homeModule)
