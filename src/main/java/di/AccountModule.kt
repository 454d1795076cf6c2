/*
 * Registers the account screens' presenters and view model as Koin factories, so each injection
 * gets a new instance.
 */
package di

import register.RegisterViewModel
import loginpresenter.LoginPresenter
import org.koin.dsl.module
import presenter.ChangePasswordPresenter
import resetpresenter.ResetPasswordPresenter

val accountModule = module {
    factory { LoginPresenter() }
    factory { ResetPasswordPresenter() }
    factory { RegisterViewModel() }
    factory { ChangePasswordPresenter() }
}
