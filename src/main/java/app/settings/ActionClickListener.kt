/*
 * Routes clicks from many screens through one View.OnClickListener: each constructor pairs a
 * target type with a numeric action id, and onClick switches on that id, casts the stored target
 * back to the matching type and runs that screen's action. Most ids just pop the hosting
 * activity's fragment back stack. Others launch a wallpaper crop, open a toolbar-height dialog,
 * read an element selector from the current web page, toggle a bottom sheet, change paint
 * settings, save a crop, forward a click, flip the screen orientation, end a toolbar action mode
 * or call a plain lambda. The id and the target must stay in step, because a mismatch fails with
 * ClassCastException on the first click.
 */
package app.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.core.net.toUri
import app.browser.TabRegistry
import app.download.AdSelectorCallback
import app.download.BitmapUtils.getScreenHeight
import app.download.BitmapUtils.getScreenWidth
import app.download.PrefsKt.getToolbarHeight
import app.ui.AppLayoutFragment
import app.ui.CropCallback
import app.ui.CropFragment
import app.ui.DownloadManagerFragment
import app.ui.HistoryFragment
import app.ui.MenuFragment
import app.ui.MenuFragment2
import app.ui.PaintFragment
import app.ui.PasswordsFragment
import app.ui.PhotoGridFragment
import app.ui.FilterListFragment
import app.ui.ScriptListFragment
import app.ui.SearchEngineListFragment
import app.ui.ToolbarHeightConfirmListener
import app.ui.UserRuleFragment
import app.ui.WebSetupFragment
import app.ui.WebSitesFragment
import app.ui.WebViewManagerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import java.io.File
import kotlin.jvm.internal.Ref
import org.dalvolor.b2.R
import org.dalvolor.b2.widget.PaintView
import org.dalvolor.b2.widget.ToolbarActionMode

/**
 * The primary constructor is private, so an id can only come from one of the typed secondary
 * constructors below; adding an action means adding both a constructor with a new id and a branch
 * for that id in onClick.
 */
class ActionClickListener private constructor(
        val actionId: Int,
        val target: Any
) :
        View.OnClickListener {
    /**
     * The suppression covers the cast of target to a function type in the else branch, whose
     * parameter and return types the runtime cannot check.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View?)
    {
        // Each branch reads target only through the type its constructor accepted; the clicked
        // View v matters only in branch 11.
        when (actionId)
        {
            // Back-stack branches do nothing once the fragment is detached, because activity is
            // then null and the safe calls stop.
            0 -> (target as BaseSettingsFragment).run {
                activity?.supportFragmentManager?.popBackStack()
            }
            1 -> (target as PersonalizationSettingsFragment).run {
                val options = Bundle().apply {
                    putInt(
                            UCrop.Options.EXTRA_COMPRESSION_QUALITY,
                            90
                    )
                    putBoolean(
                            UCrop.Options.EXTRA_CIRCLE_DIMMED_LAYER,
                            false
                    )
                    putBoolean(
                            UCrop.Options.EXTRA_SHOW_CROP_FRAME,
                            true
                    )
                    putString(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME, Bitmap.CompressFormat.JPEG.name)
                }
                // The wallpaper lives in the app's private files directory under a fixed name.
                val wallpaperFile = File(requireContext().filesDir, "wallpaper.jpg")
                val uri = wallpaperFile.toUri()
                val intent = Intent()
                val cropOptions = Bundle()
                cropOptions.putParcelable(UCrop.EXTRA_INPUT_URI, uri)
                // Input and output are the same URI, so a saved crop overwrites the picture it was
                // cut from.
                cropOptions.putParcelable(UCrop.EXTRA_OUTPUT_URI, uri)
                // A 9:16 ratio locks the crop frame to a portrait shape.
                cropOptions.putFloat(UCrop.EXTRA_ASPECT_RATIO_X, 9f)
                cropOptions.putFloat(UCrop.EXTRA_ASPECT_RATIO_Y, 16f)
                val width: Int = getScreenWidth()
                val height: Int = getScreenHeight()
                // Each maximum is the screen dimension but at least 10: a width of 1080 stays
                // 1080, while a reported width of 0 becomes 10.
                cropOptions.putInt(UCrop.EXTRA_MAX_SIZE_X, if (width < 10) 10 else width)
                cropOptions.putInt(UCrop.EXTRA_MAX_SIZE_Y, if (height < 10) 10 else height)
                // The quality, frame and format options are merged after the crop extras; their
                // keys do not overlap, so nothing is replaced.
                cropOptions.putAll(options)
                // context must be an Activity or this cast throws; the crop result returns to that
                // activity's onActivityResult with request code 69, not to this fragment.
                val activity: Activity = (context as Activity)
                intent.setClass(activity, UCropActivity::class.java)
                intent.putExtras(cropOptions)
                activity.startActivityForResult(intent, 69)
            }
            2 -> (target as AppLayoutFragment).run {
                activity?.supportFragmentManager?.popBackStack()
            }
            3 -> (target as AppLayoutFragment.ActionBarSortFragment).run {
                val dialogView = View.inflate(requireContext(), R.layout.dialog_edit, null)
                val inputLayOut: TextInputLayout = dialogView.findViewById(R.id.dialog_edit_input_layout)
                val input: TextInputEditText = dialogView.findViewById(R.id.dialog_edit_input)
                // Number input limits the field to digits, and the current toolbar height prefills
                // it.
                input.setInputType(InputType.TYPE_CLASS_NUMBER)
                input.setText(getToolbarHeight().toString())
                val dialog: AlertDialog =
                        MaterialAlertDialogBuilder(requireContext(), 0).apply {
                            setTitle("38~68之间（默认56）")
                            setView(dialogView)
                        }.setPositiveButton(android.R.string.ok, null)
                                .setNegativeButton(android.R.string.cancel, null)
                                .create()
                // show() has to come first: AlertDialog creates its buttons when shown, so
                // getButton would return null before that.
                dialog.show()
                // Setting the OK listener directly replaces the built-in one, so tapping OK no
                // longer dismisses the dialog by itself; ToolbarHeightConfirmListener is handed
                // the input, the dialog and its layout instead.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener(ToolbarHeightConfirmListener(input,dialog,inputLayOut))
            }
            // The boolean is a flag shared with whoever built this listener; nothing runs and the
            // flag keeps its value unless the current tab controller is a WebViewManagerView.
            4 -> (target as Ref.BooleanRef).run {
                val ctrl = TabRegistry.currentController
                if (ctrl is WebViewManagerView) {
                    val current = ctrl.getCurrent()
                    // Returns a CSS selector for the element marked with m_id=ad
                    current.evaluateJavascript(
                            "javascript:(function(){try{var dom=document.querySelector('[m_id=ad]'); if(dom){dom.removeAttribute('m_id');if(dom.hasAttribute('id')){return '#'+dom.getAttribute('id');};if(dom.hasAttribute('class')){return '.'+dom.getAttribute('class').trim().split(/\\s+/).join('.');};var parent=dom;var query=dom.tagName;do{parent=parent.parentNode;if(parent){query=parent.tagName+' '+query;}}while(!(parent.tagName === 'BODY'));return query;}}catch(e){alert(e);}})();",
                            AdSelectorCallback(
                                    element,
                                    current
                            )
                    )
                    // The callback was built with the value from before this toggle, so if element
                    // starts false, the first click passes false and leaves it true, the next
                    // passes true, and so on.
                    element = !element
                }
            }
            5 -> (target as BottomSheetBehavior<*>).run {
                // Only an expanded sheet collapses; every other state, including hidden or
                // dragging, goes to expanded.
                if (state == BottomSheetBehavior.STATE_EXPANDED) {
                    state = BottomSheetBehavior.STATE_COLLAPSED
                } else {
                    state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
            6 -> (target as DownloadManagerFragment).run {
                activity?.supportFragmentManager?.popBackStack()
            }
            7 -> (target as UserRuleFragment).run {
                activity?.supportFragmentManager?.popBackStack()
            }
            8 -> (target as FilterListFragment).run {
                activity?.supportFragmentManager?.popBackStack()
            }
            9 -> (target as MenuFragment).run {
                activity?.supportFragmentManager?.popBackStack()
            }
            10 -> (target as MenuFragment2).run {
                activity?.supportFragmentManager?.popBackStack()
            }
            11 -> (target as PaintFragment).run {
                // strokeWidth and the colour are set through the class, so the change applies to
                // every PaintView.
                if (v == buttons?.decrease) {
                    // The clicked view is matched by reference against the fragment's buttons, and
                    // when buttons is null no branch matches and the click is ignored; each size
                    // tap moves the width by 2 with no limit applied here.
                    PaintView.strokeWidth -= 2
                } else if (v == buttons?.increase) {
                    PaintView.strokeWidth += 2
                } else if (v == buttons?.setBlack) {
                    PaintView.colour = Color.BLACK
                } else if (v == buttons?.setBlue) {
                    PaintView.colour = Color.BLUE
                } else if (v == buttons?.setGreen) {
                    PaintView.colour = Color.GREEN
                } else if (v == buttons?.setRed) {
                    PaintView.colour = Color.RED
                } else if (v == buttons?.setYellow) {
                    PaintView.colour = Color.YELLOW
                }
            }
            12 -> (target as PasswordsFragment).run {
                activity?.supportFragmentManager?.popBackStack()
            }
            13 -> (target as PhotoGridFragment.PhotoViewerFragment).run {
                activity?.supportFragmentManager?.popBackStack()
            }
            14 -> (target as CropFragment).run {
                // The blocking view is made clickable before saving starts and the progress bar is
                // shown right after the call, so both are in place while the crop is written;
                // CropCallback receives this fragment to handle the outcome.
                blockingView.isClickable=true
                // JPEG is uCrop's default compress format (UCropActivity.DEFAULT_COMPRESS_FORMAT).
                gestureCropView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 90,
                        CropCallback(this)
                )
                progressBar.visibility = View.VISIBLE
            }
            15 -> (target as ScriptListFragment).run {
                activity?.supportFragmentManager?.popBackStack()
            }
            16 -> (target as ScriptListFragment.ScriptEditFragment).run {
                activity?.supportFragmentManager?.popBackStack()
            }
            17 -> (target as SearchEngineListFragment).run {
                activity?.supportFragmentManager?.popBackStack()
            }
            18 -> (target as WebSetupFragment).run {
                activity?.supportFragmentManager?.popBackStack()
            }
            19 -> (target as WebSitesFragment).run {
                activity?.supportFragmentManager?.popBackStack()
            }
            20 -> (target as HistoryFragment).run {
                activity?.supportFragmentManager?.popBackStack()
            }
            // Forwards the click to another button, which runs whatever listener that button has.
            21 -> (target as ImageButton).performClick()
            22->(target as Context).run{
                // The target was accepted as any Context, but it must be an Activity or this cast
                // throws.
                val ac = this as Activity
                // Landscape flips to reverse landscape, and any other requested orientation, such
                // as portrait or unspecified, becomes landscape, so repeated taps alternate
                // between the two landscape sides.
                if (ac.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    ac.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                } else {
                    ac.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            }
            23->(target as ToolbarActionMode).run{finishActionMode()}
            else->(target as () -> Unit)()
        }
    }

    /**
     * Each secondary constructor fixes the id for its target type; ids 0 to 23 match the branches
     * in onClick.
     */
    constructor(target: Ref.BooleanRef) : this(4, target)
    constructor(target: BottomSheetBehavior<*>) : this(5, target)
    constructor(target: DownloadManagerFragment) : this(6, target)
    constructor(target: UserRuleFragment) : this(7, target)
    constructor(target: FilterListFragment) : this(8, target)
    constructor(target: MenuFragment) : this(9, target)
    constructor(target: PhotoGridFragment.PhotoViewerFragment) : this(13, target)
    constructor(target: CropFragment) : this(14, target)
    constructor(target: ScriptListFragment) : this(15, target)
    constructor(target: ScriptListFragment.ScriptEditFragment) : this(16, target)
    constructor(target: SearchEngineListFragment) : this(17, target)
    constructor(target: WebSetupFragment) : this(18, target)
    constructor(target: AppLayoutFragment) : this(2, target)
    constructor(target: WebSitesFragment) : this(19, target)
    constructor(target: ImageButton) : this(21, target)
    constructor(target: PersonalizationSettingsFragment) : this(1, target)
    constructor(target: BaseSettingsFragment) : this(0, target)
    constructor(target: AppLayoutFragment.ActionBarSortFragment) : this(3, target)
    /**
     * Id 24 has no branch of its own, so lambda targets fall through to the else branch and are
     * simply invoked.
     */
    constructor(target: () -> Unit) : this(24, target)
    constructor(target: PaintFragment) : this(11, target)
    constructor(target: HistoryFragment) : this(20, target)
    constructor(target: PasswordsFragment) : this(12, target)
    /**
     * Any Context is accepted here, but branch 22 casts it to Activity.
     */
    constructor(target: Context) : this(22, target)
    constructor(target: ToolbarActionMode) : this(23, target)
    constructor(target: MenuFragment2) : this(10, target)

}
