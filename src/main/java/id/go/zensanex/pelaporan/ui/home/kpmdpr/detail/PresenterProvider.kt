/*
 * Acts as the initializer behind the activity's lazy presenter. invoke asks the Koin instance
 * reached through the given ComponentCallbacks for a DetailKpmDprPresenter, using the optional
 * qualifier and parameters, which the activity passes as null. Whether each call returns a new or
 * a shared presenter depends on how the Koin module defines it.
 */
package id.go.zensanex.pelaporan.ui.home.kpmdpr.detail

import android.content.ComponentCallbacks
import kpmdetail.DetailKpmDprPresenter
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class PresenterProvider : () -> DetailKpmDprPresenter {

    private val callbacks: ComponentCallbacks
    private val qualifier: Qualifier?
    private val parameters: ParametersDefinition?

    constructor(
        callbacks: ComponentCallbacks,
        qualifier: Qualifier?,
        parameters: ParametersDefinition?
    ) {
        this.callbacks = callbacks
        this.qualifier = qualifier
        this.parameters = parameters
    }

    override fun invoke(): DetailKpmDprPresenter {
        return callbacks.getKoin().get(
            DetailKpmDprPresenter::class, qualifier, parameters)
    }
}
