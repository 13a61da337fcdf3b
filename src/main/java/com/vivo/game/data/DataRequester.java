package com.vivo.game.data;

import java.util.HashMap;

/**
 * Sends one request whose reply goes to a handler.
 */
public interface DataRequester {
    void request(String url, HashMap params);
}
