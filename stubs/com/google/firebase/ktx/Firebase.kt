// Stand-in for Firebase's Kotlin entry point (not served by the registries this project builds from).
package com.google.firebase.ktx

object Firebase
