/*
 * Handles the confirm button of file manager dialogs that take a typed name or path. It creates a
 * file or folder inside the fragment's currentPath, or jumps to a typed location, then reloads the
 * listing through loadData and closes the dialog. Bad input instead leaves the dialog open and
 * sets an error on the TextInputLayout. Only the two constructors assign the fields, and both give
 * them non-null values, which the non-null assertions in onClick rely on.
 */
package app.ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.io.File
import java.io.IOException
import org.dalvolor.b2.R

class FolderActionListener : View.OnClickListener {
    private var input: TextInputEditText? = null
    private var fragment: FileManagerFragment? = null
    private var inputLayout: TextInputLayout? = null
    private var dialog: AlertDialog? = null
    // 0: create a file, 1: create a folder, 2: open the typed path
    private var mode: Int = 0

    /**
     * This constructor always selects mode 2, and its parameter order puts inputLayout before
     * fragment, unlike the other constructor.
     */
    constructor(
        input: TextInputEditText,
        inputLayout: TextInputLayout,
        fragment: FileManagerFragment,
        dialog: AlertDialog
    ) {
        this.mode = 2
        this.input = input
        this.inputLayout = inputLayout
        this.fragment = fragment
        this.dialog = dialog
    }

    /**
     * Mode 0 creates a file and mode 1 creates a folder; any other value falls through to path
     * navigation.
     */
    constructor(
        input: TextInputEditText,
        fragment: FileManagerFragment,
        inputLayout: TextInputLayout,
        dialog: AlertDialog,
        mode: Int
    ) {
        this.mode = mode
        this.input = input
        this.fragment = fragment
        this.inputLayout = inputLayout
        this.dialog = dialog
    }

    override fun onClick(view: View) {
        when (this.mode) {
            0 -> {
                val newFileName: String = input!!.getText().toString().trim()
                val newFile: File = File(fragment!!.currentPath, newFileName)
                // An empty name and an existing name both lead to the already-exists error, so an
                // empty field also gets that message.
                if (newFileName.isNotEmpty() && !newFile.exists()) {
                    input!!.clearFocus()
                    val imm = input!!.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // The keyboard is hidden before the file is created, so it stays hidden even
                    // if creation fails and the dialog stays open.
                    imm.hideSoftInputFromWindow(input!!.getWindowToken(), 0)
                    try {
                        // An IOException sets an error and returns before the reload and dismiss,
                        // leaving the dialog up for another try.
                        newFile.createNewFile()
                    } catch (e: IOException) {
                        inputLayout!!.setError(fragment!!.getString(R.string.toast_fill_in_correctly))
                        return
                    }
                    fragment!!.loadData(fragment!!.currentPath)
                    dialog!!.dismiss()
                } else {
                    inputLayout!!.setError(fragment!!.getString(R.string.toast_already_exist))
                }
            }

            1 -> {
                val newFolderName: String = input!!.getText().toString().trim()
                val newFolder: File = File(fragment!!.currentPath, newFolderName)
                if (newFolderName.isNotEmpty() && !newFolder.exists()) {
                    input!!.clearFocus()
                    val imm = input!!.getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(input!!.getWindowToken(), 0)
                    // mkdirs also creates missing parents, so a name such as "a/b" makes two
                    // nested folders. Its result is not checked, and the list reloads either way.
                    newFolder.mkdirs()
                    fragment!!.loadData(fragment!!.currentPath)
                    dialog!!.dismiss()
                } else {
                    inputLayout!!.setError(fragment!!.getString(R.string.toast_already_exist))
                }
            }

            else -> {
                val path: String = input!!.getText().toString().trim()
                if (path.isEmpty()) {
                    inputLayout!!.setError(fragment!!.getString(R.string.toast_fill_in_correctly))
                } else {
                    // A path that does not exist is not a directory either, so it also opens its
                    // parent: "/x/y.txt" loads "/x" whether or not the file exists.
                    var isFolder: Boolean = File(path).isDirectory()
                    var dirPath: String? = path
                    // A path that is not a directory opens its parent
                    if (!isFolder) {
                        dirPath = File(path).parent
                    }
                    // A path with no parent, such as a bare "y.txt", is loaded as typed.
                    if (dirPath == null) {
                        dirPath = path
                    }
                    fragment!!.loadData(dirPath)
                    dialog!!.dismiss()
                }
            }
        }
    }
}
