/*
 * Shows a list of companies with their average star ratings, fetched from a server and filtered by
 * city or by industry subtype. Each load runs GetMessageThread on a worker thread, which rebuilds
 * dataArray and reports to a UI-thread Handler with code 1 (rows ready), 2 (status other than "1")
 * or 3 (no connection). Code 1 leads to initListView, which binds or refreshes the adapter and
 * wires the row, click and scroll listeners. The city comes back from City_Select through
 * onActivityResult. The industry subtype comes from a full-screen popup that lists
 * Home.array_tradtype and fetches each parent's children into the static array_ztradtype. Each
 * load passes one filter and leaves the other empty, and tapping a company opens Company_Tucao
 * with its id as "busid".
 */
package com.cyvolia.tucao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.i4evercai.bannerdemo.ui.BannerView;
import com.yhy.cyvolia.R;
import com.cyvolia.main.Home;
import com.cyvolia.mode.ComRank_Bean;
import com.cyvolia.mode.TuCaoList_Bean;
import com.cyvolia.pub.ActivityManager;
import com.cyvolia.pub.ConnectInternet;
import com.cyvolia.pub.Const;
import com.cyvolia.pub.Json;
import com.cyvolia.user.City_Select;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Company_Rank extends Activity {

	private Context _context;
	private DataAdapter adapter;
	private ListView lv_comrank, lv_id;
	/**
	 * pagecount is 0 until the first connected load and is set to 1 by every one after that. page
	 * starts at 0 and the first load raises it to 1. ifirst stays 0 until a load is started by
	 * scrolling, and while it is 0 initListView builds a new adapter.
	 */
	private int pagecount = 0, page = 0, ifirst = 0;
	/**
	 * URL_COMRANK, str_state and ero_msg are written on the worker thread during each load.
	 * str_tradid holds the subtype id last picked in the popup, and str_cStr holds the city last
	 * returned by City_Select.
	 */
	private String URL_COMRANK = "", str_state = "", ero_msg = "",
			str_trad = "", str_city = "", str_tradid = "", str_cStr = "";
	private TextView tv_city, tv_trad;
	/**
	 * Assigned a new list on each successful response, on the worker thread. It is null before the
	 * first success, but initListView only runs after a success has assigned it.
	 */
	private List<ComRank_Bean> dataArray;
	private LayoutInflater inflater;
	private View footer;
	private TextView tView;
	public static List<String> bannerfw_str = new ArrayList<String>();
	public static List<Bitmap> bannerfw_imgs = new ArrayList<Bitmap>();
	public static Bitmap bitmap;
	private BannerView bannerView;
	/**
	 * Holds the children of the parent row picked in the popup. Each fetch assigns a new list
	 * instead of clearing this one, so an adapter built over an earlier list keeps its rows.
	 */
	public static List<TuCaoList_Bean> array_ztradtype = new ArrayList<TuCaoList_Bean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getAppManager().addActivity(this);
		setContentView(R.layout.company_rank);
		init();
	}

	private void init() {
		TextView tv_title = (TextView) findViewById(R.id.top_title);
		tv_title.setText("人气公司");
		lv_comrank = (ListView) findViewById(R.id.comrank_company_list);
		_context = this;
		inflater = LayoutInflater.from(_context);
		// The footer is the list's last row; its text view tView shows the load state that the
		// scroll listener rewrites.
		footer = inflater.inflate(R.layout.search_footer2, null);
		tView = (TextView) footer.findViewById(R.id.more_receive);
		lv_comrank.addFooterView(footer);
		tv_city = (TextView) findViewById(R.id.comrank_tv_city);
		tv_trad = (TextView) findViewById(R.id.comrank_tv_trad);
		// Uses request code 0, and the pick comes back through onActivityResult.
		tv_city.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(Company_Rank.this, City_Select.class);
				startActivityForResult(mainIntent, 0);
			}
		});
		tv_trad.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 弹出窗体
				new PopupWindows_trad(Company_Rank.this, tv_city);
			}
		});

		// The first load runs with no filters: both the industry id and the city are empty.
		// GetMessageThread is constructed here on the UI thread, so its Handler delivers messages
		// there; it is handed to a new Thread and used only as a Runnable.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("正在获取，请等待..");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();
		new Thread(new GetMessageThread(dialog,"","")).start();

	}
	/**
	 * Runs on the UI thread after a successful load. While ifirst is 0, a new DataAdapter wraps
	 * the current dataArray; otherwise the existing adapter is notified, and that adapter still
	 * holds the list it was built with. Both listeners are set again on every call, replacing the
	 * earlier ones.
	 */
	private void initListView() {
		if (dataArray.size() > 0) {
			lv_comrank.setVisibility(View.VISIBLE);
			if(ifirst==0)
			{
				adapter = new DataAdapter(dataArray);
				lv_comrank.setAdapter(adapter);
			}
			else
			{
				adapter.notifyDataSetChanged();
			}
			// Once pagecount is 1 the "more" footer text is hidden.
			if(pagecount==1){
				tView.setVisibility(View.GONE);
			}
				lv_comrank.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Intent intent = new Intent(Company_Rank.this,
								Company_Tucao.class);
						intent.putExtra("busid", adapter.getItem(arg2)
								.getCompanyId());
						startActivity(intent);
					}
				});
				lv_comrank.setOnScrollListener(new OnScrollListener(){
					@Override
					public void onScrollStateChanged(AbsListView arg0, int arg1) {
						// Fires only when scrolling stops with the last row, the footer, in view,
						// because getCount includes the footer.
						if (arg1 == OnScrollListener.SCROLL_STATE_IDLE
								&& arg0.getLastVisiblePosition() == arg0
								.getCount() - 1)
						{
							// After any load, pagecount and page are both 1, so 1 > 1 is false and
							// the finished text is shown; a load starts only while pagecount is
							// above page.
							if(pagecount>page)
							{
								tView.setText("加载中... ");
								// Setting this makes the next initListView notify the current
								// adapter instead of building a new one.
								ifirst=1;
								final ProgressDialog dialog = new ProgressDialog(Company_Rank.this);
								dialog.setMessage("正在获取，请等待..");
								dialog.setIndeterminate(true);
								dialog.setCancelable(true);
								new Thread(new GetMessageThread(dialog,"","")).start();
							}
							else
							{
								tView.setText("加载完毕！！");
							}
						}
					}
					@Override
					public void onScroll(AbsListView arg0, int arg1, int arg2,
							int arg3) {
						
					}
				});
		} else {
			// An empty result hides the list until a load with rows.
			lv_comrank.setVisibility(View.GONE);
		}

	}

	/**
	 * Row adapter over the company beans. getView inflates a new row on every call without reusing
	 * convertView, and a tap on the row layout opens the same detail screen as the list's item
	 * click.
	 */
	class DataAdapter extends BaseAdapter {
		List<ComRank_Bean> list1;

		public DataAdapter(List<ComRank_Bean> dataArray) {
			super();
			list1 = dataArray;
		}

		public int getCount() {
			return list1.size();
		}

		public ComRank_Bean getItem(int position) {
			return list1.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = getLayoutInflater().inflate( R.layout.item_comrank,
					null);
			LinearLayout ll_com = (LinearLayout) view.findViewById(R.id.itemcom_ll);
			TextView tv_name = (TextView) view.findViewById(R.id.itemcrank_tv_name);
			String user_name = list1.get(position).getCompanyName();
			RatingBar ratingBar = (RatingBar) view.findViewById(R.id.itemcrank_ratingbar);
			String str_rating = list1.get(position).getStartsAvg();
			ll_com.setOnClickListener(new OnClickListener() {
				
			@Override
					public void onClick(View v) {
						Intent intent = new Intent(Company_Rank.this,
								Company_Tucao.class);
						intent.putExtra("busid", list1.get(position)
								.getCompanyId());
						startActivity(intent);
					}
			});
			// For example, a 10-character name shows its first 8 characters plus "...". An empty
			// name shows the placeholder text.
			if (user_name.length() > 0) {
				if (user_name.length() > 8)
					user_name = user_name.substring(0, 8) + "...";
				tv_name.setText(user_name);
			} else {
				tv_name.setText("某某某公司");
			}
			// startsAvg is parsed as a float, so "3.5" sets a rating of 3.5 and an empty string
			// gives 0. Any other text that is not a number makes parseFloat throw.
			if (str_rating.length() > 0) {
				ratingBar.setRating(Float.parseFloat(str_rating));
			} else {
				ratingBar.setRating(0);
			}
			// Disabled so the bar only displays the score and cannot be changed by touch.
			ratingBar.setEnabled(false);
			return view;
		}

	}
	/**
	 * Loads companies for an industry id and a city, either of which may be empty. The Handler
	 * field is created along with the object, so the object must be constructed on the UI thread
	 * for its message codes to be handled there.
	 */
	@SuppressLint("HandlerLeak")
	class GetMessageThread extends Thread {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Every code dismisses the dialog when one was passed; only code 1 touches the
				// list.
				switch (msg.what) {
				case 1:
					if (progressdialog != null) {
						progressdialog.dismiss();
					}
					initListView();
					break;
				case 2:
					if (progressdialog != null) {
						progressdialog.dismiss();
					}
					Toast.makeText(getApplicationContext(), "暂无数据",
							Toast.LENGTH_LONG).show();
					break;
				case 3:
					if (progressdialog != null) {
						progressdialog.dismiss();
					}
					Toast.makeText(getApplicationContext(),
							"网络连接错误,请您检测网络连接", Toast.LENGTH_LONG).show();
					break;
				}
			}
		};

		ProgressDialog progressdialog;
		String str_rid="";
		String str_city="";
		public GetMessageThread(ProgressDialog progressdialog,
				String str_rid, String str_city) {
			this.progressdialog = progressdialog;
			this.str_rid = str_rid;
			this.str_city = str_city;
		}

		public void run() {			
			if (ConnectInternet.ConnNetJudge(Company_Rank.this) == true) {
				// On the first load pagecount is 0, so page goes from 0 to 1. On later loads
				// pagecount is 1 and page is 1, so page stays at 1.
				if (pagecount != 0) {// 下拉是加载
					if (pagecount > page){
						page++;
					}
				} else {
					page++;
				}
				// The request always asks for page 1 with 20 rows; the page counter never reaches
				// the URL. An empty filter is still sent as a parameter, for example
				// "&industryTypeId=&city=".
				URL_COMRANK = Const.Url_ComRank
						+ "page=1&numPerPage=20" + "&industryTypeId=" + str_rid
						+ "&city=" + str_city;
				String json = Json.doGet2(URL_COMRANK);
				// 判断是否成功,返回1成功,其他表示失败
				str_state = Json.jsonAnalyze(json, "status").toString();
				// Set on every connected load whatever the status, so the next initListView hides
				// the footer text.
				pagecount = 1;
				/** 判断字符串是否相等,相等为true ，不相等为false **/
				if (str_state.equals("1")) {
					try {
						// A fresh list for each response, so rows never pile up across loads.
						dataArray = new ArrayList<ComRank_Bean>();
						JSONObject response = new JSONObject(json);
				
						JSONArray reArray = response.getJSONArray("appCompanys");
						for (int i = 0; i < reArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) reArray.opt(i);
							ComRank_Bean crank = new ComRank_Bean(
									jsonObject.getString("companyId"),// ID
									jsonObject.getString("companyName"),//公司名称
									jsonObject.getString("startsAvg")//平均分
									);
							dataArray.add(crank);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} else {
					// The code 2 toast shows fixed text, not this server message.
					ero_msg = Json.jsonAnalyze(json, "message").toString();
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			} else {
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			}
		}

	}

	// 提示框
	private class PopupWindows_trad extends PopupWindow {

		/**
		 * Created with the popup on the UI thread. Code 1 puts in a new DataAdapteri over the
		 * current array_ztradtype, which also resets the subtype highlight to row 0.
		 */
		private Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:// 可显示，修改
					DataAdapteri adapter = new DataAdapteri(array_ztradtype);
					lv_id.setAdapter(adapter);
					break;
				}
			}
		};

		/**
		 * Builds and shows the industry picker. The left list shows Home.array_tradtype with row 0
		 * highlighted, and the right list starts with that row's children. Picking a child sets
		 * tv_trad, starts a company load filtered by the child's id, and closes the popup.
		 */
		public PopupWindows_trad(Context mContext, View parent) {

			View view = View.inflate(mContext, R.layout.sub_trad, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			final ListView lv_pid = (ListView) view.findViewById(R.id.trad_fid);
			// Stored in the activity field so the handler and the item listener below can reach
			// it.
			lv_id = (ListView) view.findViewById(R.id.trad_id);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// The empty BitmapDrawable gives the window a background, which PopupWindow needs
			// before outside touches or Back will dismiss it.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			// With FILL_PARENT in both directions the popup covers the window, and tv_city only
			// supplies the window to attach to.
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			final DataAdapterr adapter = new DataAdapterr(Home.array_tradtype);
			lv_pid.setAdapter(adapter);
			/********** 一级 **********/
			if (Home.array_tradtype.size()>0) 
			{
				new Thread(new Runnable() 
				{
					public void run() 
					{
						// Preloads the children of parent row 0, which matches the first
						// highlight.
						String url_tradtype=Const.Url_Type+"?parentId="+Home.array_tradtype.get(0).getId();
						String json_tradtype = Json.doGet2(url_tradtype);
						boolean flag_state = Json.jsonAnalyze(json_tradtype,"status").equals("1");
						try
						{
							// Code 1 is posted only after a status of "1" and a full parse;
							// otherwise the right list keeps what it showed.
							if (flag_state) {	
								JSONObject response_tradtype = new JSONObject(json_tradtype);
								JSONArray reArray_tradtype = response_tradtype.getJSONArray("result");
								array_ztradtype=new ArrayList<TuCaoList_Bean>();
								for (int i = 0; i < reArray_tradtype.length(); i++) {
									JSONObject jsonObject = (JSONObject) reArray_tradtype.opt(i);
									TuCaoList_Bean tuCaoList_Bean = new TuCaoList_Bean(
											jsonObject.getString("industryTypeId"),// 行业id
											jsonObject.getString("parentId"),// 父id
											jsonObject.getString("name")//行业名称
											);
									array_ztradtype.add(tuCaoList_Bean);
								}
								Message msg = new Message();
								msg.what = 1;
								handler.sendMessage(msg);
							}
						} 
						catch (JSONException e) 
						{
							e.printStackTrace();
						}
					}
				}).start();
				lv_pid.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0,
							final View view,final int position, long arg3) {
						// The highlight is moved before the request starts, so it changes without
						// waiting for the reply.
						adapter.setSelectIndex(position);
						adapter.notifyDataSetChanged();
						// Fetches are not cancelled, so after quick taps the right list shows
						// whichever response is handled last.
						new Thread(new Runnable() 
						{
							public void run() 
							{
								String url_tradtype=Const.Url_Type+"?parentId="+Home.array_tradtype.get(position).getId();
								String json_tradtype = Json.doGet2(url_tradtype);
								boolean flag_state = Json.jsonAnalyze(json_tradtype,"status").equals("1");
								if (flag_state) {
									array_ztradtype=new ArrayList<TuCaoList_Bean>();
									JSONObject response_tradtype;
									try {
										response_tradtype = new JSONObject(json_tradtype);
										JSONArray reArray_tradtype = response_tradtype.getJSONArray("result");
										for (int i = 0; i < reArray_tradtype.length(); i++) {
											JSONObject jsonObject = (JSONObject) reArray_tradtype.opt(i);
											TuCaoList_Bean tuCaoList_Bean = new TuCaoList_Bean(
													jsonObject.getString("industryTypeId"),// 行业id
													jsonObject.getString("parentId"),// 父id
													jsonObject.getString("name")//行业名称
													);
											array_ztradtype.add(tuCaoList_Bean);
										}
										Message msg = new Message();
										msg.what = 1;
										handler.sendMessage(msg);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						}).start();
					}
				});
				// Set only once; it keeps working when the adapter is swapped because it reads
				// rows through the AdapterView.
				lv_id.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// 修改行业，发送给服务器，显示
						// The row is read from the list shown, not from one a fetch is filling.
						str_tradid = ((TuCaoList_Bean) arg0.getItemAtPosition(arg2)).getId();
						// The label is the same text that the subtype row displays.
						tv_trad.setText(((TuCaoList_Bean) arg0.getItemAtPosition(arg2)).getIntrPrice());
						final ProgressDialog dialog = new ProgressDialog(Company_Rank.this);
						dialog.setMessage("正在获取，请等待..");
						dialog.setIndeterminate(true);
						dialog.setCancelable(true);
						dialog.show();
						// Filters by the chosen subtype id only; the city argument is passed
						// empty.
						new Thread(new GetMessageThread(dialog,str_tradid,"")).start();
						// The popup closes right after the load starts; the progress dialog stays
						// up until the handler dismisses it.
						dismiss();
					}
				});
			}
			
		}
	}
	/**
	 * Adapter for the parent list. The row at selectIndex is drawn in solid #f6b166, and the other
	 * rows get the danbg_kline background.
	 */
	class DataAdapterr extends BaseAdapter {
		private int selectIndex = 0;
		List<TuCaoList_Bean> list1;

		public DataAdapterr(List<TuCaoList_Bean> list) {
			super();
			list1 = list;
		}

		public int getCount() {
			return list1.size();
		}

		public TuCaoList_Bean getItem(int position) {
			return list1.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.item_cao, null);
			LinearLayout ll_cao = (LinearLayout) view
					.findViewById(R.id.item_ll_cao);
			TextView tv_name = (TextView) view.findViewById(R.id.itemc_tv_name);
			String user_name = list1.get(position).getIntrPrice();
			if (user_name.length() > 0) {
				tv_name.setText(user_name);
			} else {
				tv_name.setText("");
			}
			if (position == selectIndex) {
				ll_cao.setBackgroundColor(Color.parseColor("#f6b166"));
			} else {
				ll_cao.setBackgroundResource(R.drawable.danbg_kline);
			}
			return view;
		}

		public void setSelectIndex(int i) {
			selectIndex = i;
		}
	}
	/**
	 * Renders rows the same way as DataAdapterr and is used for the subtype list. The popup never
	 * calls setSelectIndex on it, so row 0 keeps the highlight whatever is picked.
	 */
	class DataAdapteri extends BaseAdapter {
		private int selectIndex = 0;
		List<TuCaoList_Bean> list1;

		public DataAdapteri(List<TuCaoList_Bean> list) {
			super();
			list1 = list;
		}

		public int getCount() {
			return list1.size();
		}

		public TuCaoList_Bean getItem(int position) {
			return list1.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.item_cao, null);
			LinearLayout ll_cao = (LinearLayout) view
					.findViewById(R.id.item_ll_cao);
			TextView tv_name = (TextView) view.findViewById(R.id.itemc_tv_name);
			String user_name = list1.get(position).getIntrPrice();
			if (user_name.length() > 0) {
				tv_name.setText(user_name);
			} else {
				tv_name.setText("");
			}
			if (position == selectIndex) {
				ll_cao.setBackgroundColor(Color.parseColor("#f6b166"));
			} else {
				ll_cao.setBackgroundResource(R.drawable.danbg_kline);
			}
			return view;
		}

		public void setSelectIndex(int i) {
			selectIndex = i;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs only for result code 0 with a result Intent, which carries a "strcounty" extra. A
		// screen closed without one returns no Intent.
		if (resultCode == 0 && data != null) {
			// getExtras() returns null for an Intent that has no extras. A missing "strcounty" key
			// makes getString return null, and the length check below then throws.
			str_cStr = data.getExtras().getString("strcounty");
			// 未选择城市时显示默认文字
			tv_city.setText(str_cStr.length() > 0 ? str_cStr : "城市");
			final ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage("正在获取，请等待..");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			// Reloads by city only; str_tradid is not passed, so this load drops the industry
			// filter. This dialog is never shown, though the handler still dismisses it.
			new Thread(new GetMessageThread(dialog,"",str_cStr)).start();
		}
	}

}
