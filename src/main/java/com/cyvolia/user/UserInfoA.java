/*
 * Profile form opened after registration, or from the user center, with phone, userid and usertype
 * extras. Type "1" hides the lawyer section and type "2" shows it. On submit, a background thread
 * sends every field as one GET request. When the server answers status "1", the Handler shows a
 * toast, opens Login and finishes this screen; the Handler runs on the main thread because it is
 * created with the activity. Any other answer leaves the form as it is.
 */
package com.cyvolia.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yhy.cyvolia.R;
import com.cyvolia.pub.Const;
import com.cyvolia.pub.Json;

import java.net.URLEncoder;

public class UserInfoA extends Activity implements View.OnClickListener {

	private EditText edt_account, edt_nick, edt_name, edt_idcard,edt_intro,edt_jigou,edt_zige,edt_geyan;
	private ImageView img_icon,img_juese;
	private TextView tv_phone,tv_juese;
	private LinearLayout ll_lawyer;
	private String str_account = "", str_phone = "", str_nick = "", str_name = "", str_idcard = "",str_intro="",str_zige="",str_jigou="";
	private String str_usertype = "", str_img = "",str_userid="",str_motto="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo);
		
		init();
	}

	private void init() {
		edt_idcard = (EditText) findViewById(R.id.userinfo_edt_idcard);
		edt_intro = (EditText) findViewById(R.id.userinfo_edt_intro);
		edt_jigou= (EditText) findViewById(R.id.userinfo_edt_jigou);
		edt_name = (EditText) findViewById(R.id.userinfo_edt_name);
		edt_nick = (EditText) findViewById(R.id.userinfo_edt_account);
		edt_zige= (EditText) findViewById(R.id.userinfo_edt_zige);
		edt_geyan= (EditText) findViewById(R.id.userinfo_edt_geyan);
		edt_geyan.addTextChangedListener(new EditChangedListener());
		img_juese = (ImageView) findViewById(R.id.userinfo_img_juese);
		tv_juese = (TextView) findViewById(R.id.userinfo_tv_juese);
		tv_phone = (TextView) findViewById(R.id.userinfo_tv_phone);
		ll_lawyer=(LinearLayout)findViewById(R.id.userinfo_ll_lawyer);
		
		if(getIntent().getExtras()!=null){
			str_phone=getIntent().getExtras().getString("phone");
			str_userid=getIntent().getExtras().getString("userid");
			str_usertype=getIntent().getExtras().getString("usertype");
			tv_phone.setText(str_phone);
			if(str_usertype.equals("1")){
				tv_juese.setText("会员");
				img_juese.setBackgroundResource(R.drawable.wallet_base_btn_default_off);
				// INVISIBLE keeps the lawyer section's space in the layout. Any type other than 1
				// or 2 leaves both the role label and the section as the layout defines them.
				ll_lawyer.setVisibility(View.INVISIBLE);
			}else if(str_usertype.equals("2")){
				tv_juese.setText("律师");
				img_juese.setBackgroundResource(R.drawable.wallet_base_btn_pressed_on);
				ll_lawyer.setVisibility(View.VISIBLE);
			}	
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userinfo_btn:
			
			new Thread(new Runnable() {			
				@Override
				public void run() {
					// Field text is read inside the worker at submit time. Nothing is validated,
					// so empty fields are sent as empty parameters.
					str_name = edt_name.getText().toString();
					str_nick = edt_nick.getText().toString();
					str_idcard = edt_idcard.getText().toString();
					str_intro = edt_intro.getText().toString();
					str_zige = edt_zige.getText().toString();
					str_jigou = edt_jigou.getText().toString();
					str_motto=edt_geyan.getText().toString();
					// Name, nickname and the lawyer fields go through URLEncoder, while phone, ID
					// card, userId and userType are appended as they are.
					String URL_EDT = Const.Url_EdtUserInfo+ "mobile=" + str_phone + "&trueName="+ URLEncoder.encode(str_name) + "&nickName="+ URLEncoder.encode(str_nick) + "&idCard="+ str_idcard + "&userId="+ str_userid + "&userType="+ str_usertype;
					// Lawyer fields are added only for type 2, so a member's hidden lawyer inputs
					// never reach the server.
					if(str_usertype.equals("2")){
						URL_EDT+="&lawyerDescription="+URLEncoder.encode(str_intro)+"&lawyerNo="+URLEncoder.encode(str_zige)+"&lawyerOrg="+URLEncoder.encode(str_jigou)+"&motto="+URLEncoder.encode(str_motto);
					}
					String jsonString=Json.doGet2(URL_EDT);
					// Only status "1" posts a message; a failure or any other status sends nothing
					// and gives no feedback.
					if (Json.jsonAnalyze(jsonString, "status").equals("1")) {
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				}
			}).start();
			break;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				Toast.makeText(UserInfoA.this, "提交成功！", 3000).show();
				startActivity(new Intent(UserInfoA.this, Login.class));
				finish();
				break;
			}
		}
	};
	
	class EditChangedListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 超过22个字时截断并提示
			if (s.length() > 22){
				// For example, pasting 30 characters keeps the first 22 and puts the cursor at the
				// end. The setText call fires this callback again with 22 characters, which passes
				// the check, so it goes no deeper.
				CharSequence subSequence = s.subSequence(0, 22); 
				edt_geyan.setText(subSequence);
				edt_geyan.setSelection(22);
				Toast.makeText(getApplicationContext(), "你输入的字数已经超过了限制！", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		private CharSequence temp;// 监听前的文本
		private int editStart;
		private int editEnd;
		private final int charMaxNum = 10;
	}
}
