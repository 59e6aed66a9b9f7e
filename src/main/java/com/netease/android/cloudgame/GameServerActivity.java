/*
 * Shows one game's server channels in a three-column grid and launches the channel the user picks.
 * onCreate reads a GameInfo and a "game_type" string from the intent, fills the name, type label
 * and rounded logo, and hands model.channels to ServerAdapter. Each ServerViewHolder switches the
 * large logo to its channel's logo when it gains focus, and a click on its name goes to startGame.
 * startGame posts a launch event with that channel's gameCode and closes the screen. serverType is
 * set in onCreate and read later by loadGameLogo and startGame, so both rely on onCreate having
 * run.
 */
package com.netease.android.cloudgame;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.netease.android.cloudgame.tv.R;
import com.netease.android.cloudgame.play.view.GameStartView;
import com.netease.cloudgame.tv.support.BaseActivity;
import com.netease.cloudgame.tv.support.GameInfo;
import com.netease.cloudgame.tv.support.ResourceUtils;

import java.util.List;

public class GameServerActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.gamePic)
    protected ImageView mGamePic;
    @BindView(R.id.gameType)
    protected TextView mGameType;

    @BindView(R.id.gameName)
    protected TextView gameName;

    /**
     * "mobile" selects the mobile label and the d14 corner radius; any other value, including null
     * when the extra is absent, gets the PC label and the d1_7 radius.
     */
    private String serverType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game_server);
        ButterKnife.bind(this);

        // The game detail arrives under "game_detail", put there by start() or the launch flow's route; opening this
        // activity through any other intent leaves the extra null and model unusable.
        GameInfo model = (GameInfo) getIntent().getSerializableExtra("game_detail");

        serverType = getIntent().getStringExtra("game_type");
        // Three columns per row, so seven channels lay out as rows of 3, 3 and 1.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // model.channels must be non-null, because getItemCount calls size() on it.
        mRecyclerView.setAdapter(new ServerAdapter(model.channels));
        gameName.setText(model.name);
        // Calling equals on the literal keeps a null serverType from throwing.
        if ("mobile".equals(serverType)) {
            ((RequestBuilder) Glide.with(this)
                    .load(model.logo)
                    .transform(new RoundedCorners(ResourceUtils.getDimensionPixelSize2(R.dimen.d14))))
                    .into(mGamePic);
            mGameType.setText(getResources().getString(R.string.title_game_mobile));
        } else {
            ((RequestBuilder) Glide.with(this)
                    .load(model.logo)
                    .transform(new RoundedCorners(ResourceUtils.getDimensionPixelSize2(R.dimen.d1_7))))
                    .into(mGamePic);
            mGameType.setText(getResources().getString(R.string.pc));
        }


    }

    /**
     * Repeats onCreate's radius choice but loads the channel's gameLogo, replacing whatever
     * mGamePic shows each time a channel row gains focus.
     */
    private void loadGameLogo(GameInfo.Channel channel) {
        if ("mobile".equals(serverType)) {
            ((RequestBuilder) Glide.with(this)
                    .load(channel.gameLogo)
                    .transform(new RoundedCorners(ResourceUtils.getDimensionPixelSize2(R.dimen.d14))))
                    .into(mGamePic);
        } else {
            ((RequestBuilder) Glide.with(this)
                    .load(channel.gameLogo)
                    .transform(new RoundedCorners(ResourceUtils.getDimensionPixelSize2(R.dimen.d1_7))))
                    .into(mGamePic);
        }
    }


    /**
     * Puts both extras that onCreate reads, so opening the screen through this method gives it a
     * model and a serverType.
     */
    public static void start(Context context, String serverType, GameInfo gameDetailModel) {
        Intent intent = new Intent(context, GameServerActivity.class);
        intent.putExtra("game_detail", gameDetailModel);
        intent.putExtra("game_type", serverType);
        context.startActivity(intent);
    }

    /**
     * Keeps the bound channel so the focus listener on the item view can reach it; channel stays
     * null until bind runs, which onFocusChange checks.
     */
    private class ServerViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener {
        private final TextView serverName;
        private GameInfo.Channel channel;

        ServerViewHolder(View view) {
            super(view);
            serverName = view.findViewById(R.id.game_server_name);
            view.setOnFocusChangeListener(this);
        }

        public void bind(GameInfo.Channel channel) {
            this.channel = channel;
            serverName.setText(channel.channelName);
            // The click listener sits on the name TextView, while the focus listener sits on the
            // whole item view.
            serverName.setOnClickListener(v -> onServerClick(channel, v));
        }

        private void onServerClick(GameInfo.Channel channel, View v) {
            String gameCode = channel.gameCode;
            startGame(gameCode);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only gaining focus reloads the logo, so after focus leaves the grid the last focused
            // channel's logo stays shown.
            if (hasFocus && channel != null) {
                loadGameLogo(channel);
            }
        }
    }


    /**
     * Holds the list it was given and indexes into it directly, so the position passed to
     * onBindViewHolder must be below channels.size().
     */
    private class ServerAdapter extends RecyclerView.Adapter<ServerViewHolder> {
        private List<GameInfo.Channel> channels;

        ServerAdapter(List<GameInfo.Channel> channels) {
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
        // serverType goes with the gameCode into the launch event, and finish() then closes this
        // screen right after posting.
        GameStartView.postLaunchEvent(gameCode, serverType, false);
        finish();
    }

}
