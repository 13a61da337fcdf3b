package com.vivo.game.update;

import android.os.AsyncTask;

/**
 * Lists the installed games and asks the server about them, off the main thread.
 */
class UpdateScanTask extends AsyncTask<Void, Void, Void> {
    private final AutoUpdateGameService service;

    UpdateScanTask(AutoUpdateGameService service) {
        this.service = service;
    }

    @Override
    protected Void doInBackground(Void... params) {
        service.checkInstalledGames();
        return null;
    }
}
