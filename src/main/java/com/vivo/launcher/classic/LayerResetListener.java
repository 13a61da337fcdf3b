package com.vivo.launcher.classic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class LayerResetListener extends AnimatorListenerAdapter {
  final UserFolderLayer layer;
  
  private final boolean opened;
  
  private final View view;
  
  LayerResetListener(UserFolderLayer paramUserFolderLayer, View paramView, boolean paramBoolean) {
    this.layer = paramUserFolderLayer;
    this.view = paramView;
    this.opened = paramBoolean;
  }
  
  public final void onAnimationEnd(Animator paramAnimator) {
    // Resets the layer type to none, then passes the stored opened value to the state listener. This also
    // runs after a cancel.
    this.view.setLayerType(View.LAYER_TYPE_NONE, null);
    this.layer.stateListener.onAnimationFinished(this.opened);
  }
}
