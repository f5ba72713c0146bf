/*
 * Shows a paged list of consultations fetched from a server, and lets the user filter it by
 * category, open an entry, or accept one. Each fetch runs GetMessageThread off the UI thread. It
 * builds a URL from page, str_intype and str_zitype, then posts a result code to a Handler that
 * appends rows to dataArray and calls initListView. initListView creates the DataAdapter for the
 * first page and only refreshes it afterwards. Its scroll listener starts the next fetch when the
 * footer comes into view. Accepting runs through PopupWindows and GetMessageThreadaccpet, which on
 * success open MyZiXun and close this screen.
 */
package com.cyvolia.zixun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.yhy.cyvolia.R;
import com.cyvolia.main.Home;
import com.cyvolia.mode.ComRank_Bean;
import com.cyvolia.mode.ZiXunList_Bean;
import com.cyvolia.pub.ConnectInternet;
import com.cyvolia.pub.Const;
import com.cyvolia.pub.Json;
import com.cyvolia.pub.MySharedData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZiXun_List extends Activity implements OnClickListener{
	
	private  TextView tView;
	/**
	 * Total pages reported by the server. It is 0 until a response carries a parsable pageCount,
	 * and it keeps the previous value when parsing fails.
	 */
	private int pagecount = 0;
	/**
	 * Last page requested. It starts at 0 and GetMessageThread raises it before building the URL,
	 * so the first request asks for page 1.
	 */
	private int page = 0;
	/**
	 * 0 means the next successful fetch builds a new DataAdapter. 1 is set when scrolling loads
	 * more, and means the fetch only notifies the existing adapter.
	 */
	private int ifirst =0;
	private ListView lv;
	private View footer;
	private Context _context;
	private LayoutInflater inflater;
	private String URL_ZIXUNLIST ="";
	/**
	 * str_state and ero_msg are written from the worker threads, not the UI thread.
	 */
	private String str_state ="";
	private String ero_msg ="";
	private String str_intype ="";
	private String str_usertype ="";
	private String str_uid  ="";
	private String str_uname  ="";
	private String str_phone  ="";
	/**
	 * Category id sent as advisoryTypeId with every list request. Only the category popup changes
	 * it.
	 */
	private String str_zitype  ="";
	private DataAdapter adapter;
	/**
	 * One list holds all loaded pages. The adapter, the item click and the accept handler all
	 * index into it by row position.
	 */
	private List<ZiXunList_Bean> dataArray = new ArrayList<ZiXunList_Bean>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zixunlist);
		  TextView tv_title =  (TextView) findViewById(R.id.top_title);
		  // Default title, which init replaces when an intype extra is present.
		  tv_title.setText("咨询广场");
		  init();
	}
	
	/**
	 * Reads the user's uid, name, mobile and type from shared data and titles the screen from the
	 * intype extra. It then adds the footer and starts the first fetch behind a cancelable
	 * progress dialog.
	 */
	private void init(){
		TextView tv_right =  (TextView) findViewById(R.id.top_right);
		// Shows the category selector button.
		tv_right.setVisibility(View.VISIBLE);
		lv = (ListView) findViewById(R.id.zixun_lv);
		_context = this;  
		inflater = LayoutInflater.from(_context);
		footer = inflater.inflate(R.layout.search_footer2, null);
		tView = (TextView) footer.findViewById(R.id.more_receive);
		lv.addFooterView(footer);
		str_uid = MySharedData.sharedata_ReadString(ZiXun_List.this, "uid");
		str_uname = MySharedData.sharedata_ReadString(ZiXun_List.this, "trueName");
		str_phone = MySharedData.sharedata_ReadString(ZiXun_List.this, "mobile");
		str_usertype =MySharedData.sharedata_ReadString(ZiXun_List.this, "userType");
		// Without extras, str_intype stays empty, so the fetch uses the public query and the title
		// set in onCreate remains.
		if(getIntent().getExtras()!=null){
			 str_intype = getIntent().getExtras().getString("intype");
			if(str_intype.equals("1")){
				TextView tv_title =  (TextView) findViewById(R.id.top_title);
				tv_title.setText("我的咨询");
			}else{
				TextView tv_title =  (TextView) findViewById(R.id.top_title);
				tv_title.setText("咨询广场");
			}
		}
		
		dataArray = new ArrayList<ZiXunList_Bean>();
		final ProgressDialog progressdialog= new ProgressDialog(this);
		progressdialog.setMessage("正在获取，请等待..");
		progressdialog.setIndeterminate(true);
		progressdialog.setCancelable(true);
		progressdialog.show();
		// GetMessageThread is constructed here on the UI thread, so its Handler field binds to the
		// main looper and results reach the views safely. Only run() executes on the new thread.
		new Thread(new GetMessageThread(progressdialog)).start();
	}
	
	@SuppressLint("HandlerLeak")
	class GetMessageThread extends Thread {
		ProgressDialog progressdialog;
		List<ZiXunList_Bean> rows = new ArrayList<ZiXunList_Bean>();
		public GetMessageThread(ProgressDialog progressdialog) {
			this.progressdialog = progressdialog;
		}
		public void run() {
			if (ConnectInternet.ConnNetJudge(ZiXun_List.this)) {
				// With pagecount still 0, page always goes up. Otherwise it rises only while below
				// pagecount. With pagecount 3, successive calls request pages 1, 2 and 3, then
				// stay at 3.
				if(pagecount !=0){ 
	                 if(pagecount > page){
	                	 page ++;
	                 }    
			     }else{
	         		page ++;
	         	  }    
				// intype "1" narrows the list to the signed-in user's consultations by userType
				// and uid. Any other value requests the public list with type and userId set to 0.
				if(str_intype.equals("1")){
					URL_ZIXUNLIST = Const.Url_ZiXunList+"?numPerPage=10&page="+page+"&type="+str_usertype+"&userId="+str_uid+"&advisoryTypeId="+str_zitype;
				}else{
					URL_ZIXUNLIST = Const.Url_ZiXunList+"?numPerPage=10&page="+page+"&type=0&userId=0&advisoryTypeId="+str_zitype;
				}
				String strResult =Json.doGet2(URL_ZIXUNLIST) ;
				str_state = Json.jsonAnalyze(strResult, "status").toString();
				// pagecount is taken from every response that has one. It limits both this
				// increment and the scroll listener's decision to load more.
				try {
					pagecount  =Integer.parseInt(Json.jsonAnalyze(strResult, "pageCount"));
				} catch (NumberFormatException e) {
				}
		        // Only status "1" is parsed. Any other status becomes result code 2, and ero_msg
		        // keeps the server's msg.
		        if(str_state.equals("1")){
			        try {
					JSONObject reObject  = new JSONObject(strResult);
						JSONArray reArray = reObject.getJSONArray("result");
						// Parsed items are appended to dataArray on the UI thread, not replacing
						// earlier pages. The adapter wraps that same list, so it sees every page.
						for(int i = 0; i < reArray.length()  ; i++){//解析的数量
							JSONObject jsonObject = (JSONObject) reArray.opt(i);
							 ZiXunList_Bean bean =new ZiXunList_Bean(jsonObject.getString("lawyerAdvisoryId"),jsonObject.getString("typeName"),
									 jsonObject.getString("content"),jsonObject.getString("lawyerId"),jsonObject.getString("userId"),jsonObject.getString("status"),
									 jsonObject.getString("userName"),jsonObject.getString("lawyerOrg"),jsonObject.getString("userMobile"),jsonObject.getString("lawyerMobile"),jsonObject.getString("acceptTime"));
							 rows.add(bean);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			        Message msg2 = new Message();
	            	msg2.what = 1;
	                handler.sendMessage(msg2);
				}else{
		        	  ero_msg = Json.jsonAnalyze(strResult, "msg").toString();
		        	Message msg2 = new Message();
	            	msg2.what = 2;
	                handler.sendMessage(msg2);
				}
			}else{
				Message msg2 = new Message();
            	msg2.what = 3;
                handler.sendMessage(msg2);
			}
		}
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Codes: 1 means rows were parsed, 2 means the server status was not "1", and 3
				// means no network. Each branch dismisses the dialog first.
				switch (msg.what) {
				case 1:
					if(progressdialog!=null){
						progressdialog.dismiss();
					}
					// Appending here, on the UI thread, keeps every change to dataArray off the
					// worker thread.
					dataArray.addAll(rows);
					initListView();
				break;
				case 2:
					if(progressdialog!=null){
						progressdialog.dismiss();
					}
					Toast.makeText(getApplicationContext(),"暂无数据", Toast.LENGTH_LONG).show();
				break;
				case 3:
					if(progressdialog!=null){
						progressdialog.dismiss();
					}
					Toast.makeText(getApplicationContext(),"网络连接错误,请您检测网络连接", Toast.LENGTH_LONG).show();
				break;
				}
			}
		};
	};
	
	
	/**
	 * An empty list is hidden. Otherwise the adapter is attached or refreshed, and the scroll and
	 * item-click listeners are installed again on every call.
	 */
	private void initListView(){
	if(dataArray.size()>0){
		lv.setVisibility(View.VISIBLE);
		if(ifirst ==0){
			adapter = new DataAdapter(dataArray);
			lv.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		// A single page leaves nothing more to load, so the footer is hidden.
		if(pagecount ==1){
			tView.setVisibility(View.GONE);
		}
		lv.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// getCount includes the footer row. This therefore fires when scrolling stops with
				// the footer as the last visible row.
				if(scrollState==OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition()==view.getCount()-1)
				{
			      	 // Example: with pagecount 3 and page 2, page 3 is loaded. Once page reaches
			      	 // 3, the footer text reports that everything is loaded.
			      	 if(pagecount > page)
	            	 {
	              		tView.setText("加载中... ");
	              		// Set before the fetch, so its rows are shown through notifyDataSetChanged
	              		// instead of a new adapter.
	              		ifirst =1;
	              		final ProgressDialog progressdialog= new ProgressDialog(ZiXun_List.this);
	            		progressdialog.setMessage("正在获取，请等待..");
	            		progressdialog.setIndeterminate(true);
	            		progressdialog.setCancelable(true);
	            		progressdialog.show();
	            		new Thread(new GetMessageThread(progressdialog)).start();
	            	 }else{
	            		
	            		tView.setText("加载完毕！！");
	            		
	            	 }
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// the footer row has no data item behind it
				if(position >= dataArray.size()){
					return;
				}
				Intent intent;
					// If the signed-in mobile matches either party, or the list is the user's own
					// (intype "1"), MyZiXun opens and this screen finishes. Otherwise ZiXun opens
					// and this list stays open.
					if(dataArray.get(position).getLawyerMobile().equals(str_phone)||dataArray.get(position).getUserMobile().equals(str_phone)){
						 intent = new Intent(ZiXun_List.this, MyZiXun.class);
			
					}else if(str_intype.equals("1")){
						intent = new Intent(ZiXun_List.this, MyZiXun.class);
					}else{
						 intent = new Intent(ZiXun_List.this, ZiXun.class);
					}
					// The same eleven extras go to either target. Note that getUserName is sent
					// under the key lawyername.
					intent.putExtra("state", dataArray.get(position).getStatus());
					intent.putExtra("content", dataArray.get(position).getContent());
					intent.putExtra("typename", dataArray.get(position).getTypeName());
					intent.putExtra("zid", dataArray.get(position).getLawyerAdvisoryId());
					intent.putExtra("lawyerId", dataArray.get(position).getLawyerId());
					intent.putExtra("userId", dataArray.get(position).getUserId());
					intent.putExtra("UserMobile", dataArray.get(position).getUserMobile());
					intent.putExtra("LawyerMobile", dataArray.get(position).getLawyerMobile());
					intent.putExtra("lawyername", dataArray.get(position).getUserName());
					intent.putExtra("getLawyerOrg", dataArray.get(position).getLawyerOrg());
					intent.putExtra("AcceptTime", dataArray.get(position).getAcceptTime());
					startActivity(intent);
					if(dataArray.get(position).getLawyerMobile().equals(str_phone)||dataArray.get(position).getUserMobile().equals(str_phone)){
						finish();
					}else if(str_intype.equals("1")){
						finish();
					}
			}
		});
	}else{
		lv.setVisibility(View.GONE);
	}
	
	
	};
	
	
	
	/**
	 * Holds the very list object that dataArray held when the adapter was built, so appended pages
	 * appear after notifyDataSetChanged. getItemId returns the row position.
	 */
	class DataAdapter extends BaseAdapter {
		List<ZiXunList_Bean> list1;
		public DataAdapter(List<ZiXunList_Bean> list1) {
			this.list1 = list1;
		}
		@Override
		public int getCount() {
			return list1.size();
		}
		@Override
		public ZiXunList_Bean getItem(int position) {
			return list1.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			convertView = getLayoutInflater().inflate(R.layout.item_zixun, null);
			TextView tv_type = (TextView) convertView.findViewById(R.id.itemzi_tv_type);
			TextView tv_cate = (TextView) convertView.findViewById(R.id.itemzi_tv_cate);
			TextView tv_content = (TextView) convertView.findViewById(R.id.itemzi_tv_content);
			TextView tv_state = (TextView) convertView.findViewById(R.id.itemzi_tv_state);
			final String str_cate = list1.get(position).getTypeName();
		    String str_content = list1.get(position).getContent();
		    // The mobile and userType are read from shared data again for each row drawn.
		    final String str_phone = MySharedData.sharedata_ReadString(ZiXun_List.this, "mobile");
		    String type = MySharedData.sharedata_ReadString(ZiXun_List.this, "userType");
		    String str_statec= list1.get(position).getStatus();
		    
		    String str_state ="";
		    // For userType "2", status "0" reads 申请, which is the only label that gets the accept
		    // click below. Other users see 待受理 instead. Status "1" becomes 受理中 and "2" becomes 受理毕
		    // for everyone.
		    if(type.equals("2")){
		    	  str_state = list1.get(position).getStatus().replace("0", "申请").replace("1", "受理中").replace("2", "受理毕");
		 	}else{
		 	    str_state = list1.get(position).getStatus().replace("0", "待受理").replace("1", "受理中").replace("2", "受理毕");
		 	}
			
			tv_type.setText("免费咨询");
			tv_cate.setText(str_cate);
			// Content longer than 30 characters is cut to its first 30 plus "...", so 45
			// characters display as 33. The text "null" is then removed from what is shown.
			if(str_content.length()>30){
				str_content=str_content.substring(0,30)+"...";
			}
			tv_content.setText(str_content.replace("null", ""));
			
			tv_state.setText(str_state);
			// Each of the three known status codes gets its own background color. Any other code
			// keeps the layout's background.
			if(str_statec.equals("0")){
				tv_state.setBackgroundColor(Color.parseColor("#e33434"));
			}else if(str_statec.equals("1")){
				tv_state.setBackgroundColor(Color.parseColor("#339966"));
			}else if(str_statec.equals("2")){
				tv_state.setBackgroundColor(Color.parseColor("#eeeeee"));
			}
			
			final String str_id = list1.get(position).getLawyerAdvisoryId();
			final int pos  =position;
			final String str_usermobile = list1.get(position).getUserMobile();
			// The click is attached only to rows labelled 申请, so other statuses never open the
			// accept popup.
			if(tv_state.getText().toString().equals("申请") ){
				tv_state.setOnClickListener(new OnClickListener(){
					
					@Override
					public void onClick(View v) {
						// The consultation's user mobile is compared with the activity's phone, so
						// a user cannot accept their own consultation.
						if(str_usermobile.equals(ZiXun_List.this.str_phone)){
							Toast.makeText(ZiXun_List.this,"不能申请自己的咨询！！", 3000).show();
						}else{
							// The popup receives the row position so the accept reply can look the
							// item up in dataArray.
							new PopupWindows(ZiXun_List.this, lv,str_id,str_cate,str_phone,pos); 
						}
					}
					
				});
			}
			
			return convertView;
		}
		public void addDataItem(ZiXunList_Bean dataitem) {
			list1.add(dataitem);
		}
	}
	
	
	/**
	 * Full-screen confirmation popup anchored at the bottom of the list, showing the category and
	 * phone it is given. One button starts GetMessageThreadaccpet with the consultation id and row
	 * position; the other only dismisses.
	 */
	private class PopupWindows extends PopupWindow {   //申请律师popupwindows
		@SuppressWarnings("deprecation")
		public PopupWindows(final Context mContext, View parent,final String str_id,String str_cate,String str_phone,final int pos) {
			View view = View.inflate(mContext, R.layout.item_popupqingshen, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			TextView  tv_ztype =(TextView) view.findViewById(R.id.item_pup_tv_leixing); 
			TextView  tv_phone =(TextView) view.findViewById(R.id.item_pup_tv_phone);
			tv_ztype.setText("业务类型："+str_cate);
			tv_phone.setText("服务电话："+str_phone);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in_2));
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// A background combined with focusable and outside-touchable lets touches outside the
			// content, or the back key, dismiss the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The popup closes before the progress dialog appears, so the dialog is not
					// covered.
					dismiss();
					final ProgressDialog progressdialog= new ProgressDialog(ZiXun_List.this);
					progressdialog.setMessage("正在获取，请等待..");
					progressdialog.setIndeterminate(true);
					progressdialog.setCancelable(true);
					progressdialog.show();
					new Thread(new GetMessageThreadaccpet(progressdialog,str_id,pos)).start();
				}
			});
				Button bt4 = (Button) view.findViewById(R.id.item_popupwindows_quxiao);
				bt4.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dismiss();
					}
				});
		}
	}
	
	@SuppressLint("HandlerLeak")
	class GetMessageThreadaccpet extends Thread {
		ProgressDialog progressdialog;
		 String str_id ="";
		 int pos = 0;
		public GetMessageThreadaccpet(ProgressDialog progressdialog,String str_id,int pos) {
			this.progressdialog = progressdialog;
			this.str_id = str_id;
			this.pos = pos;
		}
		public void run() {
			if (ConnectInternet.ConnNetJudge(ZiXun_List.this)) {
				// The signed-in uid is sent as lawyerId, together with type 1.
				String URL_ACCPET = Const.Url_Accpet+"lawyerAdvisoryId="+str_id
						   +"&lawyerId="+str_uid+"&type=1";
				String strResult =Json.doGet2(URL_ACCPET) ;
				str_state = Json.jsonAnalyze(strResult, "status").toString();
		        if(str_state.equals("1")){
			        	Message msg2 = new Message();
		        		msg2.what = 1;
		        		handler.sendMessage(msg2);
				}else{
		        	  ero_msg = Json.jsonAnalyze(strResult, "msg").toString();
		        	  Message msg2 = new Message();
		          	  msg2.what = 2;
		              handler.sendMessage(msg2);
				}
			}else{
				Message msg2 = new Message();
	        	msg2.what = 3;
	            handler.sendMessage(msg2);
			}
		}
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if(progressdialog!=null){
						progressdialog.dismiss();
					}
					Toast.makeText(getApplicationContext(), "受理成功", Toast.LENGTH_LONG).show();
					// On success, MyZiXun opens with state "1" and this user's uid and name as the
					// lawyer. The other extras come from dataArray at pos, so the list must not be
					// replaced between the tap and this reply.
					Intent intent2 = new Intent(ZiXun_List.this, MyZiXun.class);
					intent2.putExtra("state", "1");
					intent2.putExtra("content", dataArray.get(pos).getContent());
					intent2.putExtra("typename", dataArray.get(pos).getTypeName());
					intent2.putExtra("zid", dataArray.get(pos).getLawyerAdvisoryId());
					intent2.putExtra("lawyerId", str_uid);
					intent2.putExtra("userId", dataArray.get(pos).getUserId());
					intent2.putExtra("UserMobile", dataArray.get(pos).getUserMobile());
					intent2.putExtra("LawyerMobile", dataArray.get(pos).getLawyerMobile());
					intent2.putExtra("lawyername", str_uname);
					intent2.putExtra("getLawyerOrg", dataArray.get(pos).getLawyerOrg());
					intent2.putExtra("AcceptTime", dataArray.get(pos).getAcceptTime());
					startActivity(intent2);
					finish();
				break;
				case 2:
					if(progressdialog!=null){
						progressdialog.dismiss();
					}
					// Failure shows a fixed message; ero_msg is not displayed.
					Toast.makeText(getApplicationContext(), "受理失败", Toast.LENGTH_LONG).show();
				break;
				case 3:
					if(progressdialog!=null){
						progressdialog.dismiss();
					}
					Toast.makeText(getApplicationContext(),"网络连接错误,请您检测网络连接", Toast.LENGTH_LONG).show();
				break;
				}
			}
		};
	};
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_right:
			new PopupWindows_caod(ZiXun_List.this, lv); 
			break;
	
		default:
			break;
		}
		
	}
	
	
	/**
	 * Category picker. A 显示全部 entry is placed ahead of the entries of Home.array_type, and
	 * choosing any entry refetches from page 1.
	 */
	private class PopupWindows_caod extends PopupWindow {   //选择分类
		@SuppressWarnings("deprecation")
		public PopupWindows_caod(final Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.sub_cao, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ListView lv_id=(ListView) view.findViewById(R.id.cao_lv);
			TextView tv_id = (TextView) view.findViewById(R.id.id_pup_caod);
			tv_id.setText("请选择咨询类别");
		 	final List<ComRank_Bean> array_type2= new ArrayList<ComRank_Bean>();
			ComRank_Bean bean = new ComRank_Bean("","","显示全部");
			array_type2.add(bean);
			for(int i=0;i<Home.array_type.size();i++){
				array_type2.add(Home.array_type.get(i));
		    }
			DataAdapterr adapter = new DataAdapterr(array_type2);   //业务其他分类
			lv_id.setAdapter(adapter);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in_2));
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			 lv_id.setOnItemClickListener(new OnItemClickListener() {
				  @Override
				  public void onItemClick(AdapterView<?> parent, View view,
				    int position, long id) {
					  // getCompanyName supplies the advisoryTypeId for later fetches, and
					  // getStartsAvg supplies the label shown in the top bar.
					  str_zitype = array_type2.get(position).getCompanyName();
					  TextView tv_title =  (TextView) findViewById(R.id.top_right);
					  tv_title.setText(array_type2.get(position).getStartsAvg());
					  // This reset makes the next fetch request page 1 of the chosen category, into
					  // new rows that a new adapter shows.
					  page =0;
					  dataArray = new ArrayList<ZiXunList_Bean>();
					  ifirst =0;
					  final ProgressDialog  progressdialog= new ProgressDialog(ZiXun_List.this);
					  progressdialog.setMessage("正在获取，请等待..");
					  progressdialog.setIndeterminate(true);
					  progressdialog.setCancelable(true);
					  progressdialog.show();
					  new Thread(new GetMessageThread(progressdialog)).start();
					  dismiss();
				  }
			 });	
		}
	}

	/**
	 * Rows for the category picker, each showing its entry's getStartsAvg text. Item ids are
	 * positions.
	 */
	class DataAdapterr extends BaseAdapter {
		List<ComRank_Bean> list1;
		private int selectIndex = 0;
		public DataAdapterr(List<ComRank_Bean> array_name) {
			this.list1 = array_name;
		}
		@Override
		public int getCount() {
			return list1.size();
		}
		@Override
		public ComRank_Bean getItem(int position) {
			return list1.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			convertView = getLayoutInflater().inflate(R.layout.item_subzi_gd, null);	
			TextView tv_name = (TextView) convertView.findViewById(R.id.itemzi_tv_name);
			String str_name =list1.get(position).getStartsAvg();	
			tv_name.setText(str_name);	
			return convertView;
		}
		public void setSelectIndex(int i) {
			selectIndex = i;
		}
		
    }
}
