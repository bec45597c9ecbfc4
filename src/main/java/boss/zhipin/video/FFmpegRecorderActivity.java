/*
 * Handles preview and submit after recording: preview opens VideoPreviewActivity on the recorded
 * file, and submit uploads the cover image and then the video, each through UploadFile. When both
 * succeed, the two returned paths are joined with a comma. Depending on the "state" extra, that
 * string is either stored as the single local video record or passed to KongJian_BianHa1, and the
 * activity finishes.
 */
package boss.zhipin.video;

import Fast.Activity.VideoActivity;
import Fast.Activity.VideoPreviewActivity;
import Fast.Helper.JsonHelper;
import Fast.Helper.UtilHelper;
import Fast.Http.Connect;
import Fast.Http.HttpParams;

import android.content.Intent;

import com.zalvalio.HLM.Frament.KongJianFrament;
import com.zalvalio.HLM.KongJian_BianHa1;
import com.zalvalio.utils.CommonUtily;
import com.zalvalio.utils.DAL_User_Video;
import com.zalvalio.utils.User_Common;
import com.zalvalio.utils.User_Model;

import java.io.File;

/**
 * 录制视频：上传封面和视频
 */
public class FFmpegRecorderActivity extends VideoActivity {

	@Override
	protected void _OnVideoPlay(String videoFile) {
		Intent intent = new Intent(CurrContext, VideoPreviewActivity.class);
		intent.putExtra("videoPath", videoFile);
		startActivity(intent);
	}

	@Override
	protected void _OnVideoSubmit(String captureFile, final String videoFile) {
		final User_Model.Verify v = User_Common.getVerify(CurrContext);
		UtilHelper.MessageShowPro(CurrContext, "正在上传");
		// 先上传封面
		UploadFile(v.username, v.password, "1", "1", captureFile, new OnUploadListener() {
			@Override
			public void onUpload(final String cover) {
				// 再上传视频
				UploadFile(v.username, v.password, "1", "3", videoFile, new OnUploadListener() {
					@Override
					public void onUpload(String video) {
						UtilHelper.MessageShowProHide();
						if ("1".equals(getIntent().getStringExtra("state"))) {
							// 修改视频：覆盖本地视频记录
							User_Model.Video m = new User_Model.Video();
							m.videopath = cover + "," + video;
							DAL_User_Video ver = new DAL_User_Video(CurrContext);
							// Clears every existing row first so only this record remains.
							ver.deleteWhere("1=1");
							ver.save(m);
						} else {
							Intent intent = new Intent(CurrContext, KongJian_BianHa1.class);
							intent.putExtra("info", cover + "," + video);
							startActivity(intent);
						}
						finish();
					}
				});
			}
		});
	}

	/**
	 * Posts the credentials, type codes and file to the upload endpoint. listener is called only
	 * when the JSON reply parses to state 0, and it receives info; any other state or an HTTP
	 * failure hides the progress dialog and shows a failure message instead.
	 */
	public void UploadFile(String username, String password, String usertype, String filetype, String filePath,
			final OnUploadListener listener) {
		HttpParams params = new HttpParams();
		params.put("username", username);
		params.put("password", password);
		params.put("usertype", usertype);
		params.put("filetype", filetype);
		params.put("file", new File(filePath));
		new Connect(CurrContext).post(CommonUtily.url + "/Other/UploadFile", params, new Connect.HttpListener() {
			@Override
			public void success(String json) {
				KongJianFrament.FileState s = new KongJianFrament.FileState();
				JsonHelper.JSON(s, json);
				if (s.state == 0) {
					listener.onUpload(s.info);
				} else {
					UtilHelper.MessageShowProHide();
					UtilHelper.MessageShow("上传失败~");
				}
			}

			@Override
			public void progress(int current, int total) {
			}

			@Override
			public void finish() {
			}

			@Override
			public void fail(int code, String message) {
				UtilHelper.MessageShowProHide();
				UtilHelper.MessageShow("上传失败~");
			}
		});
	}

	public interface OnUploadListener {
		void onUpload(String path);
	}
}
