/*
 * Text watcher for the feedback description: after every edit it reruns
 * UserFeedback.checkInputFormat on that field, so the length and character error appears while
 * typing and not only on focus loss.
 */
package com.vivo.launcher.settings;

import android.text.Editable;
import android.text.TextWatcher;

final class FeedbackTextWatcher implements TextWatcher {
    final UserFeedback feedback;

    FeedbackTextWatcher(final UserFeedback feedback) {
        this.feedback = feedback;
    }

    @Override
    public final void afterTextChanged(final Editable editable) {
        this.feedback.checkInputFormat(this.feedback.feedbackInfo);
    }

    @Override
    public final void beforeTextChanged(final CharSequence charSequence, final int n,
            final int n2, final int n3) {
    }

    @Override
    public final void onTextChanged(final CharSequence charSequence, final int n, final int n2,
            final int n3) {
    }
}
