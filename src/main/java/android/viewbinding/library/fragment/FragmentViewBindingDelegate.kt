/*
 * Clears a fragment's nullable binding whenever the fragment's view is destroyed, using two nested
 * lifecycle observers. Construction first checks reflectively that the given class has a
 * bind(View) method. It then waits for the fragment's own onCreate. From then on, each view
 * lifecycle owner the fragment publishes gets an observer that nulls binding when that view
 * lifecycle ends.
 */
package android.viewbinding.library.fragment

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import viewbinding.Binding

class FragmentViewBindingDelegate<T : Binding> (clazz: Class<T>, val fragment: Fragment) {

    /**
     * Nulled on each view destruction; callers assign it.
     */
    var binding: T? = null

    init {
        // The result is discarded, so only the lookup matters: it throws NoSuchMethodException
        // when the class has no public bind(View).
        clazz.getMethod("bind", View::class.java)
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {

            override fun onCreate(owner: LifecycleOwner) {
                // The fragment owns this observation, so it ends with the fragment. The lambda's
                // parameter shadows the outer fragment and is the view's lifecycle owner.
                fragment.viewLifecycleOwnerLiveData.observe(fragment, { fragment ->
                    fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {

                        override fun onDestroy(owner: LifecycleOwner) {
                            binding = null
                        }

                        override fun onStart(owner: LifecycleOwner) = Unit
                        override fun onCreate(owner: LifecycleOwner) = Unit
                        override fun onResume(owner: LifecycleOwner) = Unit
                        override fun onPause(owner: LifecycleOwner) = Unit
                        override fun onStop(owner: LifecycleOwner) = Unit

                    })
                })
            }

            override fun onStart(owner: LifecycleOwner) = Unit
            override fun onDestroy(owner: LifecycleOwner) = Unit
            override fun onResume(owner: LifecycleOwner) = Unit
            override fun onPause(owner: LifecycleOwner) = Unit
            override fun onStop(owner: LifecycleOwner) = Unit

        })
    }
}
