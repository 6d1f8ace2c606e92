/*
 * Shows the user profile passed in as a serialized UserInfo extra and lets the user change the
 * sex, email, signature and avatar, then sends the changes to a remote user-update service. Saving
 * takes one of two paths. If a new avatar was picked (isModifyPic), upload() posts imgFile on a
 * background thread, and the handler stores the returned image reference in headming before
 * running UpdateUserThread. Otherwise UpdateUserThread runs at once. UpdateUserThread builds its
 * form from the current widget text, headming and userInfo's sex. Pending edits (isEdit) make
 * leaving ask whether to save first, and each finish() here is preceded by setResult carrying
 * userInfo under TAG.
 */
package com.dalvilix.crt.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvilix.crt.info.SetInfo;
import com.dalvilix.crt.info.ShareInfo;
import com.dalvilix.crt.info.UserInfo;
import com.dalvilix.crt.logic.Config;
import com.dalvilix.crt.sqlite.MetroAccountsTables;
import com.dalvilix.crt.thread.DataInterface;
import com.dalvilix.crt.thread.MyAsyncThread;
import com.dalvilix.crt.util.AppLogger;
import com.dalvilix.crt.util.Util_APN;
import com.dalvilix.crt.util.Util_Bitmap;
import com.dalvilix.crt.util.Util_File;
import com.dalvilix.crt.util.Util_G;
import com.dalvilix.crt.util.Util_HttpClient;
import com.dalvilix.crt.util.Util_JsonParse;
import com.dalvilix.crt.view.MyAlertDialog;
import com.dalvilix.crt.view.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class ProfileActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "ProfileActivity";
	/**
	 * Request codes used only by startPhotoZoom; the avatar row in onClick uses 111, and
	 * onActivityResult treats returned data the same whatever the request code.
	 */
	public static final int PICTURE_GET = 1002;
	public static final int PICTURE_CAMERA = 1003;

	public UserInfo userInfo;
	public ImageView imgAvatar;
	public RelativeLayout layoutAvatar;
	public LinearLayout layoutSex, layoutPwd;
	public TextView  imgSex;
	public EditText tvNickName, etEmail, etSign;
	/**
	 * Set true only after a picked image decodes into a bitmap; it decides whether saving uploads
	 * the image before the user update.
	 */
	public boolean isModifyPic;
	public TitleBar titleBar;
	/**
	 * Decoded avatar preview, recycled in onDestroy.
	 */
	public Bitmap bitmap;
	/**
	 * Set by signature text changes, by any choice in the sex dialog and by any activity result
	 * with data; typing in the nickname or email fields does not set it. UpdateUserThread.getData
	 * clears it whatever the reply.
	 */
	public boolean isEdit=false;
	/**
	 * Avatar reference sent as "headimg". It starts as userInfo's value and is replaced by the
	 * string returned from a successful upload.
	 */
	public String headming;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_layout);
		// May be null, in which case getWidget binds no fields or listeners beyond the title bar.
		userInfo = (UserInfo) getIntent().getSerializableExtra("UserInfo");
		getWidget();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The isRecycled check keeps a bitmap from being recycled twice.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	public void getWidget() {
		titleBar = (TitleBar) this.findViewById(R.id.profile_titleBar);
		// With pending edits, back asks through saveSetInfo; otherwise it returns userInfo with
		// result code -1, the value of RESULT_OK.
		titleBar.setLeftBtnOnClickListener(R.string.back,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(isEdit){
							saveSetInfo();
						}else{
						ProfileActivity.this.setResult(-1,
								new Intent().putExtra(TAG, userInfo));
						ProfileActivity.this.finish();
						}
					}
				});
		// Save runs three checks in order: network connectivity, then SetInfo.isOffIntent (which
		// offers to open SetActivity), then a non-empty nickname.
		titleBar.setRightBtnOnClickListener("保存",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!Util_APN.checkNetConnect(ProfileActivity.this)) {
							Util_G.DisplayToast(getResources().getString(
									R.string.alert_11), Toast.LENGTH_SHORT);
							return;
						}
						if (SetInfo.isOffIntent(ProfileActivity.this)) {
							Util_G.setShowDialogFor(ProfileActivity.this,
									getResources().getString(R.string.alert_12),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											ProfileActivity.this
													.startActivity(new Intent(
															ProfileActivity.this,
															SetActivity.class));
										}
									},
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									});
							return;
						}
						String nickname=tvNickName.getText().toString();
						// The trim check also rejects whitespace-only names, so "  " trims to
						// length 0 and stops the save.
						if(nickname.length()==0||nickname.trim().toString().length()==0){
							Util_G.DisplayToast("昵称不能为空", 50);
							return;
						}
						if (isModifyPic) {
							upload();
						} else {
							// UpdateUserThread(false) keeps the activity open once the reply
							// arrives.
							new MyAsyncThread(ProfileActivity.this,
									new UpdateUserThread(false)).execute();
						}

						

					}
				});

		if (userInfo != null) {
			layoutAvatar = (RelativeLayout) this
					.findViewById(R.id.profile_layoutAvatar);
			layoutSex = (LinearLayout) this.findViewById(R.id.profile_linear_sex);
			layoutPwd = (LinearLayout) this
					.findViewById(R.id.profile_layoutUpdatePwd);
			layoutAvatar.setOnClickListener(this);
			layoutSex.setOnClickListener(this);
			layoutPwd.setOnClickListener(this);
			imgAvatar = (ImageView) this.findViewById(R.id.profile_imgAvatar);
			tvNickName = (EditText) this.findViewById(R.id.profile_tvNickName);
			imgSex = (TextView) this.findViewById(R.id.profile_imgSex);
			etSign = (EditText) this.findViewById(R.id.profile_etSign);
			etEmail = (EditText) this.findViewById(R.id.profile_etEmail);
			// Sex is stored as "1" for the first label; any other value, null included, shows the
			// second label, which matches the "1"/"0" values set in onClick.
			if ("1".equals(userInfo.getSex())) {
				imgSex.setText("男");
			} else {
				imgSex.setText("女");
			}
			tvNickName.setText(userInfo.getNickname());
			etSign.setText(userInfo.getRemark());
			etEmail.setText(userInfo.getEmail());
			headming=userInfo.getHeadimg();
			
			// Enables the signature, email, sex and avatar rows; the nickname field is not changed
			// by it.
			enableEdit(true);

			// Head image values of three characters or fewer are not loaded, which leaves the
			// layout's default image.
			if (userInfo.getHeadimg() != null
					&& userInfo.getHeadimg().length() > 3) {
				ImageLoader.getInstance().displayImage(userInfo.getHeadimg(),
						imgAvatar, HomeActivity.getImageRoundedOptions());
			}
			
			// The listener is added after etSign.setText, so filling the field at start-up does
			// not mark the profile as edited.
			etSign.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					ProfileActivity.this.isEdit=true;
					
				}
			});
			isModifyPic = false;
		}

	}

	

  /**
   * Confirmation dialog with a positive and a negative button; builder.show() creates and shows
   * it, and either listener may do nothing.
   */
  public void setShowDialogFor(Context context, String msg,
  		DialogInterface.OnClickListener Positivelistener,DialogInterface.OnClickListener Negativelistener) {
  	AlertDialog.Builder builder = new AlertDialog.Builder(context);
  	builder.setTitle("提示").setMessage(msg);
  	builder.setNegativeButton("取消", Negativelistener);
  	builder.setPositiveButton("确认", Positivelistener);
  	builder.create();
  	builder.show();
  }

	/**
	 * The positive choice restores the title bar, repeats the save button's network and off-line
	 * checks, then uploads or runs UpdateUserThread(true), which closes the activity after the
	 * reply. On the upload path the handler later uses UpdateUserThread(false), so the activity
	 * stays open. The negative choice returns userInfo unchanged and finishes.
	 */
	private void saveSetInfo() {
		setShowDialogFor(ProfileActivity.this, "保存编辑信息吗？",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						titleBar.btnRight.setText("编辑");
						titleBar.setTitle(R.string.title_profile);
						if (!Util_APN.checkNetConnect(ProfileActivity.this)) {
							Util_G.DisplayToast(getResources().getString(
									R.string.alert_11), Toast.LENGTH_SHORT);
							return;
						}
						if (SetInfo.isOffIntent(ProfileActivity.this)) {
							Util_G.setShowDialogFor(ProfileActivity.this,
									getResources().getString(R.string.alert_12),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											ProfileActivity.this
													.startActivity(new Intent(
															ProfileActivity.this,
															SetActivity.class));
										}
									},
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
										}
									});
							return;
						}
						
						if (isModifyPic) {
							upload();
						} else {
							new MyAsyncThread(ProfileActivity.this,
									new UpdateUserThread(true)).execute();
						}

					}
				}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						ProfileActivity.this.setResult(-1,
								new Intent().putExtra(TAG, userInfo));
						ProfileActivity.this.finish();
					}
				});

	}

	/**
	 * setData sends the update request and parses the "obj" field into obj. getData then acts on
	 * that code and, when isFinish is set, closes the activity.
	 */
	class UpdateUserThread implements DataInterface {
		/**
		 * Stays null if parsing throws; getData then shows no toast but still honours isFinish.
		 */
		private String obj = null;
		private boolean isFinish;

		public UpdateUserThread(boolean isFinish) {
			this.isFinish = isFinish;
		}

		@Override
		public void setData() {
			final Util_HttpClient client = new Util_HttpClient();
			// The account comes from the value stored through ShareInfo under "account", not from
			// userInfo.
			String account = ShareInfo.getTagString(ProfileActivity.this,
					"account");
			List<NameValuePair> nameValuePaires = new ArrayList<NameValuePair>();
			nameValuePaires.add(new BasicNameValuePair("account", account));
			nameValuePaires.add(new BasicNameValuePair("nickname",
					tvNickName.getText().toString()));
			nameValuePaires.add(new BasicNameValuePair("headimg", headming));
			nameValuePaires.add(new BasicNameValuePair("sex", userInfo.getSex()));
			nameValuePaires.add(new BasicNameValuePair("email", etEmail
					.getText().toString()));
			nameValuePaires.add(new BasicNameValuePair("remark", etSign
					.getText().toString()));

			// The raw reply is kept in the static MyAsyncThread.RESPONDING field, which other
			// users of MyAsyncThread can also write.
			MyAsyncThread.RESPONDING = client
					.getHttpResult("http://api.transit.example:8839/transitm/service/mobile/user/updateUser/100?",
							nameValuePaires, 3);
			try {
				obj = Util_JsonParse.getSingleObj(MyAsyncThread.RESPONDING, "obj");
			} catch (JSONException e) {
				AppLogger.e("", e);
			}
		}

		@Override
		public void getData() {
			isEdit=false;
			// Reply codes: "0" failure, "1" success, "2" duplicate nickname. Any other value shows
			// nothing.
			if (obj != null) {
				if (obj.equals("0")) {
					Util_G.DisplayToast("失败",Toast.LENGTH_LONG);
				} else if (obj.equals("1")) {
					titleBar.setTitle(R.string.title_profile);
					titleBar.setVisibility(View.VISIBLE,
							titleBar.btn_right);
					// The local account row is rewritten with the account, the new head image and
					// the stored password.
					MetroAccountsTables info = new MetroAccountsTables();
					info.setAccount(userInfo.getAccount());
					info.setHeadimg(headming);
					info.setPassword(userInfo.getPass());
					MetroAccountsTables.insert(ProfileActivity.this, info,false);
					// 刷新userInfo
					SharedPreferences spl = getSharedPreferences(
							"p_user_login", MODE_PRIVATE);
					// commit() writes the head image synchronously so the login preferences match
					// the server.
					spl.edit().putString("headimg", headming)
							.commit();
					// userInfo takes the text fields only on success; sex was already written to
					// userInfo when it was chosen.
					userInfo.setNickname(tvNickName.getText().toString());
					userInfo.setEmail(etEmail.getText().toString());
					userInfo.setRemark(etSign.getText().toString());

					Util_G.DisplayToast("成功",Toast.LENGTH_LONG);
				} else if (obj.equals("2")) {
					Util_G.DisplayToast("昵称重复",Toast.LENGTH_LONG);
				}

			} 
			// Runs even after a failure or a null reply, so a save from the back-button dialog
			// always closes the activity once the reply is handled.
			if (isFinish) {
				ProfileActivity.this.setResult(-1, new Intent().putExtra(TAG,
						userInfo));
				ProfileActivity.this.finish();
			} 

		}

		@Override
		public void interrupted() {

		}

	}

	/**
	 * Shows a progress dialog, uploads imgFile with the given key map off the main thread, and
	 * hands the returned string to handler as a what=1 message.
	 */
	public void upload() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("上传图片中...");
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> keys = new HashMap<String, String>();
				keys.put("fp.upload", "file");
				String pics = Util_HttpClient.uploadFile(imgFile, keys);
				Message msgMessage = handler.obtainMessage(1, pics);
				handler.sendMessage(msgMessage);
			}
		}).start();

	}

	ProgressDialog progressDialog;

	private File imgFile;
	/**
	 * Created while the activity is constructed, so it handles messages on the main thread and can
	 * touch views and the dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				if (msg.obj != null) {
					String pics = msg.obj.toString();
					// "0" means the upload failed. Any other string becomes both headming and
					// userInfo's head image before the update request, so the server receives the
					// new reference.
					if (pics.equals("0")) {
						Util_G.DisplayToast("图片上传失败，请检查您的网络！",50);
						return;
					} else {
						headming = pics;
						userInfo.setHeadimg(pics);
						new MyAsyncThread(ProfileActivity.this,
								new UpdateUserThread(false)).execute();
					}

				} else {
					Util_G.DisplayToast("发布失败，请检查您的网络！",50);
				}

				break;
			}

		}
	};

	/**
	 * Type 1 opens a gallery picker and type 2 opens the camera, which writes to
	 * Config.tempPicPath; other types do nothing.
	 */
	public void startPhotoZoom(int type) {
		Intent intent = new Intent();
		switch (type) {
		case 1:
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, PICTURE_GET);
			break;
		case 2:
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.parse("file://" + Config.tempPicPath));
			startActivityForResult(intent, PICTURE_CAMERA);
		default:
			break;
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.profile_layoutAvatar:

			// The picked path comes back in onActivityResult under the "photo_path" extra.
			Intent intent = new Intent(this, SelectPicActivity.class);
			intent.putExtra("SelectPicActivity", true);
			startActivityForResult(intent, 111);

			break;
		case R.id.profile_linear_sex:
			final MyAlertDialog alertDialog = new MyAlertDialog(this);
			ArrayList<String> list = new ArrayList<String>();
			list.add("男");
			list.add("女");
			list.add("取消");
			alertDialog.setAdapter(this, list);
			alertDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int positon, long id) {
					// isEdit is set before the position check, so choosing the third "cancel" item
					// (position 2) still marks the profile as edited.
					ProfileActivity.this.isEdit=true;
					alertDialog.cancel();
					switch (positon) {
					case 0:
						userInfo.setSex("1");
						imgSex.setText("男");
						break;
					case 1:
						userInfo.setSex("0");
						imgSex.setText("女");
						break;
					default:
						break;
					}

				}
			});
			break;
		case R.id.profile_layoutUpdatePwd:
			// In off-line mode the password row offers the settings screen instead of
			// EditPwdActivity.
			if (SetInfo.isOffIntent(this)) {
				Util_G.setShowDialogFor(this,
						getResources().getString(R.string.alert_12),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								ProfileActivity.this
										.startActivity(new Intent(
												ProfileActivity.this,
												SetActivity.class));
							}
						}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						});
			} else {

				startActivity(new Intent(this, EditPwdActivity.class));
			}
			break;
		default:
			break;
		}
	}


	public void enableEdit(boolean tag) {
		etSign.setEnabled(tag);
		etEmail.setEnabled(tag);
		layoutSex.setEnabled(tag);
		layoutAvatar.setEnabled(tag);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isEdit){
				saveSetInfo();
			}else{
			this.setResult(-1, new Intent().putExtra(ProfileActivity.TAG,
					userInfo));
			this.finish();
			}
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result carrying data is handled, whatever the request or result code.
		if (data != null) {
			ProfileActivity.this.isEdit=true;
			String picPath = data.getStringExtra("photo_path");
			File file = new File(picPath);
			// Files whose size, as given by formetFileSize, exceeds 200 are decoded and re-saved
			// as a quality-100 JPEG named "img/<datetime>.jpg". The file goes to SD card or app
			// storage according to Config.bFileOperationInSDCard, and picPath then points to it.
			if (Util_File.formetFileSize(file.length()) > 200) {
				try {
					Bitmap pictureBitmap = Util_G.readBitmapAutoSize(picPath);
					picPath = "img/" + Util_G.getDateTime() + ".jpg";
					picPath = picPath.trim();
					FileOutputStream fOut = null;
					if (Config.bFileOperationInSDCard) {
						fOut = Util_File.getSDCardFileOutput(picPath,
								Context.MODE_PRIVATE);
					} else {
						fOut = Util_File.getStreamFileOutput(picPath,
								Context.MODE_PRIVATE);
					}
					try {
						pictureBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
								fOut);
					} catch (Exception e) {
						AppLogger.e("", e);
					}
					try {
						fOut.flush();
					} catch (IOException e) {
						AppLogger.e("", e);
					}
					try {
						fOut.close();
					} catch (IOException e) {
						AppLogger.e("", e);
					}
					File filePath = Util_File.getAppFile(picPath);
					picPath = filePath.getPath();
				} catch (Exception e) {
				}
			}
			// If decoding yields null, imgFile and isModifyPic keep their previous values, so
			// saving will not upload this picture.
			bitmap = Util_G.readBitmapAutoSize(picPath);
			if (bitmap != null) {
				imgFile = new File(picPath);
				imgAvatar.setImageBitmap(Util_Bitmap
						.getRoundedCornerBitmap(bitmap));
				isModifyPic = true;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
