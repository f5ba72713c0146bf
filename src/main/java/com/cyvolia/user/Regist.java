/*
 * Registration screen that checks an agreement box, a phone number, a password typed twice and an
 * on-screen captcha, then registers the number from a background thread. The worker reports back
 * to a Handler with code 1 (registered), 2 (server refused) or 3 (no network), and the Handler
 * updates the UI on the main thread. On success it also creates a chat account through
 * EMChatManager and shows a role popup whose two buttons open UserInfoA with type "1" or "2" and
 * close this screen. The str_ fields are the shared state: the submit listener fills them, the
 * worker adds str_uid or ero_msg, and the Handler and popup read them.
 */
package com.cyvolia.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.exceptions.EaseMobException;
import com.nobeg.util.Code;
import com.yhy.cyvolia.R;
import com.cyvolia.pub.ActivityManager;
import com.cyvolia.pub.ConnectInternet;
import com.cyvolia.pub.Const;
import com.cyvolia.pub.Json;

public class Regist extends Activity {

	private Button btn_submit;
	private CheckBox checkBox;
	private TextView tv_xieyi;
	private EditText edt_phone, edt_psd,edt_psdagain,edt_yan;
	private ImageView img_code;
	
	private String str_phone="",str_yan="",str_psd="",str_psdagain="";
	/**
	 * The worker writes these before it posts its message, so the Handler always sees str_uid
	 * after code 1 and ero_msg after code 2.
	 */
	private String str_state="",ero_msg="",str_uid="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getAppManager().addActivity(this);
		setContentView(R.layout.regist);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.top_title)).setText("注册");
		edt_phone = (EditText) findViewById(R.id.regist_edt_name);
		edt_psd=(EditText)findViewById(R.id.regist_edt_psd);
		edt_psdagain=(EditText)findViewById(R.id.regist_edt_psdagain);
		edt_yan=(EditText)findViewById(R.id.regist_edt_yan);
		img_code=(ImageView)findViewById(R.id.regist_img_code);
		checkBox=(CheckBox)findViewById(R.id.regist_check);
		
		tv_xieyi=(TextView)findViewById(R.id.regist_tv_xieyi);
		tv_xieyi.setText(Html.fromHtml("<u>用户协议</u>"));
		tv_xieyi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Regist.this,XieYi.class));
			}
		});
		// The captcha is drawn once on open, and tapping the image asks the Code singleton for a
		// new bitmap. Submit compares the input with Code.getInstance().getCode() using exact,
		// case-sensitive String.equals.
		img_code.setImageBitmap(Code.getInstance().createBitmap());
		img_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				img_code.setImageBitmap(Code.getInstance().createBitmap());
			}
		});
		btn_submit = (Button) findViewById(R.id.regist_btn);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				str_phone = edt_phone.getText().toString();
				str_psd =edt_psd.getText().toString();
				str_psdagain=edt_psdagain.getText().toString();
				str_yan=edt_yan.getText().toString();
				// Checks run in this order and stop at the first failure, so only one toast shows;
				// e.g. an unchecked box is reported even when every field is empty.
				if(!checkBox.isChecked()){
					Toast.makeText(Regist.this, "请同意用户协议！", 3000).show();
				}else if(str_phone.length() == 0){
					Toast.makeText(Regist.this, "手机号不能为空！", 3000).show();
				}else if(!isMobileNO(str_phone)){
					Toast.makeText(Regist.this, "请输入正确的手机号码！", 3000).show();
				}else if(str_psd.length() == 0){
					Toast.makeText(Regist.this, "密码不能为空！", 3000).show();
				}else if(!str_psd.equals(str_psdagain)){
					Toast.makeText(Regist.this, "两次密码输入不同！", 3000).show();
				}else if(!str_yan.equals(Code.getInstance().getCode())){
					Toast.makeText(Regist.this, "验证码输入错误！", 3000).show();
				}else{
					// The dialog is handed to the worker so the Handler can dismiss it for every
					// outcome. It is cancelable, so the user can close it while the request
					// carries on.
					ProgressDialog progressdialog = new ProgressDialog(Regist.this);
					progressdialog.setMessage("正在获取，请等待..");
					progressdialog.setIndeterminate(true);
					progressdialog.setCancelable(true);
					progressdialog.show();
					// Constructing GetMessageThread here on the UI thread also creates its Handler
					// field on the UI thread, so handleMessage runs on the main looper.
					new Thread(new GetMessageThread(progressdialog)).start();
				}			
			}
		});
	}

	/**
	 * 判断手机号格式是否正确
	 */
	public static boolean isMobileNO(String mobiles) {
	   // Accepts exactly 11 digits that start with 1 followed by 3, 5 or 8; e.g. an 11-digit
	   // string beginning 13 passes, while one beginning 12, or any 10-digit string, fails. Empty
	   // or null input returns false before matching.
	   String telRegex = "[1][358]\\d{9}";
	   return TextUtils.isEmpty(mobiles) ?  false : mobiles.matches(telRegex);
	}
	
	@SuppressLint("HandlerLeak")
	class GetMessageThread extends Thread {
		ProgressDialog progressdialog;
		
		public GetMessageThread(ProgressDialog progressdialog) {
			this.progressdialog = progressdialog;
		}

		@Override
		public void run() {
			if (ConnectInternet.ConnNetJudge(Regist.this)){
				// The phone needs no URL encoding because validation has already limited it to
				// digits; the password is sent as the result of Json.MD5.
				String URL_REGIST = Const.Url_Regist + "mobile="+ str_phone + "&passWord="+Json.MD5(str_psd);
				String jsonString=Json.doGet2(URL_REGIST);
				// Any status other than "1" counts as a refusal, and the server's msg field
				// becomes the toast text.
				str_state = Json.jsonAnalyze(jsonString, "status").toString();
				if (str_state.equals("1")) {
					str_uid=Json.jsonAnalyze(jsonString, "uid").toString();
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}else{
					ero_msg=Json.jsonAnalyze(jsonString, "msg").toString();
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}else {
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			}
		}

		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (progressdialog != null) {
						progressdialog.dismiss();
					}
					//环信注册
					new Thread(new Runnable() {
						public void run() {
							try {
								// The chat account uses the server-issued uid and the password as
								// typed, on its own thread. A failure is reported through
								// runOnUiThread because Toast needs the main thread, and the role
								// popup opens without waiting.
								EMChatManager.getInstance().createAccountOnServer(str_uid, str_psd);
							} catch (EaseMobException e) {
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(getApplicationContext(), "聊天账号注册失败！", Toast.LENGTH_LONG).show();
									}
								});
							}
						}
					}).start();
					new PopupWindows(Regist.this, btn_submit);//选择身份
					break;
				case 2:
					if (progressdialog != null) {
						progressdialog.dismiss();
					}
					Toast.makeText(getApplicationContext(), ero_msg, Toast.LENGTH_LONG).show();
					break;
				case 3:
					if (progressdialog != null) {
						progressdialog.dismiss();
					}
					Toast.makeText(getApplicationContext(), "网络连接错误,请您检测网络连接", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		};
	}
	
	/**
	 * 
	 * 自定义PopupWindows
	 */
	private class PopupWindows extends PopupWindow {
		/**
		 * The constructor animates both views in and shows the popup itself, so creating an
		 * instance is all a caller does.
		 */
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in_2));
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// A background drawable is set so that, with focus and outside touches enabled, a
			// touch outside the popup or the back key dismisses it.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			TextView tv=(TextView)view.findViewById(R.id.item_pup_tv);
			tv.setText("请选择角色");
			
			// The layout's cancel and quxiao buttons are relabelled as the member and lawyer
			// choices. Each one passes its type, the new uid and the phone to UserInfoA, then
			// finishes Regist so that back does not return here.
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt3.setText("会员");
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					Intent intent=new Intent(Regist.this,UserInfoA.class);
					intent.putExtra("usertype", "1");
					intent.putExtra("userid", str_uid);
					intent.putExtra("phone", edt_phone.getText().toString());
					startActivity(intent);
					finish();
				}
			});
			Button bt4 = (Button) view.findViewById(R.id.item_popupwindows_quxiao);
			bt4.setText("律师");
			bt4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					Intent intent=new Intent(Regist.this,UserInfoA.class);
					intent.putExtra("usertype", "2");
					intent.putExtra("userid", str_uid);
					intent.putExtra("phone", edt_phone.getText().toString());
					startActivity(intent);
					finish();
				}
			});
		}
	}
	
}
