/*
 * Shows a list of ad banners in a RecyclerView, one image per Mi3AdInfo. Each bind loads the ad
 * image URL with Glide, and only a successful load makes the image clickable. A click opens the
 * ad's target link through Mi3WebAcitivty. The adapter keeps the caller's list rather than a copy,
 * so item count and content follow that list.
 */
package net.renvidor.android.view.tab.config;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import net.renvidor.android.Data.vo.Mi3AdInfo;
import net.renvidor.android.R;
import net.renvidor.android.util.Mi3Log;
import net.renvidor.android.view.ad.Mi3WebAcitivty;

public class ConfigEventAdapter extends RecyclerView.Adapter<ConfigEventAdapter.ViewHolder>
{
    private ArrayList<Mi3AdInfo> mDataSet;
    private Context mContext;

    ConfigEventAdapter(Context context, ArrayList<Mi3AdInfo> dataSet)
    {
        mContext = context;
        mDataSet = dataSet;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView imgview;
        public ViewHolder(Context context, ViewGroup parent)
        {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            super(LayoutInflater.from(context).inflate(R.layout.fragment_event_holder, parent, false));
            imgview = (ImageView)itemView.findViewById(R.id.fragment_config_event_holder_image);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ViewHolder(mContext, parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        Mi3Log.d("와 따 ~ : " + mDataSet.get(position).getTargetUrl());

        Mi3AdInfo adInfo = mDataSet.get(position);
        // The listener callbacks run when Glide finishes, not during bind, so clickability is set
        // only once the outcome is known.
        Glide.with(mContext).load(adInfo.getAdUrl())
                .listener(new RequestListener<Drawable>()
                {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
                    {
                        // Returning false lets Glide continue its normal failure handling. Any
                        // click listener left from an earlier bind is cleared on this path.
                        holder.imgview.setOnClickListener(null);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
                    {
                        // Each successful load replaces any earlier listener, so a recycled holder
                        // opens the link of the item it currently shows.
                        holder.imgview.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                    Mi3WebAcitivty.startLink(mContext, adInfo.getAdUrl(), adInfo.getTargetUrl(), true);
                            }
                        });

                        // Returning false leaves Glide to place the drawable into the image view
                        // as usual.
                        return false;
                    }
                })
                .into(holder.imgview);
    }

    @Override
    public int getItemCount()
    {
        // Read from the caller's list on each call, so additions there count at once.
        return mDataSet.size();
    }
}
