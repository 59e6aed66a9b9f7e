// Stand-in for androidx.viewbinding (the view-binding runtime, which no reachable registry serves): the one member called.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
