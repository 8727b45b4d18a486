// Stand-in for the Bluem video network's play listener.
package com.bluem.listener;

public interface OnPlayListenner {
	void onDownloadAction();

	void onVideoDetailClose();

	void onPlayFail(String errCode);

	void onPlayFinish();
}
