/*
 * Dialog button listener that delivers a stored Message to its Handler. Each type value takes the
 * same path: the message is sent if it is not null, and the clicked dialog and button index are
 * ignored.
 */
package app.browser;

import android.content.DialogInterface;
import android.os.Message;

public final class MessageClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Message message;

    public MessageClickListener(Message message, int type) {
        this.type = type;
        this.message = message;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 0: {
                Message message = this.message;
                if (message != null) {
                    message.sendToTarget();
                }
                return;
            }
            default: {
                Message message = this.message;
                if (message != null) {
                    message.sendToTarget();
                }
                return;
            }
        }
    }
}
