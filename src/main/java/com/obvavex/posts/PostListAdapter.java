/*
 * Feeds a RecyclerView with a list of posts and can mix native ad rows in at a fixed spacing. Ads
 * stay off until setAdsManager receives a non-null manager. From then on getItemCount,
 * getItemViewType and onBindViewHolder all use adInterval to map each list position either to an
 * ad slot or to a post index. Ad rows draw from the nativeAds list, which caches one ad per slot
 * and is filled from the manager the first time a slot has no entry. Post rows show a title, date,
 * view count and image in a read or unread style, and their button opens the details screen
 * through the hosting list activity.
 */
package com.obvavex.posts;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvavex.PostDetailsActivity;
import com.obvavex.PostListActivity;
import com.obvavex.model.PushMessage;
import com.obvavex.util.AppUtils;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.ronald.obvavex.R;

import google.Url;

import java.util.ArrayList;
import java.util.List;

public class PostListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private List<PushMessage> posts;
    /**
     * Holds the ad for each slot, indexed by position / adInterval. It is the same list object the
     * caller passed in, and it grows as onBindViewHolder pulls new ads.
     */
    private List<NativeAd> nativeAds;
    /**
     * Source of further ads. It is set only through setAdsManager and read only when a slot has no
     * cached ad yet.
     */
    private NativeAdsManager adsManager;
    /**
     * Must stay above one. getItemViewType and onBindViewHolder take modulo and divide by it, and
     * getItemCount divides by it less one, which throws with zero once ads are enabled.
     */
    private int adInterval = 3;
    /**
     * While false the adapter acts as a plain post list: no ad rows are counted, typed or skipped.
     */
    private boolean adsEnabled = false;
    /**
     * Prefix joined to each post's image name to build its full URL. It is fixed once, when the
     * class loads.
     */
    private static final String imageBaseUrl = Url.baseUrl + Url.imagePath;

    public PostListAdapter(Context context, List<PushMessage> posts, List<NativeAd> nativeAds) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.posts = posts;
        this.nativeAds = nativeAds;
    }

    /**
     * With adInterval 3 and 5 posts this gives 5 + 2 = 7 rows, with ads at positions 2 and 5 and
     * posts at 0, 1, 3, 4 and 6. With 2 posts it gives 3 rows, and the last one is an ad.
     */
    @Override
    public int getItemCount() {
        // Counts one ad row after every adInterval - 1 posts, so that every post has a row.
        return posts.size() + (adsEnabled ? posts.size() / (adInterval - 1) : 0);
    }

    /**
     * A null manager turns ads off but keeps the previous manager. The row count and types change
     * at once, so the adapter must be notified afterwards, as FacebookAds.loadNativeAds does.
     */
    public void setAdsManager(NativeAdsManager adsManager) {
        if (adsManager != null) {
            this.adsManager = adsManager;
            adsEnabled = true;
        } else {
            adsEnabled = false;
        }
    }

    // Every adInterval-th row is a native ad (type 0), the rest are posts (type 1)
    @Override
    public int getItemViewType(int position) {
        // Position p is an ad when p + 1 is a multiple of adInterval, so with 3 the ads fall on 2,
        // 5 and 8.
        return adsEnabled && (position + 1) % adInterval == 0 ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 gets the ad layout and any other type gets the post layout, matching the two
        // values getItemViewType returns.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_native_ad, parent, false);
            return new NativeAdViewHolder(view);
        }
        View view = inflater.inflate(R.layout.item_view, parent, false);
        return new PostViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == 0) {
            NativeAdViewHolder adHolder = (NativeAdViewHolder) holder;
            // Removes the AdChoices view left by an earlier bind of this recycled holder before a
            // new one is added below.
            adHolder.choicesContainer.removeAllViews();
            NativeAd nativeAd;
            // With interval 3, positions 2 and 5 map to slots 0 and 1. A slot with no cached ad
            // takes the manager's next ad and appends it to the cache.
            if (nativeAds.size() > position / adInterval) {
                nativeAd = nativeAds.get(position / adInterval);
            } else {
                nativeAd = adsManager.nextNativeAd();
                nativeAds.add(nativeAd);
            }
            // When no ad is available, the holder's views keep whatever they showed before.
            if (nativeAd != null) {
                adHolder.titleView.setText(nativeAd.getAdvertiserName());
                adHolder.sponsoredLabelView.setText(nativeAd.getSponsoredTranslation());
                AdOptionsView adChoicesView = new AdOptionsView(context, nativeAd, adHolder.nativeAdLayout);
                adHolder.choicesContainer.addView(adChoicesView, 0);
                adHolder.socialContextView.setText(nativeAd.getAdSocialContext());
                adHolder.bodyView.setText(nativeAd.getAdBodyText());
                adHolder.callToActionButton.setText(nativeAd.getAdCallToAction());
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                adHolder.callToActionButton.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(adHolder.mainLayout);
                clickableViews.add(adHolder.iconView);
                clickableViews.add(adHolder.mediaView);
                clickableViews.add(adHolder.callToActionButton);
                // Registers the layout, media and icon views with the ad so the SDK can track it,
                // and makes the four listed views open the ad when tapped.
                nativeAd.registerViewForInteraction(adHolder.nativeAdLayout, adHolder.mediaView, adHolder.iconView, clickableViews);
            }
        } else {
            // Skip the ad rows that come before this position
            int itemIndex = adsEnabled ? (position - position / adInterval) : position;
            PostViewHolder postHolder = (PostViewHolder) holder;
            // For every post row that getItemCount yields, the index stays inside the list. For
            // example, position 4 with interval 3 gives 4 - 1 = 3.
            PushMessage info = posts.get(itemIndex);
            // Both branches set background, button alpha and image, because a recycled holder
            // keeps the last post's state. A null viewed flag counts as unread.
            if (!Boolean.TRUE.equals(info.getViewed())) {
                postHolder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorListUnread));
                postHolder.claimButton.setAlpha(1.0f);
                postHolder.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_image_unread));
            } else {
                postHolder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.colorListRead));
                postHolder.claimButton.setAlpha(0.6f);
                postHolder.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_image_read));
            }
            postHolder.titleView.setText(info.getTitle());
            // formatDate reads the value as UTC "yyyy-MM-dd HH:mm:ss" text and gives empty text
            // when it cannot parse it.
            postHolder.dateView.setText(AppUtils.formatDate(info.getCreatedAt()));
            // getViewCount must hold a decimal integer string; anything else makes
            // Integer.valueOf throw.
            postHolder.viewCountView.setText(AppUtils.formatCount(Integer.valueOf(info.getViewCount())));
            // With an empty image name no image request is made, and the read or unread drawable
            // set above stays. Otherwise the same drawable is the placeholder while loading.
            if (!info.getImage().equals("")) {
                Glide.with(context).load(imageBaseUrl + info.getImage()).apply(Boolean.TRUE.equals(info.getViewed()) ? RequestOptions.placeholderOf(R.drawable.ic_image_read) : RequestOptions.placeholderOf(R.drawable.ic_image_unread)).into(postHolder.imageView);
            }
            // The listener captures this bind's post, so rebinding the holder replaces it with a
            // listener for the new post.
            postHolder.claimButton.setOnClickListener(v -> {
                Intent intent = new Intent(context, PostDetailsActivity.class).putExtra("cm_object", info);
                // A tap starts the details screen, with the post as an extra and request code 777,
                // only when the context's class is exactly PostListActivity. In any other context
                // the tap does nothing.
                if (context.getClass() == PostListActivity.class) ((PostListActivity) context).startActivityWithAd(intent, 777);
            });
        }
    }

    /**
     * Looks up the post row's views once per inflated row, so later binds reuse them.
     */
    private class PostViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLayout;
        TextView titleView, dateView, viewCountView;
        ImageView imageView;
        Button claimButton;

        PostViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.linearItemMain);
            titleView = view.findViewById(R.id.txtPostTitle);
            dateView = view.findViewById(R.id.txtPostedOn);
            viewCountView = view.findViewById(R.id.txt_view_count);
            imageView = view.findViewById(R.id.imgPostItem);
            claimButton = view.findViewById(R.id.btnPostClaim);
        }
    }

    /**
     * Holds the ad row's views, including the NativeAdLayout and MediaViews that the ad SDK
     * registers against.
     */
    private class NativeAdViewHolder extends RecyclerView.ViewHolder {
        private MediaView iconView;
        private TextView titleView;
        private LinearLayout choicesContainer;
        private TextView socialContextView;
        private TextView bodyView;
        private Button callToActionButton;
        private LinearLayout mainLayout;
        private TextView sponsoredLabelView;
        private MediaView mediaView;
        private NativeAdLayout nativeAdLayout;

        NativeAdViewHolder(View view) {
            super(view);
            nativeAdLayout = view.findViewById(R.id.nativeAdLayout);
            mainLayout = view.findViewById(R.id.linearMain);
            iconView = view.findViewById(R.id.native_ad_icon);
            titleView = view.findViewById(R.id.native_ad_title);
            bodyView = view.findViewById(R.id.native_ad_body);
            socialContextView = view.findViewById(R.id.native_ad_social_context);
            sponsoredLabelView = view.findViewById(R.id.native_ad_sponsored_label);
            choicesContainer = view.findViewById(R.id.ad_choices_container);
            mediaView = view.findViewById(R.id.native_ad_media);
            callToActionButton = view.findViewById(R.id.native_ad_call_to_action);
        }
    }

    /**
     * Does not refresh the list. FacebookAds.loadNativeAds calls it before ads are enabled, so the
     * first count after setAdsManager already uses the new value.
     */
    public void setAdInterval(int adInterval) {
        this.adInterval = adInterval;
    }
}
