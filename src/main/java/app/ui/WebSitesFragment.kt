/*
 * Lists the origins for which WebView holds stored data or geolocation permissions, one row per
 * origin, and offers a clear action in the toolbar that MenuItemClickListener handles.
 * loadWebsites empties the shared websites set, asks WebStorage and GeolocationPermissions for
 * their origins through OriginsCallback, then refreshes the adapter on the main thread. Each bound
 * row asks on its own for its storage usage and geolocation state, and it keeps its url in the
 * view tags so that late answers for a recycled row are dropped.
 */
package app.ui

import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebStorage
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseFragment
import app.settings.ActionClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.dalvolor.b2.R
import org.dalvolor.b2.widget.BaseRecyclerView

class WebSitesFragment: BaseFragment() {
    lateinit var recyclerView: BaseRecyclerView
    lateinit var adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>
    @JvmField
    var contextMenu: ContextMenu? = null
    /**
     * These are the origins shown by the adapter, and row positions index its iteration order, so
     * any change to the set needs an adapter notify before rows are bound again. Because it is a
     * set, an origin reported twice is listed once.
     */
    @JvmField
    var websites = HashSet<String>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val refreshLayout = view.findViewById<SwipeRefreshLayout>(R.id.base_swipeRefreshLayout)!!
        view.findViewById<Toolbar>(R.id.base_toolbar)?.apply {
            title = getString(R.string.setting_title_website_data)
            setNavigationIcon(R.drawable.ic_arrow_back_black_24dp)
            setNavigationOnClickListener(ActionClickListener(this@WebSitesFragment))
            // The item uses MENU_ITEM_ID and is always shown as an icon; its clicks go to the
            // listener set below, which also receives the refresh layout.
            menu?.add(Menu.NONE, MENU_ITEM_ID, Menu.NONE, getString(R.string.action_menu_clear))
                ?.setIcon(R.drawable.ic_menu_item_empty)
                ?.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setOnMenuItemClickListener(MenuItemClickListener(this@WebSitesFragment, refreshLayout))
        }

        recyclerView = view.findViewById<BaseRecyclerView>(R.id.base_recyclerView)!!.apply {
            setEmptyText(null)
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            this@WebSitesFragment.adapter = object: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount(): Int {
                    return websites.size
                }

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val title = holder.itemView.findViewById<TextView>(R.id.websites_title)!!
                    val accessLocation = holder.itemView.findViewById<ImageView>(R.id.websites_location)!!
                    val size = holder.itemView.findViewById<TextView>(R.id.websites_size)!!
                    // HashSet has no index, so elementAt walks the iteration order up to position,
                    // which costs O(position) for each bind.
                    val url = websites.elementAt(position)
                    title.text = url
                    // Rows are recycled while the lookups below answer later. The url stored in
                    // each view's tag lets a late answer check that the view still shows the same
                    // origin, and answers meant for another origin are dropped.
                    accessLocation.setTag(R.id.websites_location, url)
                    val locationCallback = ReceiveValueCallback(url, accessLocation) as ValueCallback<Set<String>>
                    GeolocationPermissions.getInstance().getOrigins(ValueCallback<Set<String>> { origins ->
                        if (accessLocation.getTag(R.id.websites_location) == url) {
                            locationCallback.onReceiveValue(origins)
                        }
                    })
                    size.setTag(R.id.websites_size, url)
                    val sizeCallback = ReceiveValueCallback(size, this@WebSitesFragment) as ValueCallback<Long>
                    // The same tag check as for geolocation applies here, this time to the storage
                    // that this origin uses.
                    WebStorage.getInstance().getUsageForOrigin(url, ValueCallback<Long> { value ->
                        if (size.getTag(R.id.websites_size) == url) {
                            sizeCallback.onReceiveValue(value)
                        }
                    })
                    // Each bind replaces the long-press menu listener, so the menu refers to this
                    // row's current url.
                    holder.itemView.setOnCreateContextMenuListener(SiteContextMenuListener(this@WebSitesFragment, url, refreshLayout))
                }

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_websites, parent, false)
                    return WebSiteViewHolder(view)
                }
            }
            adapter = this@WebSitesFragment.adapter
        }
        loadWebsites(refreshLayout)
    }


    fun loadWebsites(refreshLayout: SwipeRefreshLayout) {
        refreshLayout.isRefreshing = true
        // The set is cleared before the new lookups so that origins which no longer exist are not
        // kept.
        websites.clear()
        lifecycleScope.launch(Dispatchers.Main) {
            // Kind 0 asks for web storage origins and kind 1 asks for origins with geolocation
            // settings; both answer through callbacks rather than return values.
            WebStorage.getInstance().getOrigins(OriginsCallback(this@WebSitesFragment, 0) as ValueCallback<Map<Any?, Any?>>)
            GeolocationPermissions.getInstance().getOrigins(OriginsCallback(this@WebSitesFragment, 1) as ValueCallback<Set<String>>)
            withContext(Dispatchers.Main) {
                // the fragment may have been detached in the meantime
                if (activity == null || !isAdded) {
                    return@withContext
                }
                // Stops the spinner started above and rebinds every row from the current set.
                refreshLayout.isRefreshing = false
                adapter.notifyDataSetChanged()
                recyclerView.restartLayoutAnimation()
            }
        }
    }

    class WebSiteViewHolder(view: View): RecyclerView.ViewHolder(view)

    companion object {
        const val MENU_ITEM_ID = 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return wrapView(inflater.inflate(R.layout.base_recyclerview, container, false))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Closes any context menu still recorded in contextMenu when the view is destroyed.
        contextMenu?.close()
    }

}

/** The name this file uses for WebStorageCallback (kind 0 web storage, 1 geolocation). */
typealias OriginsCallback = WebStorageCallback
