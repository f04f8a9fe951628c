/*
 * Handles taps on a row of on-screen keys that edit the SearchFragment's `suggestions` text field:
 * inserting a label's text at the cursor, moving the cursor, clearing it, submitting it or
 * dismissing the screen. Each listener is built with one actionId, and every click runs only that
 * branch, reading the field and the labels through owner.binding at click time. Most branches
 * assert with !! that binding and the field exist, so a click after the binding is gone throws
 * NullPointerException. Submitting hands the trimmed text to owner.submitQuery, and dismissing
 * pops the activity's fragment back stack and hides the soft keyboard.
 */
package app.ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * actionId picks the branch in onClick: ids 0–4 and 10 insert the text of the matching labelN, 5
 * and 6 move the cursor, 7 clears, 8 submits, 9 dismisses, and any other id inserts labelDefault's
 * text.
 */
class EditTextActionListener(
    val owner: SearchFragment,
    val actionId: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (actionId) {
            0 -> {
                // The selection bounds are read before any setSelection call, so the replace below
                // always uses the original range even when the cursor is moved to the end first.
                var start = owner.binding?.suggestions?.selectionStart!!
                val end = owner.binding?.suggestions?.selectionEnd!!
                val length = owner.binding?.suggestions?.length()!!
                if (end == length) {
                    owner.binding?.suggestions?.setSelection(length)
                }
                
                // Replacing start..end covers both cases: a collapsed cursor gets an insertion and
                // a selected range is overwritten, e.g. "abc" with the cursor at 2 and label "x"
                // becomes "abxc", while selecting "bc" (1..3) gives "ax".
                owner.binding?.suggestions?.let { edit ->
                    edit.text?.let {
                        it.replace(start, end, owner.binding?.label0?.text.toString())
                    }
                }
                
            }
            1 -> {
                // Same insert as id 0, using label1's text.
                var start = owner.binding?.suggestions?.selectionStart!!
                val end = owner.binding?.suggestions?.selectionEnd!!
                val length = owner.binding?.suggestions?.length()!!
                if (end == length) {
                    owner.binding?.suggestions?.setSelection(length)
                }
                
                owner.binding?.suggestions?.let { edit ->
                    edit.text?.let {
                        it.replace(start, end, owner.binding?.label1?.text.toString())
                    }
                }
                
            }
            2 -> {
                // Same insert as id 0, using label2's text.
                var start = owner.binding?.suggestions?.selectionStart!!
                val end = owner.binding?.suggestions?.selectionEnd!!
                val length = owner.binding?.suggestions?.length()!!
                if (end == length) {
                    owner.binding?.suggestions?.setSelection(length)
                }
                
                owner.binding?.suggestions?.let { edit ->
                    edit.text?.let {
                        it.replace(start, end, owner.binding?.label2?.text.toString())
                    }
                }
                
            }
            3 -> {
                // Same insert as id 0, using label3's text.
                var start = owner.binding?.suggestions?.selectionStart!!
                val end = owner.binding?.suggestions?.selectionEnd!!
                val length = owner.binding?.suggestions?.length()!!
                if (end == length) {
                    owner.binding?.suggestions?.setSelection(length)
                }
                
                owner.binding?.suggestions?.let { edit ->
                    edit.text?.let {
                        it.replace(start, end, owner.binding?.label3?.text.toString())
                    }
                }
                
            }
            4 -> {
                // Same insert as id 0, using label4's text.
                var start = owner.binding?.suggestions?.selectionStart!!
                val end = owner.binding?.suggestions?.selectionEnd!!
                val length = owner.binding?.suggestions?.length()!!
                if (end == length) {
                    owner.binding?.suggestions?.setSelection(length)
                }
                
                owner.binding?.suggestions?.let { edit ->
                    edit.text?.let {
                        it.replace(start, end, owner.binding?.label4?.text.toString())
                    }
                }
                
            }
            5 -> {
                // Moves the cursor one step left, or collapses a selection to its start
                val start = owner.binding?.suggestions?.selectionStart!!
                val end = owner.binding?.suggestions?.selectionEnd!!
                val length = owner.binding?.suggestions?.length()!!
                // For a selection, start + 1 makes the later actual - 1 land on start. Example:
                // selection 2..5 gives cursor 2, cursor at 3 gives 2, and cursor at 0 fails the
                // check below and stays put.
                val actual = if (start != end) start + 1 else start
                if (actual >= 1) {
                    owner.binding?.suggestions?.setSelection(actual - 1)
                }
                
            }
            6 -> {
                // Moves the cursor one step right, or collapses a selection to its end
                val start = owner.binding?.suggestions?.selectionStart!!
                val end = owner.binding?.suggestions?.selectionEnd!!
                val length = owner.binding?.suggestions?.length()!!
                // For a selection, end - 1 makes the later actual + 1 land on end. Example with
                // length 5: selection 1..3 gives cursor 3, and cursor at 4 gives 5.
                val actual = if (start != end) end - 1 else end
                // A collapsed cursor already at the end (5 of 5) fails this check, so it never
                // moves past the text.
                if (actual <= length - 1) {
                    owner.binding?.suggestions?.setSelection(actual + 1)
                }
                
            }
            7 -> {
                // Empties the whole field regardless of the selection, and does nothing if binding
                // is null.
                owner.binding?.suggestions?.let { it.text?.clear() }
                
            }
            8 -> {
                
                // Trimming means input of only spaces counts as empty and takes the dismiss path
                // instead of submitting.
                val text = owner.binding?.suggestions?.text.toString().trim()
                if (text.isEmpty()) {
                    // An empty query behaves exactly like id 9: it leaves the screen instead of
                    // submitting nothing.
                    val parent = owner.activity?.supportFragmentManager
                    parent?.popBackStack()
                    // Focus is cleared before the keyboard is hidden, using the field's window
                    // token; flag 0 hides it without extra conditions.
                    owner.binding?.suggestions!!.let { it0 ->
                        it0.clearFocus()
                        val imm: InputMethodManager =
                            it0.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(
                            it0.windowToken,
                            0
                        )
                    }
                } else {
                    // Only the trimmed text is passed on, so "  cat " is submitted as "cat".
                    owner.submitQuery(text)
                }
                
            }
            9 -> {
                
                // Dismisses unconditionally, whatever the field holds.
                run {
                    val parent = owner.activity?.supportFragmentManager
                    parent?.popBackStack()
                    owner.binding?.suggestions!!.let { it1 ->
                        it1.clearFocus()
                        val imm: InputMethodManager =
                            it1.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(
                            it1.windowToken,
                            0
                        )
                    }
                }
                
            }
            10 -> {
                // Same insert as id 0, using label10's text.
                var start = owner.binding?.suggestions?.selectionStart!!
                val end = owner.binding?.suggestions?.selectionEnd!!
                val length = owner.binding?.suggestions?.length()!!
                if (end == length) {
                    owner.binding?.suggestions?.setSelection(length)
                }
                
                owner.binding?.suggestions?.let { edit ->
                    edit.text?.let {
                        it.replace(start, end, owner.binding?.label10?.text.toString())
                    }
                }
                
            }
            else -> {
                // This branch catches every id not listed above, including negative ones, and
                // inserts labelDefault's text in the same way as id 0.
                var start = owner.binding?.suggestions?.selectionStart!!
                val end = owner.binding?.suggestions?.selectionEnd!!
                val length = owner.binding?.suggestions?.length()!!
                if (end == length) {
                    owner.binding?.suggestions?.setSelection(length)
                }
                
                owner.binding?.suggestions?.let { edit ->
                    edit.text?.let {
                        it.replace(start, end, owner.binding?.labelDefault?.text.toString())
                    }
                }
                
            }
        }
    }
}
