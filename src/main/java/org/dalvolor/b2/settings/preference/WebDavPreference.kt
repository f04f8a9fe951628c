/*
 * Edits the WebDAV URL, account and password as a dialog preference. Every constructor sets OK and
 * Cancel buttons and a widget layout. It then either tests the stored connection on the IO
 * dispatcher and shows the result as the summary, or shows an incomplete-configuration message.
 * Binding wires the row's two image buttons to WebDavButtonListener with indices 0 and 1, and the
 * nested fragment edits and saves the three values. All tests share one Job that onDetached
 * cancels.
 */
package org.dalvolor.b2.settings.preference

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageButton

import androidx.preference.DialogPreference
import androidx.preference.PreferenceDialogFragmentCompat
import androidx.preference.PreferenceViewHolder

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import app.backup.BackupRestore
import app.download.PrefsKt
import app.download.PrefsKt.getWebdavAccount
import app.download.PrefsKt.getWebdavPassword
import app.download.PrefsKt.getWebdavUrl
import app.download.PrefsKt.setPrefString

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.dalvolor.b2.R

class WebDavPreference : DialogPreference {
  constructor(context: Context) : super(context) {
    setPositiveButtonText(android.R.string.ok)
    setNegativeButtonText(android.R.string.cancel)
    widgetLayoutResource = R.layout.preference_webdav_btn
    // The test runs only when URL, account and password are all non-empty; if any one is empty,
    // the fixed incomplete-configuration text is shown and no request is made.
    if (getWebdavUrl().isNotEmpty() && getWebdavAccount().isNotEmpty() && getWebdavPassword().isNotEmpty()) {
      // The scope holds only job, so onDetached can cancel it; launch adds the IO dispatcher, and
      // the summary is set back on the main thread because preference views are updated there.
      CoroutineScope(job).launch(Dispatchers.IO) {
        val s1 = BackupRestore.testWebdavConnection(context)
        withContext(Dispatchers.Main) {
          if (context != null) {
            summary = s1
          }
        }
      }
    } else {
      summary = context.getString(R.string.toast_incomplete_configuration)
    }
  }

  var positiveClickListener: ((View) -> Unit)? = null
  var negativeClickListener: ((View) -> Unit)? = null

  /**
   * Inflation from preference XML uses this two-argument form; its setup matches the one-argument
   * constructor.
   */
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    setPositiveButtonText(android.R.string.ok)
    setNegativeButtonText(android.R.string.cancel)
    widgetLayoutResource = R.layout.preference_webdav_btn
    if (getWebdavUrl().isNotEmpty() && getWebdavAccount().isNotEmpty() && getWebdavPassword().isNotEmpty()) {
      CoroutineScope(job).launch(Dispatchers.IO) {
        val s1 = BackupRestore.testWebdavConnection(context)
        withContext(Dispatchers.Main) {
          if (context != null) {
            summary = s1
          }
        }
      }
    } else {
      summary = context.getString(R.string.toast_incomplete_configuration)
    }
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    setPositiveButtonText(android.R.string.ok)
    setNegativeButtonText(android.R.string.cancel)
    widgetLayoutResource = R.layout.preference_webdav_btn
    if (getWebdavUrl().isNotEmpty() && getWebdavAccount().isNotEmpty() && getWebdavPassword().isNotEmpty()) {
      CoroutineScope(job).launch(Dispatchers.IO) {
        val s1 = BackupRestore.testWebdavConnection(context)
        withContext(Dispatchers.Main) {
          if (context != null) {
            summary = s1
          }
        }
      }
    } else {
      summary = context.getString(R.string.toast_incomplete_configuration)
    }
  }

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
    context,
    attrs,
    defStyleAttr,
    defStyleRes,
  ) {
    setPositiveButtonText(android.R.string.ok)
    setNegativeButtonText(android.R.string.cancel)
    widgetLayoutResource = R.layout.preference_webdav_btn
    if (getWebdavUrl().isNotEmpty() && getWebdavAccount().isNotEmpty() && getWebdavPassword().isNotEmpty()) {
      CoroutineScope(job).launch(Dispatchers.IO) {
        val s1 = BackupRestore.testWebdavConnection(context)
        withContext(Dispatchers.Main) {
          if (context != null) {
            summary = s1
          }
        }
      }
    } else {
      summary = context.getString(R.string.toast_incomplete_configuration)
    }
  }

  override fun onBindViewHolder(holder: PreferenceViewHolder) {
    super.onBindViewHolder(holder)
    // Each button is optional in the widget layout; the safe call skips an id that is missing.
    holder.itemView.findViewById<ImageButton>(R.id.preference_webdav_btn_1)?.setOnClickListener(WebDavButtonListener(this, 0))
    holder.itemView.findViewById<ImageButton>(R.id.preference_webdav_btn_2)?.setOnClickListener(WebDavButtonListener(this, 1))
  }

  override fun onDetached() {
    // Cancelling stops a connection test that is still pending, so its summary is not written
    // after the preference leaves the screen.
    job.cancel()
    super.onDetached()
  }

  class WebDavDialogFragment : PreferenceDialogFragmentCompat() {
    var urlInput: TextInputEditText? = null
    var accountInput: TextInputEditText? = null
    var passwordInput: TextInputEditText? = null

    public override fun onCreateDialogView(context: Context): View {
      val view = View.inflate(context, R.layout.dialog_webdav, null)

      // The three layouts are asserted present, while the inputs stay nullable and are read later
      // in onDialogClosed.
      val urlLayout = view.findViewById<TextInputLayout>(R.id.dialog_webdav_url_layout)!!
      val accountLayout = view.findViewById<TextInputLayout>(R.id.dialog_webdav_account_layout)!!
      val passwordLayout = view.findViewById<TextInputLayout>(R.id.dialog_webdav_password_layout)!!
      urlInput = view.findViewById(R.id.dialog_webdav_url_inputBox)
      accountInput = view.findViewById(R.id.dialog_webdav_account_inputBox)
      passwordInput = view.findViewById(R.id.dialog_webdav_password_inputBox)

      urlLayout.hint = getString(R.string.setting_title_webdav_url)
      accountLayout.hint = getString(R.string.setting_title_webdav_account)
      passwordLayout.hint = getString(R.string.setting_title_webdav_password)

      // The fields start from the stored values, so confirming without edits saves them unchanged.
      urlInput?.setText(getWebdavUrl())
      accountInput?.setText(getWebdavAccount())
      passwordInput?.setText(getWebdavPassword())

      return view
    }

    override fun onDialogClosed(positiveResult: Boolean) {
      // Cancel or dismiss discards the edits; the summary is left as it is, since the connection
      // test runs only when a preference is constructed.
      if (positiveResult) {
        setPrefString(PrefsKt.app.getString(R.string.sp_webdav_url), urlInput?.text.toString())
        setPrefString(PrefsKt.app.getString(R.string.sp_webdav_account), accountInput?.text.toString())
        setPrefString(PrefsKt.app.getString(R.string.sp_webdav_password), passwordInput?.text.toString())
      }
    }
  }

  /**
   * Though declared last, this is initialized before any constructor body runs, because Kotlin
   * runs property initializers right after the super call.
   */
  val job = Job()

}
