package com.vivo.game.data;

import com.vivo.game.util.GameItem;

/**
 * One topic (a themed list of games): its id, title, HTML description and icon.
 */
public class SubjectInfo extends GameItem {
}
