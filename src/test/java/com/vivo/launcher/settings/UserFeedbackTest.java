package com.vivo.launcher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vivo.launcher.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserFeedbackTest {
    @Test
    public void theTypedFeedbackReachesTheUploadServer() throws Exception {
        stubs.StubServer.start();
        int before = stubs.FeedbackHandler.uploads().size();
        UserFeedbackActivity activity = Robolectric.buildActivity(UserFeedbackActivity.class).setup().get();
        // the title bar's title stands beside its Back button, not over it
        assertTrue(activity.findViewById(R.id.title).getLeft() >= activity.findViewById(R.id.left_layout).getRight());
        UserFeedback feedback = (UserFeedback) activity.findViewById(R.id.user_feedback);
        feedback.feedbackInfo.setText("The icons flicker after unlock");
        feedback.itemView.findViewById(R.id.commit).performClick();
        List<Map<String, String>> uploads = stubs.FeedbackHandler.uploads();
        for (int i = 0; i < 200 && uploads.size() == before; i++) {
            Thread.sleep(25);
            uploads = stubs.FeedbackHandler.uploads();
        }
        Map<String, String> upload = uploads.get(uploads.size() - 1);
        assertEquals("The icons flicker after unlock", upload.get("description"));
        assertEquals("1.0@1", upload.get("ver"));
    }
}
