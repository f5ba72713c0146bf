/*
 * Loads up to 100 lawyers from the server on a worker thread and lists each lawyer's name, motto
 * and rating. init shows a cancelable progress dialog and starts GetMessageThread, which parses
 * the reply into dataArray and posts a result code to its Handler on the main thread. For code 1
 * initListView attaches the adapter and a row listener that opens Lawyer_Detail, passing the
 * tapped lawyer's fields as extras.
 */
package com.cyvolia.zixun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yhy.cyvolia.R;
import com.cyvolia.mode.LawyerList_Bean;
import com.cyvolia.pub.ConnectInternet;
import com.cyvolia.pub.Const;
import com.cyvolia.pub.Json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Lawyer_List extends Activity {
	private LayoutInflater inflater;  
	private ListView lv;
	private TextView tView;
	private DataAdapter adapter;
	private int pagecount = 0,page = 0;
	/**
	 * Zero means the next successful load builds a new adapter; any other value refreshes the
	 * existing one instead.
	 */
	private int ifirst=0;
	private String URL_LAWYERLIST = "";
	private String str_state="",ero_msg="";
	private List<LawyerList_Bean> dataArray = new ArrayList<LawyerList_Bean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lawyerlist);
		TextView tView=(TextView)findViewById(R.id.top_title);
		tView.setText("点将台");
		init();
	}
	
	private void init(){
		lv=(ListView)findViewById(R.id.lawyer_lv);
		
		//获得数据
		ProgressDialog dialog=new ProgressDialog(Lawyer_List.this);  
        dialog.setMessage("正在获取，请等待..");  
        dialog.setIndeterminate(true);   
        dialog.setCancelable(true);  
        dialog.show();
        new Thread(new GetMessageThread(dialog)).start();
	}
	
	//解析listview中的数据
	private void initListView(){
		if(dataArray.size()>0){
			// The first load creates the adapter around the list that dataArray currently points
			// to.
			if(ifirst==0){
				adapter = new DataAdapter(dataArray);
				lv.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
			if(pagecount==1){
				tView.setVisibility(View.GONE);
			}
			

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){    //单击
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					Intent intent=new Intent(Lawyer_List.this,Lawyer_Detail.class);
					// These keys must match those Lawyer_Detail.init reads; userId becomes the
					// lawyer id it uses to query consultations.
					intent.putExtra("lawyerid", dataArray.get(position).getUserId());
					intent.putExtra("Average", dataArray.get(position).getStartsAverage());
					intent.putExtra("UserName", dataArray.get(position).getUserName());
					intent.putExtra("lawyerOrg",dataArray.get(position).getLawyerOrg());
					intent.putExtra("lawyerDescription", dataArray.get(position).getLawyerDescription());
					intent.putExtra("Motto", dataArray.get(position).getMotto());
					startActivity(intent);
				}
		    });
        }else{
        	// With no lawyers the whole list is hidden instead of showing an empty view.
        	lv.setVisibility(View.GONE);
        }
	}
	
	class DataAdapter extends BaseAdapter{
		List<LawyerList_Bean> dataList;
		
		public DataAdapter(List<LawyerList_Bean> dataList){
			this.dataList =  dataList;
		}
		
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public LawyerList_Bean getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row is inflated on every call, without reusing convertView.
		 */
		public View getView(int position, View convertView, ViewGroup parent){
			View itemView = getLayoutInflater().inflate(R.layout.item_lawyer, null);
			
			TextView tv_name=(TextView)itemView.findViewById(R.id.itemlaw_tv_name);
			TextView tv_geyan=(TextView)itemView.findViewById(R.id.itemlaw_tv_geyan);
			TextView tv_xinyu=(TextView)itemView.findViewById(R.id.itemlaw_tv_xinyu);
			
			String str_name = dataList.get(position).getUserName();
			String str_geyan = dataList.get(position).getMotto();
			String str_xinyu = dataList.get(position).getStartsAverage();
			
			// A missing rating sent as "null" shows as "信誉0.0", while "4.5" shows as "信誉4.5".
			tv_name.setText(str_name.replace("null", ""));
			tv_xinyu.setText("信誉"+str_xinyu.replace("null", "0.0"));
			tv_geyan.setText(str_geyan.replace("null", ""));
			return itemView;
		}
	}
	
	//线程，从网上获取数据
	@SuppressLint("HandlerLeak")
	class GetMessageThread extends Thread{      //初始加载数据
		ProgressDialog progressdialog;
		
		public GetMessageThread(ProgressDialog progressDialog) {
			this.progressdialog = progressDialog; 
		}
		
		@Override
		public void run() { 
		   if(ConnectInternet.ConnNetJudge(Lawyer_List.this)){  	
			   // With pagecount still 0, as on the first load, page goes from 0 to 1; otherwise
			   // page rises only while it is below pagecount.
			   if(pagecount!=0){
				   if(pagecount>page){
					   page=page+1;
				   }
			   }else{
				   page=page+1;
			   }
			
				// The request always asks for sort 1, page 0 and 100 lawyers per page, whatever
				// the page counter holds; no "?" is added here before the parameters.
				URL_LAWYERLIST = Const.Url_LawyerList+
				 "sort="+1+
				 "&page="+0+
				 "&numPerPage="+100;
			   
			   String jsonString = Json.doGet2(URL_LAWYERLIST);	
			   str_state=Json.jsonAnalyze(jsonString, "status").toString();   //判断获取数据是否出错
			   if(str_state.equals("1")){
				   try {
					    // Replacing the list first means a JSONException partway through keeps the
					    // lawyers parsed so far, and code 1 is still sent.
					    dataArray =new ArrayList<LawyerList_Bean>();
						JSONObject reObject=new JSONObject(jsonString);
						JSONArray reArray=reObject.getJSONArray("result");
						for(int i=0;i<reArray.length();i++){
								JSONObject jsonObject = (JSONObject) reArray.opt(i);
								// A missing key in any item throws JSONException and stops parsing
								// at that item.
								LawyerList_Bean lawyerList_Bean=new LawyerList_Bean(		
									jsonObject.getString("userName"),      //用户名
									jsonObject.getString("motto"),         //座右铭
									jsonObject.getString("userImage"),     //用户图片
									jsonObject.getString("userId"),        //点击进去的ID
									jsonObject.getString("lawyerOrg"),     //律师事务所	
									jsonObject.getString("lawyerDescription"),  //个人简历
									jsonObject.getString("startsAverage")  //信誉分
								);
							dataArray.add(lawyerList_Bean);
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
			   Message msg=new Message();
			   msg.what=3;
			   handler.sendMessage(msg);
		   }
		}
		  
		/**
		 * Created when GetMessageThread is constructed in init on the UI thread, so handleMessage
		 * runs on the main thread and can update views.
		 */
		Handler handler = new Handler() {   
			 public void handleMessage(Message message) { 
				 // Codes 2 and 3 show only a fixed toast; the dialog is dismissed in every case
				 // before anything else.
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
