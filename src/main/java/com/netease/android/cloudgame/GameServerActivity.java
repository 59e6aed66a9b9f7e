package com.netease.android.cloudgame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.json.converter.JsonConverter;
import com.bumptech.glide.c_2;
import com.bumptech.glide.i;
import com.bumptech.glide.load.d.a.t;
import com.netease.android.cloudgame.model.GameDetailModel;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.utils.DimenUtils;
import com.netease.android.cloudgame.view.GameStartView;

import java.util.List;

/**
 * Shows the server channels of one game in a three-column grid; focusing a channel swaps the
 * header logo to that channel's logo, and clicking it starts the game and closes this screen.
 */
public class GameServerActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.gamePic)
    protected ImageView mGamePic;
    @BindView(R.id.gameType)
    protected TextView mGameType;

    @BindView(R.id.gameName)
    protected TextView gameName;

    private String serverType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game_server);
        ButterKnife.bind(this);

        // The model arrives as JSON under "game_detail", written by start(); opening this activity
        // through any other intent leaves the extra null and model unusable.
        GameDetailModel model = new JsonConverter().fromJson(getIntent().getStringExtra("game_detail"), GameDetailModel.class);

        serverType = getIntent().getStringExtra("game_type");
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(new ServerAdapter(model.channels));
        gameName.setText(model.name);
        // Only the exact string "mobile" picks the mobile logo dimension and title; any other
        // value, including null, falls to the PC branch.
        if ("mobile".equals(serverType)) {
            ((i) c_2.a(this)
                    .a(model.logo)
                    .a(new t(DimenUtils.getDimen(R.dimen.d14))))
                    .a(mGamePic);
            mGameType.setText(getResources().getString(R.string.title_game_mobile));
        } else {
            ((i) c_2.a(this)
                    .a(model.logo)
                    .a(new t(DimenUtils.getDimen(R.dimen.d1_7))))
                    .a(mGamePic);
            mGameType.setText(getResources().getString(R.string.pc));
        }


    }

    /**
     * Same dimension rule as onCreate, keyed on serverType, so a channel logo matches the game
     * logo it replaces.
     */
    private void loadGameLogo(GameDetailModel.Channel channel) {
        if ("mobile".equals(serverType)) {
            ((i) c_2.a(this)
                    .a(channel.gameLogo)
                    .a(new t(DimenUtils.getDimen(R.dimen.d14))))
                    .a(mGamePic);
        } else {
            ((i) c_2.a(this)
                    .a(channel.gameLogo)
                    .a(new t(DimenUtils.getDimen(R.dimen.d1_7))))
                    .a(mGamePic);
        }
    }


    /**
     * Entry point that fixes the extra keys; keep them in step with the reads in onCreate.
     */
    public static void start(Context context, String serverType, GameDetailModel gameDetailModel) {
        Intent intent = new Intent(context, GameServerActivity.class);
        JsonConverter gson = new JsonConverter();
        String gameDetail = gson.toJson(gameDetailModel);
        intent.putExtra("game_detail", gameDetail);
        intent.putExtra("game_type", serverType);
        context.startActivity(intent);
    }

    private class ServerViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener {
        private final TextView serverName;
        private GameDetailModel.Channel channel;

        ServerViewHolder(View view) {
            super(view);
            serverName = view.findViewById(R.id.game_server_name);
            // The focus listener sits on the item root, while the click listener in bind sits on
            // the name view.
            view.setOnFocusChangeListener(this);
        }

        public void bind(GameDetailModel.Channel channel) {
            this.channel = channel;
            serverName.setText(channel.channelName);
            // The lambda captures the channel passed to this bind, so a recycled holder starts
            // whatever it was last bound to.
            serverName.setOnClickListener(v -> onServerClick(channel, v));
        }

        private void onServerClick(GameDetailModel.Channel channel, View v) {
            String gameCode = channel.gameCode;
            startGame(gameCode);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // channel is null until the first bind, so focus arriving before binding loads
            // nothing.
            if (hasFocus && channel != null) {
                loadGameLogo(channel);
            }
        }
    }


    private class ServerAdapter extends RecyclerView.Adapter<ServerViewHolder> {
        private List<GameDetailModel.Channel> channels;

        ServerAdapter(List<GameDetailModel.Channel> channels) {
            this.channels = channels;
        }

        @Override
        public ServerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_game_server_item, parent, false);
            return new ServerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ServerViewHolder holder, int position) {
            holder.bind(channels.get(position));
        }

        @Override
        public int getItemCount() {
            return channels.size();
        }
    }

    private void startGame(String gameCode) {
        GameStartView.startGame(gameCode, false);
        // The activity closes right after the start request, so going back skips the server list.
        finish();
    }

}
