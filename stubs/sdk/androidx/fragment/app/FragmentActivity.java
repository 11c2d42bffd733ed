// Stand-in for AndroidX's FragmentActivity: a plain Activity (no fragment API is used).
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
