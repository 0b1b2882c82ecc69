// Stand-in for Flutter's view utilities: whether a view is of one of the given classes.
package io.flutter.util

import android.view.View

object ViewUtils {
    interface ViewVisitor {
        fun run(root: View): Boolean
    }

    fun b(classes: Array<Class<out Any>>, view: View) = classes.any { it.isInstance(view) }
}
