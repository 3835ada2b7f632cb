/*
 * Shows episodes in a bottom sheet as a five-column grid. Callers set the listener and call
 * setEpisodes before the view exists, and onViewCreated then builds the adapter from that stored
 * state and fills it. When a selection index was given, the grid marks that item and scrolls to
 * it, and a click closes the sheet before reaching the listener. Otherwise clicks go straight to
 * the listener. The dialog ignores touches outside it and, through BottomSheetShowListener, cannot
 * be dragged away.
 */
package com.zalvetec.app.ui.anime

import android.os.Bundle
import android.support.design.widget.BottomSheetDialogFragment
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.app.Dialog
import com.zalvetec.app.R
import com.zalvetec.app.base.ui.widget.ItemOffsetDecoration
import com.zalvetec.app.repository.remote.model.bean.EpisodeListItem
import com.zalvetec.app.ui.home.SimpleOptionListAdapter
import com.zalvetec.support.component.AppApplication
import com.zalvetec.support.extension.visible
import com.zalvetec.support.ui.ActionListener
import kotlinx.android.synthetic.main.fragment_episode_options.*
import org.jetbrains.anko.dip

class EpisodeOptionsDialogFragment : BottomSheetDialogFragment() {
    var listener: ActionListener? = null
    var hasSelected = false
    private var selectedIndex = 0
    private lateinit var adapter: SimpleOptionListAdapter<EpisodeListItem>
    private val episodes = arrayListOf<EpisodeListItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_episode_options, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        updateList()
    }

    private fun setupRecyclerView() {
        iv_close.setOnClickListener { dismiss() }
        recyclerView.layoutManager = GridLayoutManager(activity, 5)
        adapter = SimpleOptionListAdapter<EpisodeListItem>(requireActivity())
        if (hasSelected) {
            adapter.setDefaultViewId(R.id.bottom_sheet_item_episode)
            // Picking an episode closes the sheet before forwarding the click
            adapter.setActionListener(object : ActionListener {
                override fun onClickAction(view: View) {
                    dismiss()
                    listener?.onClickAction(view)
                }
            })
        } else {
            // The listener's current value is handed over here, so in this branch a listener
            // assigned after the view is created does not reach the adapter; the branch above
            // reads it at click time.
            adapter.setActionListener(listener)
        }
        recyclerView.addItemDecoration(ItemOffsetDecoration(resources.getDimensionPixelSize(R.dimen.item_offset_8dp)))
        adapter.setSelectable(hasSelected)
        adapter.setSelectedPosition(selectedIndex)
        recyclerView.adapter = adapter
    }

    /**
     * A selectedIndex of -1 means no selection. For example, setEpisodes(list, 3) sets hasSelected
     * and index 3, while a later call with -1 keeps that earlier selection. A null list leaves
     * episodes empty.
     */
    fun setEpisodes(list: List<EpisodeListItem>?, selectedIndex: Int = -1) {
        if (selectedIndex != -1) {
            this.hasSelected = true
            this.selectedIndex = selectedIndex
        }
        this.episodes.clear()
        if (list != null) {
            this.episodes += list
        }
    }


    private fun updateList() {
        // Long lists get a fixed height so the sheet stays compact
        if (episodes.size > 15) {
            recyclerView.layoutParams.height = AppApplication.applicationContext().dip(148)
        } else {
            recyclerView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        this.adapter.setAll(this.episodes)
        recyclerView.visible()
        if (hasSelected) {
            recyclerView.smoothScrollToPosition(selectedIndex)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.run {
            setCanceledOnTouchOutside(false)
            setOnShowListener(BottomSheetShowListener(this))
        }
        return dialog
    }
}
