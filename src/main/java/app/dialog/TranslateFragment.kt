package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.ActionClickListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import org.dalvolor.b2.R

/**
 * The translate sheet: the text typed in goes to the translation service when the button is
 * tapped (app.ui.ActionClickListener kind 4 runs translateText), and the result shows below.
 */
class TranslateFragment : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_translate, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val input = view.findViewById<TextInputEditText>(R.id.translate_input)
        val result = view.findViewById<MaterialTextView>(R.id.translate_result)
        view.findViewById<View>(R.id.translate_button).setOnClickListener(ActionClickListener(input, result, this))
    }
}
