/*
 * Shows a bottom sheet grid of apps that can receive shared text and launches the one the user
 * taps. onCreateView inflates the layout, and onViewCreated reads "title" and "url" from the
 * arguments and wires the adapter's click handler. It then starts an IO coroutine that queries the
 * share targets for a plain-text ACTION_SEND intent and fills the list on the main thread. One
 * mutable list backs the adapter, the click handler and the ShareDialogClickListener on the
 * button. The useUri flag, read at click time, decides whether a tap sends title and url as text
 * or parses url as an intent URI.
 */
package app.dialog

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.download.ImageUtils
import app.files.ui.BaseBindingAdapter
import app.model.AppInfo
import app.ui.ShareDialogClickListener
import app.util.ToastUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.dalvolor.b2.R
import org.dalvolor.b2.widget.BaseRecyclerView

class ShareDialogFragment : BottomSheetDialogFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val title = arguments?.getString("title", "")!!
        val url = arguments?.getString("url", "")!!
        val bar = view.findViewById<ProgressBar>(R.id.dialog_share_progressBar)
        // The bar stays visible until the target query below finishes and hides it.
        bar.visibility = View.VISIBLE
        // This list is changed in place rather than replaced, so the adapter, click handler and
        // button listener all see the same entries.
        val data: MutableList<AppInfo> = ArrayList()
        val adapter = ShareAdapter(data)
        // position indexes data, so it matches whatever list the adapter is showing when the tap
        // happens.
        adapter.itemClickListener = { v: View, position: Int ->
            val intent: Intent
            if (!useUri) {
                // For example, title "A" and url "b" give the text "A\n\nb".
                val content = title + "\n\n" + url
                val list = data
                intent = Intent(Intent.ACTION_SEND)
                intent.setType("text/plain")
                intent.putExtra(Intent.EXTRA_TEXT, content)
                val p = list[position].packageName!!
                val a = list[position].activityName!!
                // An explicit component sends the intent straight to the tapped activity, with no
                // system chooser.
                intent.setComponent(ComponentName(p, a))
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            } else {
                // In this branch url is treated as a serialized intent, and only its target is
                // replaced by the tapped app.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                // Clearing the selector and the stream and output extras means the parsed intent
                // carries none of them to the chosen activity.
                intent.selector = null
                intent.removeExtra(Intent.EXTRA_STREAM)
                intent.removeExtra(MediaStore.EXTRA_OUTPUT)
                val list = data
                val p = list[position].packageName!!
                val a = list[position].activityName!!
                intent.setComponent(ComponentName(p, a))
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (intent.resolveActivity(requireContext().getPackageManager()) != null) {
                startActivity(intent)
            } else {
                ToastUtils.show(
                    requireContext(),
                    getString(R.string.toast_intent_failed)
                )
            }
            dismiss()
        }
        val recyclerView = view.findViewById<BaseRecyclerView>(R.id.dialog_share_recycler)
        recyclerView.setAdapter(adapter)
        // Share targets are laid out three per row.
        recyclerView.setLayoutManager(GridLayoutManager(requireContext(), 3))
        // The button listener gets the same list, adapter and progress bar so that it can refill
        // the grid itself.
        view.findViewById<Button>(R.id.dialog_share_button).setOnClickListener(
            ShareDialogClickListener(url, this, bar, data, adapter)
        )
        // The query intent only matches activities that accept plain-text ACTION_SEND in the
        // default category.
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.addCategory(Intent.CATEGORY_DEFAULT)
        sharingIntent.setType("text/plain")
        // lifecycleScope cancels this job when the fragment's lifecycle ends, and the package
        // query runs off the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val list: List<AppInfo> =
                ImageUtils.queryShareTargets(requireContext(), sharingIntent)
            withContext(Dispatchers.Main) {
                bar.visibility = View.GONE
                // Clearing and refilling in place, then notifying, redraws every cell with the new
                // targets.
                data.clear()
                data.addAll(list)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_share, container, false)
    }

    /**
     * False by default, so taps send title and url as text unless a caller sets this first.
     */
    var useUri = false

    class ShareAdapter(data: MutableList<AppInfo>) :
        BaseBindingAdapter<AppInfo>(data) {
        /**
         * Binds the AppInfo into the item layout through the data-binding variable.
         */
        override fun bindItem(binding: ViewDataBinding, item: AppInfo) {
            // 1 is the binding variable id of the item
            binding?.setVariable(1, item)
        }

        /**
         * Every position uses the same item layout.
         */
        override fun getLayoutId(position: Int): Int {
            return R.layout.item_recycler_share
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
