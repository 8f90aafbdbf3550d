/*
 * Follows a post from the list into the details screen and back, and separately checks the details
 * screen with a post built in place. The first test hands the finished details' result to the list
 * by hand, as the system would, then checks the row's count and read colour. The second test
 * checks the fields shown, the link intent and the post in the result.
 */
package com.obvavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obvavex.model.PushMessage;
import com.obvavex.util.AppUtils;
import com.ronald.obvavex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class PostDetailsActivityTest extends AppTestCase {

    @Test
    public void rowClaimOpensTheDetailsAndTheirClaimUpdatesTheRow() throws Exception {
        serve(data());
        PostListActivity list = launchToList();
        RecyclerView rows = list.findViewById(R.id.postListView);
        // the third post: "How to claim a gift", unread, 42 views
        rows.getChildAt(2).findViewById(R.id.btnPostClaim).performClick();
        // The row's claim starts the details for result under request code 777, rather than
        // opening the link itself.
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(777, opened.requestCode);

        // The screen is built from the intent the list sent, so it holds the list's copy of the
        // post.
        PostDetailsActivity details = Robolectric.buildActivity(PostDetailsActivity.class, opened.intent).setup().get();
        assertEquals("How to claim a gift", text(details.getWindow().getDecorView(), R.id.txtPostTitle));
        details.findViewById(R.id.btnPostClaim).performClick();
        details.finish();
        ShadowActivity result = shadowOf(details);
        // receiveResult hands the finished details' result code and intent to the list's
        // onActivityResult.
        shadowOf(list).receiveResult(opened.intent, result.getResultCode(), result.getResultIntent());
        // One second of looper time lets the list rebind the row.
        AppLauncher.runFor(1);

        View row = rows.getChildAt(2);
        // The count is the post's 42 views plus the one claim.
        assertEquals("43", text(row, R.id.txt_view_count));
        assertEquals(list.getColor(R.color.colorListRead), ((ColorDrawable) row.getBackground()).getColor());
    }

    @Test
    public void detailsShowThePostAndTheirClaimOpensItsLink() {
        PushMessage post = new PushMessage("7", "Seven", "post1.png", "https://example.com/posts/7",
                "2026-12-15 08:30:00", false, "999");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailsActivity.class).putExtra("cm_object", post);
        PostDetailsActivity details = Robolectric.buildActivity(PostDetailsActivity.class, intent).setup().get();
        View screen = details.getWindow().getDecorView();
        assertEquals("Seven", text(screen, R.id.txtPostTitle));
        assertEquals(AppUtils.formatDate("2026-12-15 08:30:00"), text(screen, R.id.txtPostedOn));
        // Below 1000, formatCount shows the plain number.
        assertEquals("999", text(screen, R.id.txt_view_count));

        details.findViewById(R.id.btnPostClaim).performClick();
        Intent link = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/posts/7", link.getDataString());
        // 999 + 1 = 1000, which shows as "1k".
        assertEquals("1k", text(screen, R.id.txt_view_count));
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        PushMessage claimed = (PushMessage) shadowOf(details).getResultIntent().getSerializableExtra("cm_object");
        assertTrue(claimed.getViewed());
        assertEquals("1000", claimed.getViewCount());
    }
}
