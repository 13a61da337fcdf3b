package com.vivo.game.util;

/**
 * One row of a two-column list: the game on the left (first) and on the right (second).
 */
public class DualListItem {
    private GameItem first;
    private GameItem second;

    public GameItem getFirst() {
        return first;
    }

    public void setFirst(GameItem first) {
        this.first = first;
    }

    public GameItem getSecond() {
        return second;
    }

    public void setSecond(GameItem second) {
        this.second = second;
    }
}
