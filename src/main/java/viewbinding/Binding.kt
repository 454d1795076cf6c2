package viewbinding

/**
 * The view bindings that FragmentViewBindingDelegate holds; each has a static bind(View).
 */
interface Binding
