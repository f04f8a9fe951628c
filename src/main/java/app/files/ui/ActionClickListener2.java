package app.files.ui;

import android.view.View;

// Runs one of the host's four click actions, chosen by actionIndex.
public final class ActionClickListener2 implements View.OnClickListener {
    public final int actionIndex;
    public final FileActionHost host;

    public ActionClickListener2(FileActionHost fileActionHost, int i) {
        this.actionIndex = i;
        this.host = fileActionHost;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Indexes 0 to 2 pick the first to third action. Any other value, including a negative
        // one, runs the fourth. A null action is ignored.
        switch (this.actionIndex) {
            case 0:
                FileActionHost fileActionHost = this.host;
                z.d_2.k(fileActionHost, "this$0");
                o6.a_2<d6.l_2> action = fileActionHost.firstAction;
                if (action != null) {
                    action.invoke();
                    return;
                }
                return;
            case 1:
                FileActionHost fileActionHost2 = this.host;
                z.d_2.k(fileActionHost2, "this$0");
                o6.a_2<d6.l_2> action2 = fileActionHost2.secondAction;
                if (action2 != null) {
                    action2.invoke();
                    return;
                }
                return;
            case 2:
                FileActionHost fileActionHost3 = this.host;
                z.d_2.k(fileActionHost3, "this$0");
                o6.a_2<d6.l_2> action3 = fileActionHost3.thirdAction;
                if (action3 != null) {
                    action3.invoke();
                    return;
                }
                return;
            default:
                FileActionHost fileActionHost4 = this.host;
                z.d_2.k(fileActionHost4, "this$0");
                o6.a_2<d6.l_2> action4 = fileActionHost4.fourthAction;
                if (action4 != null) {
                    action4.invoke();
                    return;
                }
                return;
        }
    }
}
