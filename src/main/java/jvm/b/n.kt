/*
 * Declares a Kotlin singleton object that has no members and holds no state.
 */
package jvm.b

object n
