// Stand-in for the app store's billing service: a purchase is never paid here. Only a test's own
// call may set `paid`.
package unnamed

import androidx.annotation.VisibleForTesting

object Billing {
    @VisibleForTesting
    var paid = false

    fun purchase(): Boolean = paid
}
