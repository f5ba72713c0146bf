/*
 * Shows a paged list of complaints fetched from a server, with two tabs (type "0" and "1"), a
 * company-name search, and per-row like and hate toggles. Each load runs a GetMessageThread, which
 * builds a GET URL from page, type, user id and search key, parses the JSON into TuList_Bean rows
 * plus two parallel flag lists, and posts to its own Handler. That Handler appends the rows to
 * dataArray on the UI thread and calls initListView, which binds a new adapter or refreshes the
 * old one. The fields page, pagecount, ifirst, str_searchkey and the three lists are shared and
 * written by both the worker threads and the UI thread. A change value of "1" restarts paging,
 * while a scroll to the bottom asks for the next page.
 */
package com.cyvolia.tucao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yhy.cyvolia.R;
import com.cyvolia.mode.TuList_Bean;
import com.cyvolia.pub.ActivityManager;
import com.cyvolia.pub.ConnectInternet;
import com.cyvolia.pub.Const;
import com.cyvolia.pub.Json;
import com.cyvolia.pub.MySharedData;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TuCao_List extends Activity {

	private ListView lv; 
	private DataAdapter adapter;
	private TextView tView;
	private View view_hot,view_new;
	private LayoutInflater inflater;
	private View footer ;
	private Context _context;
	private TextView tv_hot,tv_new;
	
	private ImageView img_search;
	//总页数和当前页
	private int pagecount = 0 ,page = 0;
	/**
	 * 0 makes the next successful load bind a new DataAdapter over dataArray, and 1 makes it only
	 * call notifyDataSetChanged. A scroll load sets it to 1, and a change "1" load resets it to 0.
	 */
	private int ifirst = 0;
	private String URL_TUCAOLIST = "",str_state = "",ero_msg = "";
	/**
	 * str_type is "0" for the tab behind tv_new and "1" for tv_hot. DataAdapter reads it at draw
	 * time to choose between the date label and the count label.
	 */
	private String str_type = "0",str_change = "0";
	/**
	 * The key of the search shown, "" for a tab's rows. A scroll load asks for the next page with it.
	 */
	private String str_searchkey = "";
	/**
	 * DataAdapter keeps this list reference, so whenever this field is given a new list, ifirst
	 * must be 0 so that a new adapter wraps it.
	 */
	private List<TuList_Bean> dataArray = new ArrayList<TuList_Bean>();
	
	String uid = "";
	
	/**
	 * Like and hate flags per row, holding the server's likeFlag and hateFlag strings, which the
	 * toggles flip between "0" and "1".
	 */
	private List<String> zan_zan = new ArrayList<String>();
	private List<String> zan_hei = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getAppManager().addActivity(this);
		setContentView(R.layout.tucao_list);
		init();
	}
	/**
	 * Binds the views and adds the footer, then starts the first load with change "0". Because
	 * page and pagecount both start at 0, that load still asks for page 1.
	 */
	private void init(){
		TextView tview_title = (TextView)findViewById(R.id.top_title);
		tview_title.setText("吐槽广场");
		lv = (ListView)findViewById(R.id.tucao_list);
		tv_hot = (TextView)findViewById(R.id.tulist_tv_hot);
		tv_new = (TextView)findViewById(R.id.tulist_tv_new);
		view_hot = findViewById(R.id.tulist_line_hot);
		view_new = findViewById(R.id.tulist_line_new);
		
		img_search = (ImageView)findViewById(R.id.tulist_img_search);
		
		uid = MySharedData.sharedata_ReadString(TuCao_List.this, "uid");
		
		_context = TuCao_List.this;
		inflater = LayoutInflater.from(_context);
		footer = inflater.inflate(R.layout.search_footer2, null);
		tView = (TextView)footer.findViewById(R.id.more_receive);
		// On older Android versions a footer has to be added before setAdapter, which initListView
		// only calls after the first load.
		lv.addFooterView(footer);
		
		final ProgressDialog dialog = new ProgressDialog(TuCao_List.this);
		dialog.setMessage("正在获取，请等待..");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();
		new Thread(new GetMessageThread(dialog,str_type,"","0")).start();
				
		tv_hot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view_hot.setVisibility(View.VISIBLE);
				view_new.setVisibility(View.INVISIBLE);
				// The key is "" and change is "1", so the tab reload resets page to 0, clears
				// str_searchkey and replaces all rows.
				str_type = "1";
				final ProgressDialog dialog = new ProgressDialog(TuCao_List.this);
				dialog.setMessage("正在获取，请等待..");
				dialog.setIndeterminate(true);
				dialog.setCancelable(true);
				dialog.show();
				new Thread(new GetMessageThread(dialog,str_type,"","1")).start();
			}
		});
		img_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str_key = ((EditText)findViewById(R.id.tulist_edt_comname)).getText().toString();
				// An empty key shows a toast and sends no request.
				if(str_key.length() > 0){
					final ProgressDialog dialog = new ProgressDialog(TuCao_List.this);
					dialog.setMessage("正在获取，请等待..");
					dialog.setIndeterminate(true);
					dialog.setCancelable(true);
					dialog.show();
					// The search keeps the current tab type. change "1" starts again from page 1
					// with new rows and flags.
					new Thread(new GetMessageThread(dialog,str_type,str_key,"1")).start();
				}else{
					Toast toast=Toast.makeText(TuCao_List.this, "请输入要搜索的公司名称", 3000);
			        toast.show();
				}
			}
		});
		tv_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				view_hot.setVisibility(View.INVISIBLE);
				view_new.setVisibility(View.VISIBLE);
				str_type = "0";
				final ProgressDialog dialog = new ProgressDialog(TuCao_List.this);
				dialog.setMessage("正在获取，请等待..");
				dialog.setIndeterminate(true);
				dialog.setCancelable(true);
				dialog.show();
				new Thread(new GetMessageThread(dialog,str_type,"","1")).start();
			}
		});
	}
	/**
	 * Runs on the UI thread after each successful load. With no rows the list is hidden. Otherwise
	 * the adapter is bound or refreshed according to ifirst, and the scroll listener is installed
	 * again, replacing the previous one.
	 */
	private void initListView() {
		
		if(dataArray.size() > 0){
			lv.setVisibility(View.VISIBLE);
			if(ifirst == 0){
				adapter = new DataAdapter(dataArray);
				lv.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
			// Only a pagecount of 1 hides the footer text. Any other value, including 0 when count
			// did not parse, leaves it visible.
			if(pagecount == 1){
				tView.setVisibility(View.GONE);
			}else{
				tView.setVisibility(View.VISIBLE);
			}
			lv.setOnScrollListener(new AbsListView.OnScrollListener() {
				//滑动状态改变时触发
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// 当不滚动时
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// 判断是否滚动到底部
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							// 加载更多功能的代码
							//可翻页
							if(pagecount > page){
								// getCount includes the footer, so the last visible position
								// matches only when the footer row is on screen. For example, with
								// count 25 the pagecount is 3, and two scroll loads fetch pages 2
								// and 3; after that this branch is skipped.
								tView.setVisibility(View.VISIBLE);
								tView.setText("加载中... ");
								// Makes the load append to dataArray and only notify the existing
								// adapter.
								ifirst = 1;
								final ProgressDialog dialog = new ProgressDialog(TuCao_List.this);
								dialog.setMessage("正在获取，请等待..");
								dialog.setIndeterminate(true);
								dialog.setCancelable(true);
								dialog.show();
								
								// Passing str_searchkey with change "0" fetches the next page of
								// the same search, or of the tab when the key is "".
								new Thread(new GetMessageThread(dialog,str_type,str_searchkey,"0")).start();
								
							}else{
								tView.setText("加载完毕！！");
							}
						}
					}
				}
				//滚动的时候调用
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});
			// Row clicks are handled by listeners inside each row, so the item listener does
			// nothing.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
				}
			});
		}else{
			//隐藏列表
			lv.setVisibility(View.GONE);
		}
	}
	//消息处理
	private Handler handler = new Handler(){
		// Handles what 1 to 4, sent by the like and hate threads only after the server accepted a
		// toggle. notifyDataSetChanged redraws the rows from the updated beans.
		@Override
		public void handleMessage(Message m) {
			switch(m.what) {
			case 1:
				Toast toast1=Toast.makeText(TuCao_List.this, "点赞+1", 3000);
		        toast1.show();
		        adapter.notifyDataSetChanged();
				break;
			case 2:
				Toast toast2=Toast.makeText(TuCao_List.this, "反对+1", 3000);
		        toast2.show();
		        adapter.notifyDataSetChanged();
				break;
			case 3:
				Toast toast3=Toast.makeText(TuCao_List.this, "取消点赞", 3000);
		        toast3.show();
		        adapter.notifyDataSetChanged();
				break;
			case 4:
				Toast toast4=Toast.makeText(TuCao_List.this, "取消反对", 3000);
		        toast4.show();
		        adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}	
	};
	//加载数据消息处理
	@SuppressLint("HandlerLeak")
	class GetMessageThread extends Thread{
		ProgressDialog progressdialog;
		String str_type = "";
		String key = "";
		String change = "";
		/**
		 * Parsed rows stay here on the worker thread until the handler adds them to dataArray on
		 * the UI thread.
		 */
		List<TuList_Bean> rows = new ArrayList<TuList_Bean>();
		/**
		 * change "1" restarts from page 1 and stores key as the current search. Any other value
		 * continues the paging already in progress.
		 */
		public GetMessageThread(ProgressDialog progressdialog,String str_type,String key,String change){
			this.progressdialog = progressdialog;
			this.str_type = str_type;
			this.key = key;
			this.change = change;
		}
		@Override
		public void run() {
			//联网获得数据，并且展示
			//首先判断是否有网络连接可用
			if(ConnectInternet.ConnNetJudge(TuCao_List.this)){
				// Recording the key lets later scroll loads request further pages of this search.
				if(change.equals("1")){
					page = 0;
					str_searchkey = key;
				}
				//判断加载类型
				if(pagecount == 0){
					page = page + 1;
				}else{
					if(pagecount > page){
						page = page + 1;
					}
				}
				// A new search starts from an empty list with a fresh adapter, instead of appending
				// to the rows already shown. Its later pages append.
				if(key.length() > 0 && change.equals("1")){
					dataArray = new ArrayList<TuList_Bean>();
					ifirst = 0;
				}
					
				// This local uid, read fresh here, shadows the field for the request URL.
				String uid = MySharedData.sharedata_ReadString(TuCao_List.this, "uid");
				//把请求地址组合起来
				URL_TUCAOLIST = Const.Url_TucaoList + "page=" + page + "&numPerPage=10&userId=" + uid + "&type=" + str_type;
				// The one-argument URLEncoder.encode uses the platform default charset. An empty
				// key sends an empty companyName.
				URL_TUCAOLIST = URL_TUCAOLIST + "&companyName=" + URLEncoder.encode(key);
				String jsonString = Json.doGet2(URL_TUCAOLIST);
				str_state = Json.jsonAnalyze(jsonString, "status").toString();
				try {
					// pagecount is count divided by 10, rounded up: 25 gives 2 with remainder 5,
					// so 3 pages, while 20 gives exactly 2. A missing or non-numeric count is
					// swallowed and pagecount keeps its last value.
					int count = Integer.parseInt(Json.jsonAnalyze(jsonString, "count").toString());
					pagecount = count/10;
					if(count % 10 > 0 ){
						pagecount = pagecount + 1;
					}
				} catch (Exception e) {
				}
				//加载数据
				if(str_state.equals("1")){
					try {
						// A reload clears all three lists together so their indexes stay aligned
						// from 0. ifirst 0 is required because the old adapter still holds the
						// previous list.
						if(change.equals("1")){
							dataArray = new ArrayList<TuList_Bean>();
							zan_zan = new ArrayList<String>();
							zan_hei = new ArrayList<String>();
							ifirst = 0;
						}
						// A JSONException stops the loop, but the rows parsed so far are still
						// delivered, because message 1 is sent after the catch.
						JSONObject reObject = new JSONObject(jsonString);	
						JSONArray reArray=reObject.getJSONArray("list");
						for(int i=0;i<reArray.length();i++){
							JSONObject jsonObject= (JSONObject) reArray.opt(i);
							TuList_Bean data = new TuList_Bean(
									jsonObject.getString("complainId"),
									jsonObject.getString("userId"),
									jsonObject.getString("userName"),
									jsonObject.getString("company"),
									jsonObject.getString("count"),
									jsonObject.getString("likeNum"),
									jsonObject.getString("hateNum"),
									strdate(jsonObject.getString("date")),
									jsonObject.getString("companyId"),
									jsonObject.getString("likeFlag"),
									jsonObject.getString("hateFlag"),
									jsonObject.getString("content")
									);
							// These flags are appended in the same order as dataArray, so one
							// adapter position indexes all three lists. The like and hate toggles
							// rely on that alignment. The rows join dataArray on the UI thread.
							zan_zan.add(jsonObject.getString("likeFlag"));
							zan_hei.add(jsonObject.getString("hateFlag"));
							rows.add(data);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				}else{
					// ero_msg keeps the server message, but the handler shows a fixed text
					// instead.
					ero_msg = Json.jsonAnalyze(jsonString, "message").toString();
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}else{
				//无网络连接
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			}
		}
		//消息处理
		Handler handler = new Handler(){
			// This Handler is created with the thread object, and every caller builds that object
			// on the UI thread, so these cases run there.
			@Override
			public void handleMessage(Message m) {
				switch(m.what) {
				case 1:
					if(progressdialog != null){
						progressdialog.dismiss();
					}
					// Appending only here means the list the adapter reads is changed on the UI
					// thread.
					dataArray.addAll(rows);
					initListView();
					break;
				case 2:
					if(progressdialog != null){
						progressdialog.dismiss();
					}
					Toast toast=Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_LONG);
		            toast.show();
		            break;
				case 3:
					if(progressdialog != null){
						progressdialog.dismiss();
					}
					Toast toast3=Toast.makeText(getApplicationContext(), "网络连接错误,请您检测网络连接", Toast.LENGTH_LONG);
			        toast3.show();
			        break;
				default:
					break;
				}
			}
		};
	
	}
	//处理日期
	private String strdate(String data){
		// Returns "" for empty input and for a date that cannot be parsed.
		String str_data = "";
		if(data.length() > 0){
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//定义格式，不显示毫秒
	        Date now;
			try {
				// Formatting and parsing the current time again drops its milliseconds, so both
				// times have second precision.
				now = df.parse(df.format(new Date(System.currentTimeMillis())));

				Date d1 = df.parse(data);
				long diff = now.getTime() - d1.getTime();//这样得到的差值是毫秒级别
				// A difference of 90,061,000 ms splits into 1 day, 1 hour, 1 minute and 1 s, which
				// gives "1天前". Any future date has a difference of 0 or less, so it ends in the
				// seconds branch.
				long days = diff / (1000 * 60 * 60 * 24);
				long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000* 60 * 60);
				long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000* 60 * 60))/(1000 * 60);
				long miao =(diff - days * (1000 * 60 * 60 * 24) - hours * (1000* 60 * 60) - minutes * (1000 * 60))/1000;
				if(days <= 30){
					if(days <= 0){
						if(hours <= 0){
							if(minutes <= 0){
								str_data = miao + "秒前";
							}else{
								str_data = minutes + "分钟前";
							}
						}else{
							str_data = hours + "小时前";
						}
					}else{
						str_data = days + "天前";
					}
				}else{
					// Dates more than 30 days old show only their first 10 characters, which is
					// the yyyy-MM-dd part.
					str_data = data.substring(0,10);
				}
				
			} catch (Exception e) {
			}			
		}
		return str_data;
	}
	/**
	 * Wraps the list it is given, not a copy of it. Rows added to that same list show up after
	 * notifyDataSetChanged.
	 */
	class DataAdapter extends BaseAdapter {  
        List<TuList_Bean> list1;  
          
        public DataAdapter(List<TuList_Bean> list1){  
            this.list1 = list1;  
        }  
  
        public int getCount() {  
            return list1.size();  
        }  
  
        public TuList_Bean getItem(int position) {  
            return list1.get(position);  
        }  
  
        public long getItemId(int position) {  
            return position;  
        }  
    
        /**
         * Inflates a new row on every call without reusing view. The listeners capture position
         * and this row's TextViews.
         */
        public View getView(final int position, View view, ViewGroup parent) {  
        	LayoutInflater flater = TuCao_List.this.getLayoutInflater(); //加载器  
            View view1  = flater.inflate(R.layout.item_tucao, null);
            
            LinearLayout llayout1 = (LinearLayout)view1.findViewById(R.id.itemtu_ll);
            // Backgrounds repeat every 4 rows: positions 0, 1, 2 and 3 get bg3, bg4, bg5 and bg6,
            // and position 4 starts again at bg3.
            if((position + 1) % 4 == 1){
            	//背景1
            	llayout1.setBackgroundResource(R.drawable.corners_bg3);
            }else if((position + 1) % 4 == 2){
            	//背景2
            	llayout1.setBackgroundResource(R.drawable.corners_bg4);
            }else if((position + 1) % 4 == 3){
            	//背景3
            	llayout1.setBackgroundResource(R.drawable.corners_bg5);
            }else if((position + 1) % 4 == 0){
            	//背景4
            	llayout1.setBackgroundResource(R.drawable.corners_bg6);
            }
            TextView tv_content = (TextView)view1.findViewById(R.id.itemtu_tv_content);
            TextView tv_hei = (TextView)view1.findViewById(R.id.itemtu_tv_hei);
            TextView tv_tunum = (TextView)view1.findViewById(R.id.itemtu_tv_tunum);
            TextView tv_type = (TextView)view1.findViewById(R.id.itemtu_tv_type);
            TextView tv_zan = (TextView)view1.findViewById(R.id.itemtu_tv_zan);
            TextView tv_name = (TextView)view1.findViewById(R.id.itemtu_tv_name);
            
            ImageView img_zan = (ImageView)view1.findViewById(R.id.itu_img_zan);
            ImageView img_hei = (ImageView)view1.findViewById(R.id.itu_img_zan1);
            
            if(list1.get(position).getLiketype().equals("1")){
            	img_zan.setBackgroundResource(R.drawable.zan21);
            }else{
            	img_zan.setBackgroundResource(R.drawable.zan2);
            }
            if(list1.get(position).getHatetype().equals("1")){
            	img_hei.setBackgroundResource(R.drawable.zan11);
            }else{
            	img_hei.setBackgroundResource(R.drawable.zan1);
            }
            final String str_content = list1.get(position).getContent();
            final String str_id = list1.get(position).getComplainId();
            final String str_hei = list1.get(position).getHateNum();
            final String str_tu = list1.get(position).getCount();
            final String str_zan = list1.get(position).getLikeNum();
            String str_company = list1.get(position).getCompany();
            final String str_companyid = list1.get(position).getCompanyId();
            final String str_date = list1.get(position).getDate();
            if(list1.get(position).getUserName().length() > 0){
            	// A non-empty user name is masked to its first character plus "**". An empty one
            	// shows a fixed placeholder.
            	tv_name.setText(list1.get(position).getUserName().substring(0,1) + "**");
            }else{
            	tv_name.setText("匿名");
            }
            if(str_content.length() > 60){
            	String str_content1 = str_content.substring(0,60) + "...展开>>";
            	tv_content.setText(str_content1);
            }else{
            	tv_content.setText(str_content);
            }
            //展开和隐藏
            tv_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击之后展开，再次点击为收起
					
					if(str_content.length() > 60){
						// The collapsed text is 60 characters plus the 7-character marker, which
						// makes 67. Expanded text is longer than 60 plus 6 spaces plus 4
						// characters, so a length of 67 or less means the text is collapsed.
						if(tv_content.getText().toString().length() <= 67){
							String str = str_content + "      <<收起";
							tv_content.setText(str);
						}else{
							String str_content1 = str_content.substring(0,60) + "...展开>>";
							tv_content.setText(str_content1);
						}
					}
				}
			});
            
            tv_hei.setText(str_hei);
            tv_zan.setText(str_zan);
            // The outer str_type is read at draw time: "0" shows the date, and any other value
            // shows the complaint count.
            if(str_type.equals("0")){
            	tv_tunum.setText("(" + str_date + ")");
            }else{
            	tv_tunum.setText("(被吐" + str_tu + "次)");
            }
            
            // Company names longer than 8 characters are cut to 8 and followed by "...".
            if(str_company.length() > 8){
            	str_company = str_company.substring(0, 8) + "...";
            }
            tv_type.setText(str_company);
            tv_type.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent_com = new Intent(TuCao_List.this,Company_Tucao.class);
					// The company id is passed under the extra key "busid".
					intent_com.putExtra("busid", str_companyid);
					startActivity(intent_com);
				}
			});
            
            //添加  吐槽事件监听
            LinearLayout ll_tu = (LinearLayout)view1.findViewById(R.id.itemtu_ll_tu);
            ll_tu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// uid is read again here, so a login made after this screen opened is seen.
					uid = MySharedData.sharedata_ReadString(TuCao_List.this, "uid");
					if(uid.length() > 0){
						Intent intent_tu = new Intent(TuCao_List.this,Sub_Tucao.class);
						intent_tu.putExtra("companyid", str_companyid);
						startActivity(intent_tu);
					}else{
						Toast toast3=Toast.makeText(TuCao_List.this, "请您先登录", 3000);
				        toast3.show();
					}
				}
			});
            
            LinearLayout ll_zan = (LinearLayout)view1.findViewById(R.id.itemtu_ll_zan);
            LinearLayout ll_hei = (LinearLayout)view1.findViewById(R.id.itemtu_ll_hei);
            //添加点赞事件监听
            ll_zan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The request runs off the UI thread. On success the outer handler shows the
					// toast and redraws.
					new Thread(new Runnable() {
						public void run() {
							//点赞
					        String str_zantypee = "";
					        // The local flag is flipped before the request, and the request sends
					        // the new value. A refused request flips it back.
					        if(zan_zan.get(position).equals("0")){
					        	str_zantypee = "1";
					        	zan_zan.set(position, "1");
					        }else{
					        	str_zantypee = "0";
					        	zan_zan.set(position, "0");
					        }
							// This is the same bean the adapter shows while the adapter wraps
							// dataArray, so setting its fields changes the row directly.
							TuList_Bean tuBean = dataArray.get(position);
							tuBean.setLiketype(str_zantypee);
					        String str_url = Const.Url_Zan + "hitType=0&complainId=" + str_id + "&hitValue=" + str_zantypee + "&userId=" + uid;
					        String json1 = Json.doGet2(str_url);
					        String zhuangtai = Json.jsonAnalyze(json1,"status").toString();
					        if(zhuangtai.equals("1")){
					        	Message msg = new Message();
					        	if(str_zantypee.equals("1")){
					        		msg.what=1;  
						        	// The new count comes from the number shown in the row, not
						        	// from the bean. For example, a shown "12" becomes "13".
						        	tuBean.setLikeNum((Integer.parseInt(tv_zan.getText().toString()) + 1) + "");
						        	// A new like removes an active hate by lowering the hate count
						        	// and clearing both hate flags. After a success, at most one
						        	// of the two flags is "1".
						        	if(zan_hei.get(position).equals("1")){
						        		tuBean.setHateNum((Integer.parseInt(tv_hei.getText().toString()) - 1) + "");
						        		tuBean.setHatetype("0");
						        		zan_hei.set(position,"0");
						        	}
					        	}else{
					        		msg.what=3; 
						        	tuBean.setLikeNum((Integer.parseInt(tv_zan.getText().toString()) - 1) + "");
					        	}
					        	dataArray.set(position, tuBean);
					        	handler.sendMessage(msg);
					        }else{
					        	// A refused request restores the old flag and sends no message, so
					        	// no toast appears and nothing is redrawn.
					        	zan_zan.set(position, str_zantypee.equals("1") ? "0" : "1");
					        	tuBean.setLiketype(zan_zan.get(position));
					        }
						}
					}).start();
				}
			});
            ll_hei.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new Thread(new Runnable() {
						public void run() {
							//反对
					        String str_heitypee = "";
					        // Mirrors the like toggle, using zan_hei and hitType 1.
					        if(zan_hei.get(position).equals("0")){
					        	str_heitypee = "1";
					        	zan_hei.set(position, "1");
					        }else{
					        	str_heitypee = "0";
					        	zan_hei.set(position, "0");
					        }
							TuList_Bean tuBean = dataArray.get(position);
							tuBean.setHatetype(str_heitypee);
					        String str_url = Const.Url_Hei + "hitType=1&complainId=" + str_id + "&hitValue=" + str_heitypee + "&userId=" + uid;
					        String json1 = Json.doGet2(str_url);
					        String zhuangtai = Json.jsonAnalyze(json1,"status").toString();
					        if(zhuangtai.equals("1")){
					        	Message msg = new Message();
					        	// zan_hei at this position already holds the flipped value, so
					        	// this test equals the value sent to the server.
					        	if(zan_hei.get(position).equals("1")){
					        		msg.what=2;  
						        	tuBean.setHateNum((Integer.parseInt(tv_hei.getText().toString()) + 1) + "");
						        	// A new hate removes an active like and lowers the like count
						        	// shown by one.
						        	if(zan_zan.get(position).equals("1")){
						        		tuBean.setLiketype("0");
						        		zan_zan.set(position, "0");
						        		tuBean.setLikeNum((Integer.parseInt(tv_zan.getText().toString()) - 1) + "");
						        	}
					        	}else{
					        		msg.what=4; 
						        	tuBean.setHateNum((Integer.parseInt(tv_hei.getText().toString()) - 1) + "");
					        	}
					        	dataArray.set(position, tuBean);
					        	handler.sendMessage(msg);
					        }else{
					        	zan_hei.set(position, str_heitypee.equals("1") ? "0" : "1");
					        	tuBean.setHatetype(zan_hei.get(position));
					        }
						}
					}).start();
				}
			});
            return view1;  
        }  
        /**
         * Adds directly to the wrapped list without notifying, so the row appears only on the next
         * redraw.
         */
        public void addDataItem(TuList_Bean dataitem) {  
            list1.add(dataitem);  
        }  
    }  
}
