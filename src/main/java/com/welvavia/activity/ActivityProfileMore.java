/*
 * Profile screen that fills its header from the "userInfo" shared preferences and opens the
 * settings, donation ticket and personal info screens. It also lets the user change the avatar by
 * camera or album. Both paths end in UploadUserAvatarTask, which downsamples and rotates the
 * image, saves a copy and posts it as multipart, then on an "ok" reply stores the new avatar path
 * and reloads the image. photoUri links the camera launch to onActivityResult. Bimp.drr carries
 * album picks into onResume until a successful upload clears it, and the task's constructor,
 * background step and onPostExecute share progressDialog and userPhotoResponseMap.
 */
package com.welvavia.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welvavia.APIHelper.Bimp;
import com.welvavia.APIHelper.CommonUtils;
import com.welvavia.APIHelper.ImageUtils;
import com.welvavia.APIHelper.JsonHepler;
import com.welvavia.APIHelper.MyCamera;
import com.welvavia.APIHelper.MyImageLoader;
import com.welvavia.model.SaveUserInfo;
import com.welvavia.model.UserInfoModel;
import com.welvavia.program.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class ActivityProfileMore extends BaseActivity {

	/**
	 * Request code given to MyCamera.CameraStart and matched again in onActivityResult to
	 * recognise the camera result.
	 */
	private final int CAMERA = 100;
	/**
	 * Kept on the activity because the camera result arrives later in onActivityResult, which
	 * queries this Uri to find the captured file.
	 */
	private Uri photoUri;

	/**
	 * Written by doInBackground on the worker thread and read in onPostExecute, where it may be
	 * replaced by the map decoded from its own "result" entry.
	 */
	private Map<String, String> userPhotoResponseMap = null;

	/**
	 * Held on the activity so onPostExecute can dismiss it; each new UploadUserAvatarTask replaces
	 * it in its constructor.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_more);
		// 标题栏的样式设置
		final TextView txtTopTile = (TextView) findViewById(R.id.txtTopTile);
		// Title and divider start fully transparent and the title text is emptied.
		txtTopTile.setAlpha(0);
		// 设置标题栏的标题
		txtTopTile.setText("");
		final TextView globalDiverTextView = (TextView) findViewById(R.id.globalDiverTextView);
		globalDiverTextView.setAlpha(0);

		// 返回按钮
		ImageButton imageButton = (ImageButton) findViewById(R.id.navigation_bar_return);
		imageButton.setVisibility(View.VISIBLE);
		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(
						android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		// 设置
		ImageView settingImageView = (ImageView) findViewById(R.id.settingImageView);
		settingImageView.setVisibility(View.VISIBLE);
		settingImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityProfileMore.this,
						ActivityProfileSetting.class));
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			}
		});
		initUI();
		initDATA();
	}

	private void initUI() {
		// 用户头像
		ImageView userAvatarImageView = (ImageView) findViewById(R.id.userAvatarImageView);
		// The avatar URL is a fixed server base followed by the relative path stored under
		// "avatar"; the same URL is rebuilt after a successful upload.
		String path = "http://appserver.example"
				+ CommonUtils.ReadSharedPreferences("avatar", ActivityProfileMore.this,
						"userInfo");
		MyImageLoader.initImageLoader(ActivityProfileMore.this);
		MyImageLoader loader = MyImageLoader
				.getInstance(0);
		// Add DisplayImageOptions to MyImageLoader
		loader.setDisplayImageOptions(0);
		// Add image to MyImageLoader
		loader.setImage(path, userAvatarImageView);

		// 用户名
		TextView userNameTextView = (TextView) findViewById(R.id.userNameTextView);
		userNameTextView.setText(CommonUtils.ReadSharedPreferences("username",
				ActivityProfileMore.this, "userInfo"));

		// 捐赠总额
		TextView donationTotalCountTextView = (TextView) findViewById(R.id.donationTotalCountTextView);
		// The layout's text holds a {PATTERN} placeholder that is replaced with the stored
		// "totalprice" value.
		donationTotalCountTextView.setText(CommonUtils.stringReplace(donationTotalCountTextView.getText().toString(), "{PATTERN}", CommonUtils.ReadSharedPreferences("totalprice",
				ActivityProfileMore.this, "userInfo")));

		// 捐赠凭证
		TextView donationTicketTextView = (TextView) findViewById(R.id.donationTicketTextView);
		donationTicketTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityProfileMore.this,
						ActivityProfileDonationTicket.class));
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			}
		});

		//个人资料
		TextView personalInfoTextView = (TextView) findViewById(R.id.personalInfoTextView);
		personalInfoTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ActivityProfileMore.this,
						ActivityProfilePersonalInfo.class));
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_left_out);
			}
		});
		
		// 更改头像
		userAvatarImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final View view = getLayoutInflater().inflate(
						R.layout.layout_alertdialog_avatar, null);
				// The dialog uses an inflated layout with camera and album buttons plus a cancel
				// button, and is pinned to the bottom of the screen.
				final AlertDialog avatarAlertDialog = new AlertDialog.Builder(
						ActivityProfileMore.this).setView(view).setNegativeButton("取消",
						null).create();
				avatarAlertDialog.show();
				// The window's gravity is set after show().
				avatarAlertDialog.getWindow().setGravity(Gravity.BOTTOM);

				// 拍照
				Button takePictureButton = (Button) view
						.findViewById(R.id.takePictureButton);
				takePictureButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							avatarAlertDialog.dismiss();
							// photoUri is cleared first so that a failed camera start does not
							// leave an earlier capture's Uri for onActivityResult to upload.
							photoUri = null;
							photoUri = MyCamera.CameraStart(
									ActivityProfileMore.this, CAMERA);
						} catch (Exception e) {
						}
					}

				});

				// 相册
				Button albumButton = (Button) view
						.findViewById(R.id.albumButton);
				albumButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						avatarAlertDialog.dismiss();
						// No result is awaited here; onResume checks Bimp.drr when this screen
						// comes back into view.
						startActivity(new Intent(ActivityProfileMore.this,
								ActivityProfileAlbum.class));
					}
				});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled captures are ignored.
		if (resultCode == RESULT_OK) {
			// Only the camera request is handled here; album picks arrive through Bimp.drr in
			// onResume instead.
			if (requestCode == CAMERA) {
				try {
					ContentResolver cr = getContentResolver();
					// Column 1 of the first row is read as the captured file's path. Any exception
					// here, including a null photoUri, is caught and no upload starts.
					Cursor cursor = cr.query(photoUri, null, null, null, null);
					cursor.moveToFirst();
					if (cursor != null) {
						String filePath = cursor.getString(1);
						cursor.close();
						new UploadUserAvatarTask().execute(filePath);
					}
				} catch (Exception e) {
				}
			}
		}
	}

	private void initDATA() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the first queued path is uploaded. The list is cleared only after an "ok" reply, so
		// after a failure each later resume uploads the same path again.
		if (Bimp.drr.size() > 0) {
			String p = Bimp.drr.get(0);
			new UploadUserAvatarTask().execute(p);
		}
	}

	/**
	 * 上传头像
	 */
	class UploadUserAvatarTask extends AsyncTask<String, Integer, Boolean> {

		/**
		 * The constructor runs on the thread that creates the task, here the UI thread, so the
		 * cancelable progress dialog appears before execute() starts the background work.
		 */
		public UploadUserAvatarTask() {
			super();
			progressDialog = ProgressDialog
					.show(ActivityProfileMore.this, "",
							getResources().getString(R.string.message_info));
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean isSuccess = false;

			try {
				FileInputStream fis = new FileInputStream(new File(params[0]));
				InputStream inputStream = new BufferedInputStream(fis);

				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 4 decodes a quarter of the width and height; for example, a
				// 4000x3000 photo becomes 1000x750, which is one sixteenth of the pixels.
				options.inSampleSize = 4;
				options.inJustDecodeBounds = false;

				Bitmap newbitmap = BitmapFactory.decodeStream(inputStream,
						null, options);
				// 对从系统相册中取到的图片再次进行旋转处理
				int degree = ImageUtils.readPictureDegree(params[0]);
				// 旋转照片角度
				newbitmap = ImageUtils.rotaingImageView(degree, newbitmap);
				// The rotated bitmap is saved under the name "avatar", and that saved file is
				// uploaded, not the original.
				String path = ImageUtils.saveToSDCard(newbitmap, "avatar", "",
						ActivityProfileMore.this);
				MultipartEntity multipartEntity = new MultipartEntity();
				multipartEntity.addPart("userid", new StringBody(CommonUtils.ReadSharedPreferences("userId",
						ActivityProfileMore.this, "userInfo")));
				multipartEntity.addPart("img", new FileBody(new File(path)));

				userPhotoResponseMap = new UserInfoModel()
						.uploadUserIcon(multipartEntity);
				// The task reports success whenever uploadUserIcon returns without throwing;
				// onPostExecute then checks the reply for null, an error or "ok".
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// A null reply closes the dialog and changes nothing.
				if (userPhotoResponseMap == null) {
					progressDialog.dismiss();
					return;
				}
				// When the reply wraps its content in "result", that JSON is decoded and replaces
				// the whole map, so the "error", "resultstring" and "path" keys below are read
				// from the inner object.
				if (userPhotoResponseMap.get("result") != null) {
					userPhotoResponseMap = JsonHepler
							.getInstance().getJsonMap(
									userPhotoResponseMap
											.get("result"));
				}
				// When there is a server error, its "errormessage" is shown as a toast and
				// Bimp.drr is kept.
				if (userPhotoResponseMap.get("error") != null) {
					Map<String, String> errorMap = null;
					errorMap = JsonHepler.getInstance().getJsonMap(
							userPhotoResponseMap.get("error"));
					String errorCodeString = errorMap
							.get("errormessage");
					CustomToast(errorCodeString, 1);
					progressDialog.dismiss();
					return;
				} else {
					if(userPhotoResponseMap.get("resultstring").equals("ok")){
						// The new relative path is stored first, because the URL below is rebuilt
						// from the "avatar" preference.
						SaveUserInfo.putUserInfoToSharedPreference("avatar", userPhotoResponseMap.get("path"), ActivityProfileMore.this);
						// 用户头像
						ImageView userAvatarImageView = (ImageView) findViewById(R.id.userAvatarImageView);
						String path = "http://appserver.example"
								+ CommonUtils.ReadSharedPreferences("avatar", ActivityProfileMore.this,
										"userInfo");
						MyImageLoader.initImageLoader(ActivityProfileMore.this);
						MyImageLoader loader = MyImageLoader
								.getInstance(0);
						// The disc and memory caches are emptied so the avatar is fetched again
						// rather than served from a cached copy.
						ImageLoader.getInstance().getDiscCache().clear();
				        ImageLoader.getInstance().clearMemoryCache();
						// Add DisplayImageOptions to MyImageLoader
						loader.setDisplayImageOptions(0);
						// Add image to MyImageLoader
						loader.setImage(path, userAvatarImageView);
						// Clearing the queue stops onResume from uploading the same album pick
						// again.
						Bimp.drr.clear();
					}
				}
			}
			// Also reached when the background step failed or resultstring is not "ok", so the
			// dialog always closes on these paths.
			progressDialog.dismiss();
		}
	}

}
