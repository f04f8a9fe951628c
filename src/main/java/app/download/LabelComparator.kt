/*
 * Orders activity matches by their loaded label text with case-sensitive string order, which sorts
 * the share targets in ImageUtils.queryShareTargets.
 */
package app.download

import android.content.Context
import android.content.pm.ResolveInfo

class LabelComparator(private val context: Context) : Comparator<ResolveInfo> {

    override fun compare(resolve1: ResolveInfo, resolve2: ResolveInfo): Int {
        return compareValues(
            resolve1.loadLabel(context.packageManager).toString(),
            resolve2.loadLabel(context.packageManager).toString()
        )
    }
}
