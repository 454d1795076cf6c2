package home

/**
 * Marks the host of the home pages. HomeActivity is one; the home fragments keep a slot of this type.
 */
interface SearchStore
