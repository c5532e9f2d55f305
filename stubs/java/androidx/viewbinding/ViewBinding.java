// Stand-in for androidx.viewbinding (not served at the version Balloon names): the interface its bindings implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
