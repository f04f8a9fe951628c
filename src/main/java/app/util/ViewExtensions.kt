package app.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.download.BitmapUtils
import app.widget.RecyclerDecorations
import java.io.File

/*
 * Kotlin extension forms of the shared helpers, for the call forms the Kotlin code uses
 * (`list.setItemClick { holder, position -> }`, `file.toShareUri(ctx)`, `context.toast(id)` ...).
 * Each one hands over to the canonical helper (RecyclerDecorations, BitmapUtils, ToastUtils).
 */

/** RecyclerDecorations.setOnItemClick. */
fun RecyclerView.setItemClick(onClick: (RecyclerView.ViewHolder, Int) -> Any?) =
    RecyclerDecorations.setOnItemClick(this, onClick)

/** RecyclerDecorations.setOnItemLongClick (return true when handled). */
fun RecyclerView.setItemLongClick(onLongClick: (RecyclerView.ViewHolder, Int) -> Any?) =
    RecyclerDecorations.setOnItemLongClick(this, onLongClick)

fun RecyclerView.setItemClickHandler(onClick: (RecyclerView.ViewHolder, Int) -> Any?) =
    RecyclerDecorations.setOnItemClick(this, onClick)

/** A long press that opens the row's menu (the handler shows it and returns true). */
fun RecyclerView.setItemMenuHandler(onMenu: (RecyclerView.ViewHolder, Int) -> Any?) =
    RecyclerDecorations.setOnItemLongClick(this, onMenu)

/** The TextView showing the toolbar's subtitle (null until a non-empty subtitle was set). */
fun Toolbar.toolbarSubtitleView(): TextView? = RecyclerDecorations.getSubtitleView(this)

/** A content:// URI other apps may read (BitmapUtils.getFileUri). */
fun File.toShareUri(context: Context): Uri = BitmapUtils.getFileUri(this, context)

/** BitmapUtils.navigate: opens target over this screen. */
fun Fragment.navigate(target: Fragment, tag: String?) = BitmapUtils.navigate(this, target, tag)

fun Fragment.openFragment(target: Fragment, tag: String?) = BitmapUtils.navigate(this, target, tag)

/** This bitmap scaled to width x height pixels. */
fun Bitmap.resize(width: Int, height: Int): Bitmap = BitmapUtils.scale(this, width, height)

/** This bitmap as a drawable with rounded corners, or a circle when bonded. */
fun Bitmap.toDrawable(radius: Float = 0f, bonded: Boolean = false): Drawable =
    BitmapUtils.toDrawable(this, radius, bonded)

/** A short toast. */
fun Context.toast(resId: Int) = ToastUtils.show(this, resId)

fun Context.toast(text: CharSequence?) = ToastUtils.show(this, text)

/** This text in a short toast. */
fun String.showString(context: Context) = ToastUtils.show(context, this)
