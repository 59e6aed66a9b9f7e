/*
 * Shows a six-column grid of games fetched from the games endpoint and starts a game when a tile
 * is clicked. loadGames sends the request, and the loading flag keeps only one request running at
 * a time. A success refills games, which the adapter reads, and passes the list to the presenter;
 * a failure before any success shows a retry placeholder that calls loadGames again. onViewCreated
 * must run first, since it sets up the grid, binds the adapter to the presenter and registers for
 * bus events, and onDestroyView undoes the registration. Later loads start when the page becomes
 * visible with no data yet, or when it is shown more than ten minutes after the last success.
 */
package com.netease.android.cloudgame.tv.fragment

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.netease.android.cloudgame.commonui.presenter.AbstractListDataPresenter
import com.netease.android.cloudgame.event.EventBusFactory
import com.netease.android.cloudgame.event.Subscribe
import com.netease.android.cloudgame.model.GameItemModel
import com.netease.android.cloudgame.play.view.GameStartView
import com.netease.android.cloudgame.tv.R
import com.netease.cloudgame.tv.support.ApiCallback
import com.netease.cloudgame.tv.support.GetRequest
import com.netease.cloudgame.tv.support.ApiVersionHelper
import com.netease.cloudgame.tv.support.BaseFragment
import com.netease.cloudgame.tv.support.BusEvent
import com.netease.cloudgame.tv.support.CGApp
import com.netease.cloudgame.tv.support.DialogManager
import com.netease.cloudgame.tv.support.ErrorCallback
import com.netease.cloudgame.tv.support.FragmentMoreGameBinding
import com.netease.cloudgame.tv.support.GameAdapter
import com.netease.cloudgame.tv.support.GameListUtils
import com.netease.cloudgame.tv.support.ListenerRegistry
import com.netease.cloudgame.tv.support.Logger
import com.netease.cloudgame.tv.support.ReservedStub
import com.netease.cloudgame.tv.support.SpUtils
import com.netease.cloudgame.tv.support.SpacingItemDecoration
import com.netease.cloudgame.tv.support.UrlBuilder
import com.netease.cloudgame.tv.support.ViewUtils
import org.json.JSONObject

class MoreGameFragment : BaseFragment(), ListenerRegistry.PageVisibilityListener {
    /**
     * Assigned in onCreateView; reading it earlier throws, because it is lateinit.
     */
    private lateinit var viewBinding: FragmentMoreGameBinding
    private var gameAdapter: GameAdapter? = null
    private val games = mutableListOf<GameItemModel>()
    private val presenter = GamePresenter()
    /**
     * loading blocks overlapping requests, and loaded records that a request has succeeded at
     * least once. loaded decides whether an error shows the retry placeholder and whether a
     * visibility change starts a load.
     */
    private var loading = false
    private var loaded = false
    /**
     * SystemClock.elapsedRealtime() of the last successful load. While it is 0, the age check in
     * setUserVisibleHint compares against the time since boot.
     */
    private var lastRefreshTime = 0L

    private fun loadGames() {
        if (loading) {
            return
        }
        loading = true
        // The endpoint path depends on ApiVersionHelper.isApiV2(), and both paths go through
        // UrlBuilder.build.
        val request = GameListRequest(UrlBuilder.build(if (ApiVersionHelper.isApiV2()) "/api/v2/games" else "/api/v1/games"))
        request
            .addParam("tags", "ntease_cloud")
            .setSuccessCallback(object : ApiCallback<List<GameItemModel>> {
                override fun onSuccess(data: List<GameItemModel>) {
                    loading = false
                    loaded = true
                    // Emptiness is judged on the list as received, before filterItems runs below.
                    if (data.isEmpty()) {
                        viewBinding.placeHolder.showPlaceholder(activity, R.drawable.pic_empty, R.string.home_cloud_pc_empty_message, false)
                    } else {
                        viewBinding.placeHolder.hide(activity)
                    }
                    lastRefreshTime = SystemClock.elapsedRealtime()
                    Logger.info("MoreGameFragment", "game list size is ${data.size}")
                    GameListUtils.filterItems(data)
                    // games is the same list object the adapter was built with, so it is refilled
                    // in place rather than replaced.
                    games.clear()
                    games.addAll(data)
                    presenter.updateList(data)
                }
            }).setErrorCallback(object : ErrorCallback {
                    override fun onError(code: Int, msg: String?, obj: JSONObject?) {
                        loading = false
                        // Once a load has succeeded, later failures change nothing on screen and
                        // the existing grid stays.
                        if (!loaded) {
                            viewBinding.placeHolder.showPlaceholder(activity, R.drawable.pic_error, R.string.retry_tips, true)
                            viewBinding.placeHolder.setOnButtonClickListener(View.OnClickListener {
                                loadGames()
                            })
                        }
                    }
                }).bindTo(this).execute()
    }

    override fun onPageVisibilityChanged(visibility: Boolean) {
        // Loads start here only until the first success. After that, reloads come from the age
        // check in setUserVisibleHint.
        if (!loaded && visibility) {
            loadGames()
        }
    }

    @Subscribe("msg_game_status_change")
    fun on(event: BusEvent) {
        // Status events whose value is a ReservedStub are ignored. Any other value redraws the
        // whole grid rather than a single item.
        if (event.value is ReservedStub) return
        viewBinding.viewHomeGridRecycler.adapter?.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = FragmentMoreGameBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroyView() {
        // Unregisters before the view is destroyed, so bus events stop reaching the grid of a
        // destroyed view.
        EventBusFactory.GLOBAL.unregister(this)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.attachLifecycle(viewLifecycleOwner)
        EventBusFactory.GLOBAL.register(this)

        with(viewBinding) {
            with(viewHomeGridRecycler) {
                setHasFixedSize(true)
                itemAnimator = null
                // Six columns per row, with a fixed size and no item animations.
                layoutManager = GridLayoutManager(context, 6)
                gameAdapter = GameAdapter(games, true, "cloud").also {
                    it.setOnItemClickListener(GameItemClickListener)
                }
                gameAdapter?.let {
                    presenter.bindAdapter(it)
                }
                // Stable ids are enabled before the adapter is attached, because RecyclerView
                // rejects this change once the adapter has observers.
                gameAdapter?.setHasStableIds(true)
                adapter = gameAdapter
                addItemDecoration(SpacingItemDecoration().setSpacing(ViewUtils.getDimenPixel(R.dimen.d30), 0))
            }
        }

        loadGames()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Reload when the list is older than ten minutes
            if (SystemClock.elapsedRealtime() - lastRefreshTime > 10 * 60 * 1000) {
                loadGames()
            }
            // The intro dialog is shown only once
            if (!SpUtils.getBoolean(CGApp.application, "cloud_pc_intro_shown", false)) {
                activity?.let {
                    DialogManager.createAlertDialog(
                        it, ViewUtils.getString(R.string.cloud_pc_intro_title),
                        ViewUtils.getString(R.string.cloud_pc_intro_content),
                        ViewUtils.getString(R.string.common_i_know), null
                    ).show()
                    // The flag is written right after show(), so the dialog appears only once,
                    // even if it is dismissed without pressing its button.
                    SpUtils.putBoolean(CGApp.application, "cloud_pc_intro_shown", true)
                }
            }
        }
    }

    private class GameListRequest(url: String) : GetRequest<List<GameItemModel>>(url)

    private class GamePresenter : AbstractListDataPresenter<GameItemModel>() {
        /**
         * Items with the same gameCode count as the same entry, and two null items also match.
         */
        override fun areItemsTheSame2(oldItem: GameItemModel?, newItem: GameItemModel?): Boolean {
            return oldItem?.gameCode == newItem?.gameCode
        }

        /**
         * Only these six fields decide whether a kept item counts as changed. A change in any
         * other field is not detected as a content change.
         */
        override fun areContentsTheSame2(oldItem: GameItemModel?, newItem: GameItemModel?): Boolean {
            return oldItem?.name == newItem?.name
                    && oldItem?.cover == newItem?.cover
                    && oldItem?.logo == newItem?.logo
                    && oldItem?.supportRemoteStick == newItem?.supportRemoteStick
                    && oldItem?.gameFree == newItem?.gameFree
                    && oldItem?.supportPhysicalGamepad == newItem?.supportPhysicalGamepad
        }
    }

    /**
     * A stateless singleton that launches the clicked game by its code and type, passing true as
     * the third argument.
     */
    private object GameItemClickListener : GameAdapter.OnItemClickListener {
        override fun onItemClick(data: GameItemModel) {
            GameStartView.postLaunchEvent(data.gameCode, data.gameType, true)
        }
    }
}
