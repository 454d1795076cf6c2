package home

/**
 * State of the home screen, provided by Koin (see di/HomeModule.kt).
 */
class HomeViewModel
