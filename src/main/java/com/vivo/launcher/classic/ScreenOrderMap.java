/*
 * HashMap from screen id to screen order. It logs each put and rejects a negative id or order with
 * a RuntimeException.
 */
package com.vivo.launcher.classic;

import java.util.HashMap;

final class ScreenOrderMap extends HashMap<Long, Integer> {
    final Workspace workspace;

    public ScreenOrderMap(Workspace workspace1) {
        super(27);
        workspace = workspace1;
    }

    public final Integer putScreen(Long Id, Integer order) {
        com.vivo.launcher.ConditionalLog.debug(true, "vivoLauncher.Workspace.screen", "ScreenMap put screen(id, order):(" + Id
                + ", " + order + ")");
        if (Id < 0L) {
            throw new RuntimeException("ScreenMap put error screen id " + Id);
        }
        if (order < 0) {
            throw new RuntimeException("ScreenMap put error screen order " + order);
        } else {
            // Returns the order previously stored for the id, or null if there was none.
            return (Integer) super.put(Id, order);
        }
    }

    @Override
    public final Integer put(Long id, Integer order) {
        // Routing put through putScreen means direct puts are also logged and checked.
        return putScreen(id, order);
    }
}
