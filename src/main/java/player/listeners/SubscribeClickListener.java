package player.listeners;

import android.view.View;
import android.webkit.URLUtil;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.dalvolor.b2.R;

import app.ui.DownloadFilterCoroutineKt;
import app.ui.FilterListFragment;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * OK button of the "subscribe to online rules" dialog (filter list screen): a valid URL is
 * downloaded in the background by downloadFilter, which stores the list, adds the subscription and
 * closes the dialog; an invalid one is reported on the input field and the dialog stays open.
 */
public final class SubscribeClickListener implements View.OnClickListener {

	public final TextInputEditText editText;
	public final FilterListFragment fragment;
	public final TextInputLayout editTextLayout;
	public final AlertDialog dialog;

	public SubscribeClickListener(TextInputEditText editText, FilterListFragment fragment, TextInputLayout editTextLayout, AlertDialog dialog) {
		this.editText = editText;
		this.fragment = fragment;
		this.editTextLayout = editTextLayout;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		String url = editText.getText() == null ? "" : editText.getText().toString().trim();
		if (!URLUtil.isNetworkUrl(url)) {
			editTextLayout.setError(fragment.getString(R.string.toast_invalid_url));
			return;
		}
		editTextLayout.setError(null);
		BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), Dispatchers.getIO(), CoroutineStart.DEFAULT,
				(scope, continuation) -> DownloadFilterCoroutineKt.downloadFilter(url, fragment, dialog, continuation));
	}
}
