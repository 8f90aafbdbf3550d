/*
 * Builds the details screen from the PushMessage passed in its intent and sends the changed post
 * back as the result once the claim button is used. The view count is kept on the post as a
 * string, parsed for display and written back as a string after each claim.
 */
package com.obvavex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.obvavex.model.PushMessage;
import com.obvavex.util.AppUtils;
import com.obvavex.util.FacebookAds;
import com.obvavex.util.PrefsStore;
import com.ronald.obvavex.R;

import google.Url;

/**
 * Shows one post the way its list row does. The claim button opens the post's link, marks the post
 * viewed and counts the view; the updated post goes back to the list under "cm_object".
 */
public class PostDetailsActivity extends BaseActivity {
    private PushMessage post;
    private TextView viewCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details);

        // The intent must carry a PushMessage under "cm_object", since every line below reads it.
        post = (PushMessage) getIntent().getSerializableExtra("cm_object");
        viewCountView = findViewById(R.id.txt_view_count);
        ImageView imageView = findViewById(R.id.imgPostItem);

        ((TextView) findViewById(R.id.txtPostTitle)).setText(post.getTitle());
        ((TextView) findViewById(R.id.txtPostedOn)).setText(AppUtils.formatDate(post.getCreatedAt()));
        viewCountView.setText(AppUtils.formatCount(Integer.valueOf(post.getViewCount())));
        // Boolean.TRUE.equals lets a null read flag fall back to the unread placeholder.
        int placeholder = Boolean.TRUE.equals(post.getViewed()) ? R.drawable.ic_image_read : R.drawable.ic_image_unread;
        imageView.setImageResource(placeholder);
        // With an empty image name only the placeholder shows; otherwise "post1.png" loads from
        // Url.baseUrl + "images/post1.png", with the placeholder kept while it loads.
        if (!post.getImage().equals("")) {
            Glide.with(this).load(Url.baseUrl + Url.imagePath + post.getImage()).apply(RequestOptions.placeholderOf(placeholder)).into(imageView);
        }

        findViewById(R.id.btnPostClaim).setOnClickListener(v -> claimPost());

        if (PrefsStore.getFbMediumBanner()) {
            FacebookAds.loadRectangleBanner(this, findViewById(R.id.mediumBannerView));
        }
        if (PrefsStore.getFbNativeBanner()) {
            FacebookAds.loadNativeBanner(this, findViewById(R.id.nativeBannerView));
        }
    }

    private void claimPost() {
        // A link no activity can open is caught here, so the post is still marked viewed and
        // counted.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(post.getLink())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        post.setViewed(true);
        // Each click adds one: "999" becomes "1000", which formatCount shows as "1k".
        post.setViewCount(String.valueOf(Integer.valueOf(post.getViewCount()) + 1));
        viewCountView.setText(AppUtils.formatCount(Integer.valueOf(post.getViewCount())));
        // Each claim replaces the result, and the list receives it only when this screen finishes.
        setResult(RESULT_OK, new Intent().putExtra("cm_object", post));
    }
}
