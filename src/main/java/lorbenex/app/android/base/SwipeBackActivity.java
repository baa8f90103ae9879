package lorbenex.app.android.base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of BaseActivity: the AppCompat activity every screen runs on.
 */
public class SwipeBackActivity extends AppCompatActivity {
}
