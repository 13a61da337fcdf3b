/*
 * Holds one Intent reference, set at construction and left reassignable.
 */
package com.vivo.launcher.classic;

import android.content.Intent;

final class IntentHolder {
  Intent intent;
  
  public IntentHolder(Intent paramIntent) {
    this.intent = paramIntent;
  }
}
