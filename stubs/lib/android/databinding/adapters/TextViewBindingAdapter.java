// Stand-in for the data binding runtime's TextViewBindingAdapter: only the members this app calls.
package android.databinding.adapters;

import android.widget.TextView;

public class TextViewBindingAdapter {
    public static void setText(TextView view, CharSequence text) {
        // This always sets the text, while the library skips the call when the text is unchanged.
        view.setText(text);
    }
}
