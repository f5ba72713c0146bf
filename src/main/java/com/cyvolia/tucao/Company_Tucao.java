/*
 * Shows a company's profile header and a list of its complaint posts, using data fetched from two
 * HTTP endpoints. init reads the company id from the launching intent, shows a progress dialog and
 * starts GetMessageThread on a worker thread. That thread fills the profile fields and appends
 * parsed posts to dataArray, then posts a result code to its own Handler. The handler closes the
 * dialog and calls initListView on the UI thread, which writes the header text and binds
 * DataAdapter over the shared dataArray.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yhy.cyvolia.R;
import com.cyvolia.mode.ComTuList_Bean;
import com.cyvolia.pub.ActivityManager;
import com.cyvolia.pub.ConnectInternet;
import com.cyvolia.pub.Const;
import com.cyvolia.pub.Json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Company_Tucao extends Activity {
	private ListView lv_comtu;
	/**
	 * pagecount and page are the paging counters. After the first fetch both are 1, so the
	 * bottom-of-list check (pagecount > page) fails and no further fetch starts.
	 */
	private int pagecount = 0;
	private int page = 0;
	private Context _context;
	private LayoutInflater inflater;
	private View footer;
	private TextView tView;
	/**
	 * ifirst is 0 until a scroll-triggered refetch sets it to 1. That switches initListView from
	 * creating the adapter to calling notifyDataSetChanged.
	 */
	private int ifirst = 0;
	//公司画像
	private String companyId = "";
	private String employeeCounts = "";
	private String city = "";
	private String industryName = "";
	private String companyName = "";
	private String startsAvg = "";
	private String startsAvg1 = "";
	private String startsAvg2 = "";
	private String startsAvg3 = "";
	private String startsAvg4 = "";
	private String startsAvg5 = "";
	private String startsName1 = "";
	private String startsName2 = "";
	private String startsName3 = "";
	private String startsName4 = "";
	private String startsName5 = "";
	private String complainCounts = "";
	/**
	 * Parallel lists from appComplainSort, one holding complaint names and one holding their
	 * counts. initListView reads both at the same index, so list_sansum must be at least as long
	 * as list_sanname.
	 */
	private List<String> list_sanname = new ArrayList<String>();
	private List<String> list_sansum = new ArrayList<String>();

	private String URL_COMTULIST = "";
	private String URL_COMINFO = "";
	/**
	 * These hold the "status" strings of the complaint-list and profile responses. Only "1" is
	 * treated as success.
	 */
	private String str_state = "";
	private String str_state2 = "";
	private String ero_msg = "";
	private TextView tv_city;
	private TextView tv_content;
	private TextView tv_guimo;
	private TextView tv_leibie;
	private TextView tv_xing;
	private TextView tv_comname;
	private DataAdapter adapter;

	/**
	 * Written by the worker thread and read by DataAdapter, which holds this same list object, so
	 * rows appended by later fetches appear after notifyDataSetChanged.
	 */
	private List<ComTuList_Bean> dataArray = new ArrayList<ComTuList_Bean>();
	/**
	 * The company id from the "busid" extra. It stays empty when the intent has no extras, and it
	 * is also forwarded to Sub_Tucao.
	 */
	private String intent_comid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getAppManager().addActivity(this);
		setContentView(R.layout.company_tucao);
		init();
	}

	private void init() {
		Bundle bundle = Company_Tucao.this.getIntent().getExtras();
		// The extras are fetched again for the null check, so bundle is only dereferenced when
		// extras exist.
		if(Company_Tucao.this.getIntent().getExtras()!=null){
			intent_comid = bundle.getString("busid");
		}
		TextView tv_top = (TextView) findViewById(R.id.top_title);
		tv_top.setText("公司画像");
		lv_comtu = (ListView) findViewById(R.id.comtu_lv);
		tv_city = (TextView) findViewById(R.id.comtu_tv_city);
		tv_content = (TextView) findViewById(R.id.comtu_tv_content);
		tv_guimo = (TextView) findViewById(R.id.comtu_tv_guimo);
		tv_leibie = (TextView) findViewById(R.id.comtu_tv_leibie);
		tv_xing = (TextView) findViewById(R.id.comtu_tv_xing);
		tv_comname = (TextView) findViewById(R.id.comtu_tv_comname);

		_context = Company_Tucao.this;

		inflater = LayoutInflater.from(_context);
		// The footer is added before any adapter is set. It therefore counts in the ListView's
		// getCount, which the bottom-of-list check relies on.
		footer = inflater.inflate(R.layout.search_footer2, null);
		tView = (TextView) footer.findViewById(R.id.more_receive);
		lv_comtu.addFooterView(footer);
		final ProgressDialog progressdialog=new ProgressDialog(Company_Tucao.this);
		progressdialog.setMessage("正在获取，请等待..");
		progressdialog.setIndeterminate(true);
		progressdialog.setCancelable(true);
		progressdialog.show();
		// GetMessageThread is only used as a Runnable here, and its constructor runs on the UI
		// thread.
		new Thread(new GetMessageThread(progressdialog)).start();
	}
	//获取数据
	@SuppressLint("HandlerLeak")
	class GetMessageThread extends Thread {
		/**
		 * Building this object on the UI thread also builds its handler field there. As a result,
		 * handleMessage runs on the main looper and may touch views.
		 */
		ProgressDialog progressdialog;
		public GetMessageThread(ProgressDialog progressdialog) {
			this.progressdialog=progressdialog;
		}
		@Override
		public void run() {
			if (ConnectInternet.ConnNetJudge(Company_Tucao.this)) {
				// On the first run pagecount is 0, so page goes from 0 to 1. After that it only
				// grows while pagecount exceeds it.
				if (pagecount == 0) {
					page = page + 1;
				} else {
					if (pagecount > page) {
						page = page + 1;
					}
				}
				// The list request always asks for page 1 with 20 items. The profile request sends
				// only the company id.
				URL_COMTULIST=Const.Url_Cominfo2+"companyId="+intent_comid+"&page=1&numPerPage=20";
				URL_COMINFO=Const.Url_Cominfo1+"companyId="+intent_comid;
				//分别得到吐槽列表和公司画像字符串
				String str_data = Json.doGet2(URL_COMTULIST);
				String str_data2 = Json.doGet2(URL_COMINFO);
				str_state = Json.jsonAnalyze(str_data, "status").toString();
				str_state2 = Json.jsonAnalyze(str_data2, "status").toString();
				// Set unconditionally after both requests. Once it equals page (1), the scroll
				// listener reports that loading is finished.
				pagecount =1;
				//分析出公司画像数据
				if(str_state2.equals("1")){
					// replace("null", "") turns a missing JSON value printed as "null" into an
					// empty string, so the header shows nothing instead of the word.
					companyId = Json.jsonAnalyze_s(str_data2, "appCompanyInfo", "companyId").toString().replace("null", "");
					employeeCounts = Json.jsonAnalyze_s(str_data2, "appCompanyInfo", "employeeCounts").toString().replace("null", "");
					city = Json.jsonAnalyze_s(str_data2, "appCompanyInfo", "city").toString().replace("null", "");
					industryName = Json.jsonAnalyze_s(str_data2, "appCompanyInfo", "industryName").toString().replace("null", "");
					companyName = Json.jsonAnalyze_s(str_data2, "appCompanyInfo", "companyName").toString().replace("null", "");
					startsAvg = Json.jsonAnalyze_s(str_data2, "appCompanyInfo", "startsAvg").toString().replace("null", "");
					startsAvg1 = Json.jsonAnalyze_s(str_data2, "appCompanyInfo", "startsAvg1").toString().replace("null", "");
					startsAvg2 = Json.jsonAnalyze_s(str_data2, "appCompanyInfo", "startsAvg2").toString().replace("null", "");
					startsAvg3 = Json.jsonAnalyze_s(str_data2, "appCompanyInfo", "startsAvg3").toString().replace("null", "");
					startsAvg4 = Json.jsonAnalyze_s(str_data2, "appCompanyInfo", "startsAvg4").toString().replace("null", "");
					startsAvg5 = Json.jsonAnalyze_s(str_data2, "appCompanyInfo", "startsAvg5").toString().replace("null", "");
					startsName1 = Json.jsonAnalyze_s(str_data2, "appCompanyInfo", "startsAvgName1").toString().replace("null", "");
					startsName2 = Json.jsonAnalyze_s(str_data2, "appCompanyInfo", "startsAvgName2").toString().replace("null", "");
					startsName3 = Json.jsonAnalyze_s(str_data2, "appCompanyInfo", "startsAvgName3").toString().replace("null", "");
					startsName4 = Json.jsonAnalyze_s(str_data2, "appCompanyInfo", "startsAvgName4").toString().replace("null", "");
					startsName5 = Json.jsonAnalyze_s(str_data2, "appCompanyInfo", "startsAvgName5").toString().replace("null", "");
					complainCounts = Json.jsonAnalyze_s(str_data2, "appCompanyInfo", "complainCounts").toString().replace("null", "");
					list_sanname = Json.jsonAnalyze_Array3(str_data2, "appCompanyInfo", "appComplainSort", "complainName");
					list_sansum = Json.jsonAnalyze_Array3(str_data2, "appCompanyInfo", "appComplainSort", "complainCnt");
				}
				// Each list element must have all six keys. A missing key throws a JSONException,
				// which ends the loop, but rows added before it stay in dataArray.
				if (str_state.equals("1")) {
					try {
						JSONObject jsonObject = new JSONObject(str_data);
						JSONArray reArray = jsonObject.getJSONArray("list");
						for (int i = 0; i < reArray.length(); i++) {
							JSONObject jsonObject1 = (JSONObject) reArray.opt(i);
							ComTuList_Bean item=new ComTuList_Bean(
									jsonObject1.getString("complainId"),
									jsonObject1.getString("userName"),
									jsonObject1.getString("likeNum"),
									jsonObject1.getString("hateNum"),
									jsonObject1.getString("complainName"),
									jsonObject1.getString("content"));
							dataArray.add(item);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message message = new Message();
					message.what = 1;
					// Message 1 is still sent after a parse failure, so initListView runs with
					// whatever rows were parsed.
					handler.sendMessage(message);
				} else {
					// ero_msg keeps the server message, but the handler shows a fixed notice
					// instead.
					ero_msg = Json.jsonAnalyze(str_data, "message").toString();
					Message message = new Message();
					message.what = 2;
					handler.sendMessage(message);
				}
			} else {
				// Without a connection neither request is made, and initListView is not called, so
				// the header stays empty.
				Message message = new Message();
				message.what = 3;
				handler.sendMessage(message);
			}
		}
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if(progressdialog!=null){
						progressdialog.dismiss();
					}
					initListView();
					break;
				case 2:
					if(progressdialog!=null){
						progressdialog.dismiss();
					}
					Toast.makeText(getApplicationContext(), "暂无数据",
							Toast.LENGTH_LONG).show();
					// The profile header is still shown when its own request succeeded.
					initListView();
					break;
				case 3:
					if(progressdialog!=null){
						progressdialog.dismiss();
					}
					Toast.makeText(getApplicationContext(), "网络连接错误,请您检测网络连接",
							Toast.LENGTH_LONG).show();
					break;
				}
			}
		};
	}
	//加载listview
	private void initListView() {
		// The header is filled only when the profile request returned status "1". This holds even
		// if the complaint list failed.
		if (str_state2.equals("1")) {
			tv_city.setText("城市："+city);
			// Example: with startsName1 set to "环境" and startsAvg1 set to "4", the text starts
			// "本公司环境[4]星,". The names and averages come from the five numbered field pairs.
			String str_content="本公司"+startsName1+"["+startsAvg1+"]星,"+startsName2+"["+startsAvg2+"]星,"+startsName3+"["+startsAvg3+"]星,"+startsName4+"["+startsAvg4+"]星,"+startsName5+"["+startsAvg5+"]星.";
			if(list_sanname.size()>0){
			str_content=str_content+"吐槽前三名：";
			// Each pair appends name then count then "人". For example, "加班" with "12" adds "加班12人"
			// with no separator.
			for (int i = 0; i < list_sanname.size(); i++) {
				//计算吐槽人数
				str_content=str_content+list_sanname.get(i).toString().replace("null", "")+
						list_sansum.get(i).toString().replace("null", "")+"人";
			}}
			tv_content.setText(str_content);
			tv_guimo.setText("规模："+employeeCounts+"人");
			tv_leibie.setText("类别："+industryName);
			tv_xing.setText("综评："+startsAvg+"星");
			tv_comname.setText(companyName);
			
		}
		// An empty result hides the whole list view, footer included.
		if (this.dataArray.size() > 0) {
			if (ifirst == 0) {
				// 创建一个Adapter的实例
				adapter = new DataAdapter(dataArray);
				// 设置Adapter
				lv_comtu.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// pagecount is always 1 by this point, so the footer text is hidden after every fetch.
			if (pagecount == 1) {
				tView.setVisibility(View.GONE);
			}
			// 创建并发布监听listView滚动的事件
			lv_comtu.setOnScrollListener(new AbsListView.OnScrollListener() {
				// The check runs only when scrolling stops and the last visible position is the
				// last adapter position, which is the footer. A new fetch starts only while
				// pagecount exceeds page.
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// 当不滚动时
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						// 判断是否滚动到底部
						if (view.getLastVisiblePosition() == view.getCount() - 1) {
							// 加载更多功能的代码
							if (pagecount > page) {
								tView.setText("加载中... ");
								ifirst = 1;
								// 获取数据
								final ProgressDialog progressdialog=new ProgressDialog(Company_Tucao.this);
								progressdialog.setMessage("正在获取，请等待..");
								progressdialog.setIndeterminate(true);
								progressdialog.setCancelable(true);
								progressdialog.show();
								new Thread(new GetMessageThread(progressdialog)).start();
							} else {
								tView.setText("加载完毕！！");
							}
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {

				}
			});
			lv_comtu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				}
			});
		} else {
			// The list view is hidden but never shown again within this class.
			lv_comtu.setVisibility(View.GONE);
		}
	}

	/**
	 * The adapter wraps the list it is given rather than copying it. Changes to dataArray or calls
	 * to addDataItem change what getCount and getView see.
	 */
	class DataAdapter extends BaseAdapter {
		List<ComTuList_Bean> list1;

		public DataAdapter(List<ComTuList_Bean> list1) {
			this.list1 = list1;
		}

		@Override
		public int getCount() {
			return list1.size();
		}

		@Override
		public ComTuList_Bean getItem(int position) {
			return list1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// A new row view is inflated on every call, and the recycled view argument is not
			// used.
			View view1 = Company_Tucao.this.getLayoutInflater().inflate(
					R.layout.item_tucao, null);
			TextView tv_content = (TextView) view1.findViewById(R.id.itemtu_tv_content);
			TextView tv_hei = (TextView) view1.findViewById(R.id.itemtu_tv_hei);
			TextView tv_tunum = (TextView) view1.findViewById(R.id.itemtu_tv_tunum);
			TextView tv_type = (TextView) view1.findViewById(R.id.itemtu_tv_type);
			TextView tv_name = (TextView) view1.findViewById(R.id.itemtu_tv_name);
			TextView tv_zan = (TextView) view1.findViewById(R.id.itemtu_tv_zan);
			
			String str_content = list1.get(position).getContent();
			String str_hei = list1.get(position).getHateNum();
			String str_zan = list1.get(position).getLikeNum();
			String user_name = list1.get(position).getUserName();
			// Content longer than 60 characters is cut. For example, a 75-character post shows its
			// first 60 characters plus "...".
			if(str_content.length()>60){
				str_content=str_content.substring(0,60)+"...";
			}
			tv_content.setText(str_content);
			// Only the first character of the user name is shown, followed by "**". An empty
			// name shows "匿名".
			tv_name.setText(user_name.length() > 0 ? user_name.substring(0,1)+"**" : "匿名");
			tv_hei.setText(str_hei);
			tv_zan.setText(str_zan);
			tv_tunum.setVisibility(View.GONE);
			tv_type.setVisibility(View.GONE);
			LinearLayout ll_tu=(LinearLayout) view1.findViewById(R.id.itemtu_ll_tu);
			ll_tu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every row opens Sub_Tucao with the same company id. The clicked post's own
					// id is not passed.
					Intent intent=new Intent(Company_Tucao.this,Sub_Tucao.class);
					intent.putExtra("companyid",intent_comid);
					startActivity(intent);
				}
			});
			return view1;
		}
		// 添加一个元素
		public void addDataItem(ComTuList_Bean dataitem) {
			// The item is appended to the wrapped list. The caller must call notifyDataSetChanged
			// for the ListView to show it.
			list1.add(dataitem);
		}
	}
	
	
	/**
	 * This is separate from the fetch thread's handler. It answers messages 1 and 2 with short
	 * notices.
	 */
	private Handler handler = new Handler() {
		// The duration argument is passed as the raw int 3000, not as one of the Toast length
		// constants.
		@Override
		public void handleMessage(Message msg) {
			// 接收消息并且去更新UI线程上的控件内容
			switch (msg.what) {
			case 1:
				Toast.makeText(Company_Tucao.this, "点赞+1",
						3000).show();
				break;
			case 2:
				Toast.makeText(Company_Tucao.this, "-1",
						3000).show();
				break;
			}
		}
	};
}
