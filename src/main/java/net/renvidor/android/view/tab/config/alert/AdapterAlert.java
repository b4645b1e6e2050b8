/*
 * Shows a list of alert sounds with a single-choice check mark and plays a sound when its row is
 * tapped. Each row is an AlertSelectItem; an item whose Uri is null is drawn as a gray, smaller,
 * unclickable label with no check mark. Tapping a playable row clears every item's selected flag,
 * marks that row, redraws the list and plays its Uri on the ring stream. The adapter works on the
 * caller's list directly, so the selection it sets stays visible to the code that passed the list
 * in.
 */
package net.renvidor.android.view.tab.config.alert;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.renvidor.android.R;

public class AdapterAlert extends BaseAdapter {

    Context mContext;
    LayoutInflater mInflater;
    /**
     * The caller's list itself, not a copy; selection flags are written straight into its items.
     */
    ArrayList<AlertSelectItem> mAlertItems;

    public AdapterAlert(Context c, ArrayList<AlertSelectItem> mAlertItems) {
        this.mContext = c;
        this.mAlertItems = mAlertItems;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mAlertItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View v, ViewGroup p) {
        AlertHolder alertHolder;
        if (v == null) {
            // Inflated with a null parent, so the row's root layout parameters are not applied
            // from the list.
            v = mInflater.inflate(R.layout.item_config_alert_select, null);

            alertHolder = new AlertHolder();
            alertHolder.mTitle = (TextView) v.findViewById(R.id.select_alert_title);
            alertHolder.mCheck = (ImageView) v.findViewById(R.id.select_alert_select);

            v.setTag(alertHolder);
        } else {
            alertHolder = (AlertHolder) v.getTag();
        }
        // Recycled rows may still carry a label row's gray, 12sp, hidden-check look, so every row
        // is reset to the default style before being filled.
        holderClear(alertHolder);


        alertHolder.mTitle.setText(mAlertItems.get(position).mTitle);

        // A null Uri marks a non-playable label row.
        if (mAlertItems.get(position).mUri == null) {
            alertHolder.mCheck.setVisibility(View.INVISIBLE);
            alertHolder.mTitle.setTextColor(Color.GRAY);
            alertHolder.mTitle.setTextSize(12);

            // Removes any click listener left on a recycled view by a playable row, so label rows
            // do nothing when tapped.
            v.setOnClickListener(null);

        } else {

            if (mAlertItems.get(position).mSelected) {
                alertHolder.mCheck.setImageResource(R.drawable.checkbtn_on);
            } else {
                alertHolder.mCheck.setImageResource(R.drawable.checkbtn_off);
            }

            // The listener captures this call's position, so each bind attaches a new listener for
            // the row's current item.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Enforces single choice. With items A (label), B and C, tapping C leaves only
                    // C selected, and the redraw shows C checked and B unchecked.
                    for (AlertSelectItem select : mAlertItems) {
                        select.mSelected = false;
                    }
                    mAlertItems.get(position).mSelected = true;
                    notifyDataSetChanged();

                    // Each tap creates its own player, so rapid taps can overlap playback.
                    MediaPlayer player = new MediaPlayer();
                    player.setAudioStreamType(AudioManager.STREAM_RING);
                    try {
                        player.setDataSource(mContext, mAlertItems.get(position).mUri);
                        // prepare() is synchronous, so the sound loads on the calling thread
                        // before start().
                        player.prepare();
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                // Frees the player once playback finishes; the player is not
                                // stored anywhere else.
                                mp.release();
                            }
                        });
                        player.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On any setup failure the player is released at once, since no completion
                        // callback will ever run.
                        player.release();
                    }
                }
            });
        }

        return v;
    }

    /**
     * Restores the default look: check visible, black 16sp text and an empty title.
     */
    private void holderClear(AlertHolder holder) {
        holder.mCheck.setVisibility(View.VISIBLE);
        holder.mTitle.setTextColor(Color.BLACK);
        holder.mTitle.setText("");
        holder.mTitle.setTextSize(16);
    }

    class AlertHolder {
        TextView mTitle;
        ImageView mCheck;
    }
}
