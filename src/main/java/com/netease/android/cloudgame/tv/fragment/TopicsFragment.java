/*
 * Inflates the topics layout, binds its category and game lists, and starts a topics request every
 * time onCreateView runs. The inflated root is kept across calls and detached from any earlier
 * parent before it is returned. loadTopics builds a GET request for the topics endpoint, adds a
 * game_type parameter, attaches a callback and binds the request to this fragment before executing
 * it.
 */
package com.netease.android.cloudgame.tv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.android.cloudgame.model.TopicsModel;
import com.netease.android.cloudgame.tv.R;
import com.netease.cloudgame.tv.support.RequestCallback;
import com.netease.cloudgame.tv.support.GetRequest;
import com.netease.cloudgame.tv.support.BaseFragment;
import com.netease.cloudgame.tv.support.UrlBuilder;

import org.json.JSONObject;

public class TopicsFragment extends BaseFragment {

    @BindView(R.id.categoryList)
    protected RecyclerView mCategoryList;

    @BindView(R.id.gameList)
    protected RecyclerView mGameList;

    /**
     * Kept across onCreateView calls so the same layout is reused; a view with a parent cannot be
     * added to another, hence the detach below.
     */
    private View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_topics, container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        ButterKnife.bind(this, rootView);
        loadTopics();
        // The superclass's onCreateView runs after binding and loading, and its return value is
        // ignored in favour of rootView.
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    private void loadTopics() {
        // The anonymous subclass's instance initializer adds the game_type parameter before
        // setCallback and execute run.
        new GetRequest<TopicsModel>(UrlBuilder.build("/api/v1/topics")) {
            {
                addParam("game_type", "");
            }
        }
                .setCallback(new RequestCallback<TopicsModel>() {
                    @Override
                    public void onSuccess(@NonNull TopicsModel obj) {

                    }

                    @Override
                    public void onFailure(int code, String msg, @Nullable JSONObject jo) {

                    }
                })
                .bindTo(this)
                .execute();
    }
}
