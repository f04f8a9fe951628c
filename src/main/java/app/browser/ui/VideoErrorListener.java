package app.browser.ui;

import android.content.Context;
import android.media.MediaPlayer;

import app.util.ToastUtils;
import org.dalvolor.b2.widget.FixVideoView;

public final class VideoErrorListener implements MediaPlayer.OnErrorListener {
	public final FixVideoView video;
	public final Context ctx;
	
	public VideoErrorListener(FixVideoView videoView, Context context) {
		this.video = videoView;
		this.ctx = context;
	}
	
	@Override
	public final boolean onError(MediaPlayer unused, int what, int extra) {
		FixVideoView videoView = this.video;
		Context context = this.ctx;
		// -1 marks the error state.
		videoView.currentState = -1;
		
		String str;
		// Switches on extra when it is a listed detail code, otherwise on what. Codes not listed set no message, so no toast is shown.
		switch (extra == -1004 || extra == -1007 || extra == -1010 || extra == -110 ? extra : what) {
			case 1:
				str = "未指定的媒体播放器错误";
				break;
			case 100:
				str = "媒体服务出错";
				break;
			case 200:
				str = "播放失败";
				break;
			case -1004:
				str = "读取视频文件失败";
				break;
			case -1007:
				str = "视频已损坏";
				break;
			case -1010:
				str = "不支持该格式";
				break;
			case -110:
				str = "视频加载超时";
				break;
			default:
				str = null;
				break;
		}
		if (str != null && str.length() != 0) {
			ToastUtils.showToast(context, str);
		}
		// Reporting the error as handled keeps MediaPlayer from calling the completion listener
		// afterwards.
		return true;
	}
}
