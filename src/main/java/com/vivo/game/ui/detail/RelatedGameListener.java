package com.vivo.game.ui.detail;

import com.vivo.game.util.GameItem;

/**
 * Told which related game was tapped.
 */
public interface RelatedGameListener {
    void openRelatedGame(GameItem item);
}
