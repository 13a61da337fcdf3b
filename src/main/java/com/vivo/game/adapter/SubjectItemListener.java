package com.vivo.game.adapter;

import com.vivo.game.data.SubjectInfo;

/**
 * Told which topic was tapped.
 */
public interface SubjectItemListener {
    void onSubjectClick(SubjectInfo item);
}
