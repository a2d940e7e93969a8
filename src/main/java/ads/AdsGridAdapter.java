/*
 * Shows one mixed list in a grid. Integer items are drawable ids shown as images, and every other
 * item is bound as a NativeAd with its headline. The item's class alone picks the row type, so the
 * list may hold only Integers and NativeAds. release swaps in an empty list so the grid stops
 * referring to the ads.
 */
package ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import best.live_wallpapers.face_projector_photo_frames.R;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;

/** A grid of backgrounds (drawable ids) with native ads between them. */
public class AdsGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_AD = 1;

    private ArrayList<Object> items;

    public AdsGridAdapter(Context context, ArrayList<Object> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof Integer ? TYPE_IMAGE : TYPE_AD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_IMAGE ? R.layout.ads_grid_image : R.layout.ads_grid_ad;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass serves as the
        // holder; binding works on itemView directly.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof Integer) {
            ((ImageView) holder.itemView).setImageResource((Integer) item);
        } else {
            NativeAd ad = (NativeAd) item;
            NativeAdView adView = (NativeAdView) holder.itemView;
            TextView headline = adView.findViewById(R.id.ads_grid_headline);
            // The headline is registered with the ad view before setNativeAd, so the view knows
            // its asset views when the ad is attached.
            adView.setHeadlineView(headline);
            headline.setText(ad.getHeadline());
            adView.setNativeAd(ad);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Lets go of the items, so the grid holds no ads once its screen is gone. */
    public void release() {
        items = new ArrayList<>();
        notifyDataSetChanged();
    }
}
