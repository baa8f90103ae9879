package lorbenex.app.android.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * EditText 右侧的清空按钮: shown while the field holds text; tapping it empties the field.
 */
public class DeleteclearContent {
    private static final Map<EditText, Boolean> watched = new WeakHashMap<>();

    public static void clearContent(final EditText editText, final ImageView ivDelete) {
        ivDelete.setVisibility(TextUtils.isEmpty(editText.getText()) ? View.GONE : View.VISIBLE);
        ivDelete.setOnClickListener(v -> editText.setText(""));
        // Callers may call this on every change; the watcher is added once per field.
        if (watched.put(editText, Boolean.TRUE) != null) {
            return;
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ivDelete.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
