/*
 * Profile screen that fills its header once from MySharedData values when it is created and routes
 * row taps to other screens. A stored uid marks the user as signed in. It decides whether the
 * header shows account details or a sign-in prompt, and whether account rows open their screens or
 * show a sign-in toast.
 */
package com.cyvolia.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yhy.cyvolia.R;
import com.cyvolia.pub.ActivityManager;
import com.cyvolia.pub.AsyncImageLoader;
import com.cyvolia.pub.Const;
import com.cyvolia.pub.MySharedData;
import com.cyvolia.zixun.ZiXun_List;

public class UserCenter extends Activity implements View.OnClickListener{

	/**
	 * These views are static, so other code can reach them while the activity is alive.
	 */
	public static TextView tv_account,tv_jifen,tv_usertype;
	public static ImageView img_icon;
	public static LinearLayout ll_log;
	
	private String str_account="",str_usertype="",str_jifen="",str_uid="",str_photo="";
	private AsyncImageLoader asyImg=new AsyncImageLoader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getAppManager().addActivity(this);
		setContentView(R.layout.usercenter);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.top_title)).setText("我");
		tv_account=(TextView)findViewById(R.id.center_tv_account);
		tv_jifen=(TextView)findViewById(R.id.center_tv_jifen);
		tv_usertype=(TextView)findViewById(R.id.center_tv_accounttype);
		img_icon=(ImageView)findViewById(R.id.usercenter_icon);
		ll_log=(LinearLayout)findViewById(R.id.center_ll_log);
		
		str_account=MySharedData.sharedata_ReadString(this, "trueName");
		str_uid=MySharedData.sharedata_ReadString(this, "uid");
		str_usertype=MySharedData.sharedata_ReadString(this, "userType");
		str_jifen=MySharedData.sharedata_ReadString(this, "score");
		str_photo=MySharedData.sharedata_ReadString(this, "photo");
		// A stored photo name is passed to asyImg with the LOGO_PATH prefix; without one, the
		// layout's default icon stays.
		if(str_photo.length()>0){
			asyImg.LoadImage2(Const.LOGO_PATH+str_photo, img_icon);
		}
		
		if(str_uid!=null&&str_uid.length()>0){
			if(str_account.length()>0){
				tv_account.setText(str_account);
			}else{
				tv_account.setText("匿名");
			}
			ll_log.setVisibility(View.VISIBLE);
			if(str_jifen.length()==0){
				str_jifen="0";
			}
			tv_jifen.setText(str_jifen);
			// Plain substring replacement maps "1" to the member label and "2" to the lawyer
			// label, so a stored "12" would show both labels joined. A missing score is shown as
			// 0.
			tv_usertype.setText(str_usertype.replace("1", "会员").replace("2", "律师"));
		}else{
			tv_account.setText("立即登录");
			ll_log.setVisibility(View.GONE);
		}
	
	}

	@Override
	public void onClick(View v) {
		// The uid is read again on each tap, reusing str_account to hold it. A sign-in made after
		// onCreate is therefore honored here even though the header is not redrawn.
		str_account=MySharedData.sharedata_ReadString(this, "uid");
		switch (v.getId()) {
		case R.id.center_ll_info:
			// This row leads to Login only when no uid is stored; when a uid is stored, the tap
			// does nothing.
			if(str_account==null||str_account.length()<=0){
				startActivity(new Intent(UserCenter.this,Login.class));
			}
			break;
		case R.id.center_ll_myaccount:
			if(str_account!=null&&str_account.length()>0){
				Intent intent=new Intent(UserCenter.this,UserInfoA.class);
				intent.putExtra("phone", MySharedData.sharedata_ReadString(this, "mobile"));
				intent.putExtra("userid", str_account);
				intent.putExtra("usertype", MySharedData.sharedata_ReadString(this, "userType"));
				startActivity(intent);
			}else{
				Toast.makeText(this, "请您先登录", 3000).show();
			}
			break;
		case R.id.center_ll_myzixun:
			if(str_account!=null&&str_account.length()>0){
				Intent intent=new Intent(UserCenter.this,ZiXun_List.class);
				intent.putExtra("intype", "1");
				startActivity(intent);
			}else{
				Toast.makeText(this, "请您先登录", 3000).show();
			}
			break;
		case R.id.center_ll_mysuggest:
			startActivity(new Intent(UserCenter.this,KeFu.class));
			break;
		case R.id.center_ll_about:
			startActivity(new Intent(UserCenter.this,About.class));
			break;
		case R.id.center_ll_share:

			if(str_account!=null&&str_account.length()>0){
				startActivity(new Intent(UserCenter.this,WeiXin.class));
			}else{
				Toast.makeText(this, "请您先登录", 3000).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Only calls super; header data is loaded once in init, not on resume.
		super.onResume();
	}
}
