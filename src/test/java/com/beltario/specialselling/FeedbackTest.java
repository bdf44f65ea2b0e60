/*
 * Opens feedback from Settings and checks the character counter, the rejection of blank content, a
 * failed send and then a successful one. Blank content raises a toast and posts nothing. A failed
 * send re-enables the button and keeps the screen open. A successful send finishes the screen and
 * posts the form-encoded text.
 */
package com.beltario.specialselling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.beltario.specialselling.ui.FeedbackActivity;
import com.beltario.specialselling.ui.MainActivity;
import com.beltario.specialselling.ui.SettingsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/** Feedback from Settings. */
public class FeedbackTest extends AppTestBase {

    @Test
    public void feedbackCountsChecksSendsAndRetries() throws Exception {
        SettingsActivity settings = NavigationTest.openSettings(launch(MainActivity.class, new Intent()));
        settings.findViewById(R.id.setting_feedback).performClick();
        FeedbackActivity feedback = startNext(settings, FeedbackActivity.class);
        EditText content = (EditText) feedback.findViewById(R.id.et_feed_content);
        TextView count = (TextView) feedback.findViewById(R.id.tv_feed_content_count);
        Button submit = (Button) feedback.findViewById(R.id.button_feedback_commit);

        // Three spaces count as 3/140 on the counter, yet submitting them is rejected as no
        // content.
        content.setText("   ");
        assertEquals("3/140", count.getText().toString());
        submit.performClick();
        assertEquals(string(R.string.toast_no_feedback_content), ShadowToast.getTextOfLatestToast());
        assertTrue(server.posted("feedback").isEmpty());

        content.setText("加载太慢了 & 价格=100%");
        assertEquals("15/140", count.getText().toString());
        server.failWith("feedback", true);
        submit.performClick();
        // The button stops being clickable while the request is in flight, and the failure answer
        // makes it clickable again.
        assertFalse(submit.isClickable());
        await("failed answer", () -> string(R.string.submit_suggest_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(submit.isClickable());
        assertFalse(feedback.isFinishing());

        server.failWith("feedback", false);
        submit.performClick();
        await("sent", feedback::isFinishing);
        assertEquals(string(R.string.submit_suggest_success), ShadowToast.getTextOfLatestToast());
        // The body is URL-encoded with spaces as %20 rather than +, and index 1 is read because
        // the failed attempt was recorded first at index 0.
        assertEquals("content=" + URLEncoder.encode("加载太慢了 & 价格=100%", "UTF-8").replace("+", "%20"),
                server.posted("feedback").get(1));
    }
}
