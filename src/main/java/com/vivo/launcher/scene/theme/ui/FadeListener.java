/*
 * Callbacks a fade animator uses to report progress and completion.
 */
package com.vivo.launcher.scene.theme.ui;

//注意这个接口不是public的
interface FadeListener {
	void onProgress(float progress);

	void onFinished(ThemeFadeAnimator animator);
}
