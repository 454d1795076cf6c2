// Stand-in for Firebase Remote Config's settings (not served by the registries this project builds from).
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {

    class Builder {
        private var minimumFetchInterval = 12 * 60 * 60L

        fun setMinimumFetchIntervalInSeconds(duration: Long): Builder {
            minimumFetchInterval = duration
            return this
        }

        fun build() = FirebaseRemoteConfigSettings(minimumFetchInterval)
    }
}
