/*
 * Shows one lawyer's profile, taken from intent extras, above a list of consultations for that
 * lawyer loaded from the server. onCreate registers the activity with ActivityManager and calls
 * init, which fills the header views and then starts GetMessageThread behind a cancelable progress
 * dialog. The worker parses the reply into dataArray and posts code 1, 2 or 3 to its Handler,
 * which dismisses the dialog and, for code 1, builds the list through initListView on the main
 * thread. Tapping a consultation opens ZiXun with that row's fields, but only when a "uid" is
 * stored in shared data.
 */
package com.cyvolia.zixun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yhy.cyvolia.R;
import com.cyvolia.mode.ZiXunList_Bean;
import com.cyvolia.pub.ActivityManager;
import com.cyvolia.pub.ConnectInternet;
import com.cyvolia.pub.Const;
import com.cyvolia.pub.Json;
import com.cyvolia.pub.MySharedData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Lawyer_Detail extends Activity {
	private TextView tv_name,tv_lvsuo,tv_intro,tv_xinyu,tv_zanwu;
	private ListView lv;
	private DataAdapter adapter;
	/**
	 * URL_ZIXUNLIST is written by the worker thread just before the request, not by init.
	 */
	private String str_name="",str_xinyu="",str_lvsuo="",str_intro="",str_lawid="",URL_ZIXUNLIST;
	/**
	 * Written by the worker thread from the reply's "status" and "msg" fields.
	 */
	private String str_state="",ero_msg="";
	private RatingBar ratingBar;
	private String str_avg="";
	private String lawyerDescription="";
	/**
	 * The worker swaps in a new list before parsing, so the adapter sees the rows only because
	 * initListView runs after that swap.
	 */
	private List<ZiXunList_Bean> dataArray = new ArrayList<ZiXunList_Bean>();
	private String str_uid="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getAppManager().addActivity(this);
		setContentView(R.layout.lawyer_detail);
		init();
	}

	private void init() {
		// Read again on each row click, so a login made after this screen opened is seen there.
		str_uid=MySharedData.sharedata_ReadString(Lawyer_Detail.this, "uid");
		TextView tView=(TextView)findViewById(R.id.top_title);
		tView.setText("律师首页");
		tv_intro=(TextView)findViewById(R.id.lawd_tv_intro);
		tv_lvsuo=(TextView)findViewById(R.id.lawd_tv_lvsuo);
		tv_name=(TextView)findViewById(R.id.lawd_tv_name);
		tv_xinyu=(TextView)findViewById(R.id.lawd_tv_xinyu);
		lv=(ListView)findViewById(R.id.lawd_lv);
		tv_zanwu=(TextView)findViewById(R.id.lawd_tv_zanwu);
		
		ratingBar=(RatingBar)findViewById(R.id.lawd_ratingbar);
		ratingBar.setEnabled(false);
		if(getIntent().getExtras()!=null){
			// The keys read here with toString() must be present in the extras, since getString
			// returns null for a missing key; the literal text "null" is stripped so an absent
			// server value shows as empty.
			str_intro=getIntent().getExtras().getString("lawyerDescription").toString().replace("null", "");
			str_lvsuo=getIntent().getExtras().getString("lawyerOrg").toString().replace("null", "");
			str_name=getIntent().getExtras().getString("UserName").toString().replace("null", "");
			str_xinyu=getIntent().getExtras().getString("");
			str_lawid=getIntent().getExtras().getString("lawyerid").toString().replace("null", "");
			str_avg=getIntent().getExtras().getString("Average").toString().replace("null", "");
			
			tv_intro.setText(str_intro.replace("null", ""));
			tv_lvsuo.setText(str_lvsuo.replace("null", ""));
			tv_name.setText(str_name.replace("null", ""));
			tv_xinyu.setText("信誉"+str_avg.replace("null", "0.0"));
			// A value such as "4.5" sets four and a half stars; an empty or non-numeric value
			// leaves the bar at its default, because the parse error is swallowed.
			if(str_avg.length()>0){
				try{
					ratingBar.setRating(Float.parseFloat(str_avg));
				}catch(Exception E){}
			}
		}
		
		//获得数据
		ProgressDialog dialog=new ProgressDialog(Lawyer_Detail.this);  
        dialog.setMessage("正在获取，请等待..");  
        dialog.setIndeterminate(true);   
        dialog.setCancelable(true);  
        dialog.show();
        // The dialog is passed to the worker so its Handler can dismiss it whichever way the load
        // ends.
        new Thread(new GetMessageThread(dialog)).start(); 
	}
	
	//解析listview中的数据
	private void initListView(){
		// The adapter wraps the list that dataArray points to at this moment, which is the one the
		// worker just filled.
		adapter = new DataAdapter(dataArray);
		lv.setAdapter(adapter);
		
		// The placeholder text shows only when no consultation came back.
		if(dataArray.size()>0){
			tv_zanwu.setVisibility(View.GONE);
		}else{
			tv_zanwu.setVisibility(View.VISIBLE);
		}
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){    //单击
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent=new Intent(Lawyer_Detail.this,ZiXun.class);
				// Each extra comes from the tapped row, so position must index dataArray as the
				// adapter shows it.
				intent.putExtra("state", dataArray.get(position).getStatus());
				intent.putExtra("content", dataArray.get(position).getContent());
				intent.putExtra("typename", dataArray.get(position).getTypeName());
				intent.putExtra("zid", dataArray.get(position).getLawyerAdvisoryId());
				intent.putExtra("lawyerId", dataArray.get(position).getLawyerId());
				intent.putExtra("userId",  dataArray.get(position).getUserId());  //用户的ID
				
				str_uid=MySharedData.sharedata_ReadString(Lawyer_Detail.this, "uid");
				if(str_uid.length()>0){
					startActivity(intent);
				}else{
					Toast.makeText(Lawyer_Detail.this, "请您先登录", 3000).show();
				}
			}
	    });
	}
	
	/**
	 * Backs the consultation list with the given list reference, so items added through
	 * addDataItem land in that same list.
	 */
	class DataAdapter extends BaseAdapter{
		List<ZiXunList_Bean> dataList;
		
		public DataAdapter(List<ZiXunList_Bean> dataList){
			this.dataList = dataList;
		}
		
		@Override
		public int getCount(){
			return dataList.size();
		}

		@Override
		public ZiXunList_Bean getItem(int position){
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position){
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent){
			// A fresh row view is inflated on every call; convertView is not reused.
			View itemView = getLayoutInflater().inflate(R.layout.item_lawzixun, null);
			
			LinearLayout lawzixun_ll=(LinearLayout)itemView.findViewById(R.id.lawzixun_ll);
			// Uses the same extras and the same login check as the list's item listener, attached
			// to the row's own layout.
			lawzixun_ll.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(Lawyer_Detail.this,ZiXun.class);
					intent.putExtra("state", dataList.get(position).getStatus());
					intent.putExtra("content", dataList.get(position).getContent());
					intent.putExtra("typename", dataList.get(position).getTypeName());
					intent.putExtra("zid", dataList.get(position).getLawyerAdvisoryId());
					intent.putExtra("lawyerId", dataList.get(position).getLawyerId());
					intent.putExtra("userId", dataList.get(position).getUserId());  //用户的ID
					
					str_uid=MySharedData.sharedata_ReadString(Lawyer_Detail.this, "uid");
					if(str_uid.length()>0){
						startActivity(intent);
					}else{
						Toast.makeText(Lawyer_Detail.this, "请您先登录", 3000).show();
					}
				}});
			
			
			TextView tv_cate=(TextView)itemView.findViewById(R.id.itemlaw_tv_cate);
			TextView tv_content=(TextView)itemView.findViewById(R.id.itemlaw_tv_content);
			
			RatingBar itemlawyer_ratingbar=(RatingBar)itemView.findViewById(R.id.itemlaw_ratingbar);
			// Disabled so the bar only displays and cannot be changed by touch.
			itemlawyer_ratingbar.setEnabled(false);
			
			String str_cate=dataList.get(position).getTypeName();
			String str_content=dataList.get(position).getContent();
			
			tv_cate.setText(str_cate);
			tv_content.setText(str_content);
			
			return itemView;
		}

		public void addDataItem(ZiXunList_Bean dataitem){
			dataList.add(dataitem);
		}
	}
	
	@SuppressLint("HandlerLeak")
	class GetMessageThread extends Thread{
		ProgressDialog progressdialog;
		
		public GetMessageThread(ProgressDialog progressDialog) {
			this.progressdialog = progressDialog; 
		}
		
		@Override
		public void run() { 
		   if(ConnectInternet.ConnNetJudge(Lawyer_Detail.this)){  
			   // For lawyer id "15" this yields
			   // "?numPerPage=10&page=1&type=2&userId=15&advisoryTypeId=" after the base URL, so
			   // only the first ten consultations of that lawyer are asked for.
			   URL_ZIXUNLIST=Const.Url_ZiXunList+
					  "?numPerPage="+10+
					  "&page="+1+
					  "&type="+2+
					  "&userId="+str_lawid+
					  "&advisoryTypeId=";
			   
			   String jsonString = Json.doGet2(URL_ZIXUNLIST);	
			   str_state=Json.jsonAnalyze(jsonString, "status").toString();   //判断获取数据是否出错
			   // Only status "1" counts as success; any other value, including a missing one,
			   // takes the error branch.
			   if(str_state.equals("1")){
				   try {
					    // Because the list is replaced first, a JSONException partway through
					    // keeps the rows parsed so far, and code 1 is still sent below.
					    dataArray =new ArrayList<ZiXunList_Bean>();
						JSONObject reObject=new JSONObject(jsonString);
						JSONArray reArray=reObject.getJSONArray("result");
						for(int i=0;i<reArray.length();i++){
								JSONObject jsonObject = (JSONObject) reArray.opt(i);
								// getString throws JSONException if any of these keys is absent,
								// which ends the loop at that item.
								ZiXunList_Bean ziXunList_Bean=new ZiXunList_Bean(
								   jsonObject.getString("lawyerAdvisoryId"),
								   jsonObject.getString("typeName"),
								   jsonObject.getString("content"),
								   jsonObject.getString("lawyerId"),
								   jsonObject.getString("userId"),
								   jsonObject.getString("status"),
								   jsonObject.getString("userName"),
								   jsonObject.getString("lawyerOrg"),
								   jsonObject.getString("userMobile"),
								   jsonObject.getString("lawyerMobile"),
								   jsonObject.getString("acceptTime")
							);
							dataArray.add(ziXunList_Bean);    
						}
						
				   } catch (JSONException e) {
						e.printStackTrace();
				   }
				   
		           Message msg = new Message();
		           msg.what = 1;
		           handler.sendMessage(msg);
			   }else{
				    ero_msg=Json.jsonAnalyze(jsonString, "msg").toString(); 
					Message msg=new Message();
					msg.what=2;
					handler.sendMessage(msg);
			   }
		   }else{
			   // No request is made when the network check fails.
			   Message msg=new Message();
			   msg.what=3;
			   handler.sendMessage(msg);
		   }
		}
		  
		/**
		 * Built together with the GetMessageThread object in init on the UI thread, so this
		 * Handler is bound to the main looper and handleMessage may touch views.
		 */
		Handler handler = new Handler() {   
			 public void handleMessage(Message message) { 
				 // Every case dismisses the dialog first; only code 1 shows data, while codes 2
				 // and 3 show a fixed toast.
				 switch(message.what){
				 case 1:     //加载数据
					if(progressdialog != null){
						progressdialog.dismiss();
					}
					initListView();
					break;
				 case 2:
					if(progressdialog != null){
						progressdialog.dismiss();
					}
					Toast.makeText(getApplicationContext(), "暂无数据",Toast.LENGTH_LONG).show(); 
					break;
				 case 3:      //网络连接错误
					if(progressdialog != null){
						progressdialog.dismiss();
					}
					Toast.makeText(getApplicationContext(), "网络连接错误,请您检测网络连接",Toast.LENGTH_LONG).show(); 

					break;
				 }
			 }};
	}
}
