/*
 * A click listener bound to a fixed index; each click is forwarded with that index and the clicked
 * view to an ItemClickCallback.
 */
package com.zalvetec.app.click;

import android.view.View;

public final class IndexedClickListener implements View.OnClickListener {
    final ItemClickCallback callback;
    final int position;

    public IndexedClickListener(ItemClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.callback.onItemClick(this.position, view);
    }

    public interface ItemClickCallback {
        void onItemClick(int index, View view);
    }
}
