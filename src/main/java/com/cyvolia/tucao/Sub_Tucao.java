/*
 * Lets the user write and submit a complaint about a company. The form collects the company name,
 * a province and city from two linked spinners, a complaint type, a two-level industry type, an
 * overall rating with five sub-ratings, and at most 60 characters of text. If the screen is opened
 * with a "companyid" extra, a worker thread fetches that company's details, and a handler on the
 * UI thread fills in the name, city and industry and hides the county picker. Popups write the
 * choices into shared fields such as str_County, str_caoid, str_tradid and fseek1 to fseek5, and
 * the submit thread reads those fields. Submitting runs in this order: field checks, a confirm
 * popup, then GetMessageThread, whose handler opens TuCao_List on success or shows a toast.
 */
package com.cyvolia.tucao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.yhy.cyvolia.R;
import com.cyvolia.main.Home;
import com.cyvolia.mode.TuCaoList_Bean;
import com.cyvolia.pub.ActivityManager;
import com.cyvolia.pub.ConnectInternet;
import com.cyvolia.pub.Const;
import com.cyvolia.pub.Json;
import com.cyvolia.pub.MySharedData;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***********************  发布吐槽 ***************************/

public class Sub_Tucao extends Activity implements OnClickListener {
	/**
	 * Shows the label of the chosen complaint type and is checked for non-empty text on submit.
	 * Every popup is also anchored to this view when shown.
	 */
	private TextView edt_caodian;
	private EditText edt_company;
	private EditText edt_content;
	private RatingBar ratingBarr;
	private TextView tv_num;
	/**
	 * Child list of the industry popup. It is reassigned each time PopupWindows_trad opens, so its
	 * listener and handler always work on the list of the popup opened last.
	 */
	ListView lv_id;
	/**
	 * Form state. Of these strings, the submit URL reads only str_companyname, str_County,
	 * str_caoid and str_tradid.
	 */
	private String str_caodian = "";
	private String str_content = "";
	private String str_City = "";
	private String str_County = "";
	private String str_starts = "";
	private String str_typeid = "";
	private String str_companyname = "";
	/**
	 * Industry id sent as industryTypeId. It comes from the fetched company info or from a tap in
	 * the child industry list.
	 */
	private String str_tradid="";
	/**
	 * Holds getName() of the tapped complaint-type row and is sent as complainTypeId. It stays
	 * empty until a type is picked.
	 */
	private String str_caoid="";
	private String str_tradname="";
	
	
	private Spinner city_spinner;
	private Spinner county_spinner;
	private ArrayAdapter<CharSequence> city_adapter;
	private ArrayAdapter<CharSequence> county_adapter;	
	private String[] list_city; 
	private String[] list_county; 
	/**
	 * cityId is the position selected in the province spinner and is used directly as an index
	 * into countyOfHeNan.
	 */
	private Integer cityId,  countryId;
	/**
	 * One city array resource per province, in province-spinner order. Because the spinner
	 * position indexes this array directly, henan_province_item must list provinces in this order
	 * and have no more than these 34 entries.
	 */
	private int[] countyOfHeNan = { R.array.bj, R.array.tianjing, R.array.hebei,
		    R.array.shan1xi,  R.array.neimeng, R.array.liaoning,
		    R.array.jilin, R.array.heilongjjiang, R.array.shanghai,
		    R.array.jiangsu, R.array.zhejiang,  R.array.anhui,
		    R.array.fujian,  R.array.jiangxi, R.array.shandong,
		    R.array.henan,  R.array.hubei, R.array.hunan,
		    R.array.guangdong, R.array.guangxi, R.array.hainan,
		    R.array.chongqing, R.array.sichuan, R.array.guzhou,
		    R.array.yunan, R.array.xizang, R.array.shan3xi,
		    R.array.gansu, R.array.qinghai, R.array.ningxia,
		    R.array.xinjiang, R.array.aomen, R.array.taiwan,R.array.xianggang
		    };

	/**
	 * Sub-ratings 0 to 5, written only when the rating popup's button is pressed: progress / 20 in
	 * integer arithmetic, so progress 73 becomes 3.0. They are sent as starts1 to starts5.
	 */
	private float fseek1 = 0;
	private float fseek2 = 0;
	private float fseek3 = 0;
	private float fseek4 = 0;
	private float fseek5 = 0;

	private String URL_SUBTU = "";
	private String str_state = "";
	private String ero_msg = "";
	/**
	 * The "companyid" extra. When it is non-empty, onClick refuses to open the industry popup, so
	 * the fetched industry cannot be changed.
	 */
	private  String intent_companyid="";
	
	/**
	 * Child industries of the parent row picked last. The fetch threads replace this list, and the
	 * popup handler wraps it in a new DataAdapteri.
	 */
	public static  List<TuCaoList_Bean> array_ztradtype=new ArrayList<TuCaoList_Bean>();



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getAppManager().addActivity(this);
		setContentView(R.layout.sub_tucao);
		// Views must be bound before init, because it looks them up in the sub_tucao layout.
		init();
	}

	/**
	 * Binds the form views, builds the province/city spinners, attaches the 60-character counter,
	 * and starts the company fetch when an id was passed in.
	 */
	private void init() {
		((TextView) findViewById(R.id.top_title)).setText("吐槽发布");
		edt_caodian = (TextView) findViewById(R.id.subto_edt_caodian);
		edt_content = (EditText) findViewById(R.id.subto_edt_content);
		edt_company = (EditText) findViewById(R.id.subtu_companyname);
		ratingBarr = (RatingBar) findViewById(R.id.subtu_ratbar);
		tv_num = (TextView) findViewById(R.id.subto_edt_contentnum);
		
		loadSpinner();
		   

		// Keeps the content at 60 characters or fewer and updates tv_num on every edit.
		edt_content.addTextChangedListener(new EditChangedListener());
		
		
		//接受内容
		if (getIntent().getExtras() != null) {
			intent_companyid=getIntent().getExtras().getString("companyid");
			if (intent_companyid.length() > 0) {
				// The HTTP call runs off the UI thread. The three string fields are written before
				// sendMessage, so the handler reads them once message 1 is handled.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The company id is appended to the query string without URL encoding.
						String json_cominfo = Json.doGet2(Const.Url_Cominfo1 + "companyId="+intent_companyid);
						str_companyname = Json.jsonAnalyze_s(json_cominfo,"appCompanyInfo","companyName");
						str_tradid = Json.jsonAnalyze_s(json_cominfo,"appCompanyInfo","industryId");
						str_tradname = Json.jsonAnalyze_s(json_cominfo,"appCompanyInfo","industryName");
						// Message 1 hands the company's city to str_County on the UI thread, where
						// the county listener writes it too, and shows it in place of the county
						// picker. The province listener uses it to preselect the matching county.
						Message msg=new Message();
						msg.obj = Json.jsonAnalyze_s(json_cominfo,"appCompanyInfo","city");
						msg.what=1;
						handler.sendMessage(msg);
					}
				}).start();
				

			}
		}
	}
	

	/**
	 * Created on the UI thread, so it handles messages there. Only message 1, from the company
	 * fetch, is handled: it fills the form from the fetched company.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				str_County = (String) msg.obj;
				edt_company.setText(str_companyname);
				// With a known company the city is shown as fixed text, and the county spinner row
				// is hidden.
				findViewById(R.id.subtu_ll_county).setVisibility(View.GONE);
				((TextView)findViewById(R.id.subtu_tv_county)).setText(str_County);
				findViewById(R.id.subtu_tv_county).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.subto_trad)).setText(str_tradname);
				// Only focus is removed here. What actually stops the industry popup from opening
				// is the intent_companyid check in onClick.
				findViewById(R.id.subtu_ll_trade).setFocusable(false);
				break;
			}
		}
	};

	
	
	/**
	 * Fills the province spinner. Each province selection rebuilds the city spinner from
	 * countyOfHeNan and attaches a new listener to it, and that listener keeps str_County in step
	 * with the city shown.
	 */
	private void loadSpinner(){
		  Resources res=getResources(); 

		  list_city = res.getStringArray(R.array.henan_province_item);
		    city_spinner = (Spinner) findViewById(R.id.city_spinner);
		    city_spinner.setPrompt("请选择省份");
		    city_adapter = ArrayAdapter.createFromResource(this,R.array.henan_province_item, android.R.layout.simple_spinner_item);
		    city_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		    city_spinner.setAdapter(city_adapter);
		    county_spinner = (Spinner) findViewById(R.id.county_spinner);
		    city_spinner
		            .setOnItemSelectedListener(new OnItemSelectedListener() {
		              @Override
		              public void onItemSelected(AdapterView<?> parent, View view,
		                      int position, long id) {
		            	  // The position, not the label, picks the city array. Position 2, for
		            	  // example, selects countyOfHeNan[2].
		            	  cityId = city_spinner.getSelectedItemPosition();		            
		            	  str_City=(String) city_spinner.getSelectedItem();
		            	  
		            	  county_spinner.setPrompt("请选择城市");
		                  // select builds a new adapter and sets it on the spinner. The
		                  // county_adapter field is not assigned by this call, and the city
		                  // selection goes back to the first entry.
		                  select(county_spinner, county_adapter,
		                          countyOfHeNan[cityId]);
		                  
		                  // When a company city is known (not empty and not the text "null"), the
		                  // city names of this province are scanned for an exact match. If none
		                  // matches, the first city stays selected.
		                  if(str_County.length()>0&&str_County!=null&&!str_County.equals("null")){
			            	  Resources res_county=getResources();
			            	  list_county=res_county.getStringArray(countyOfHeNan[cityId]);
			            	  
			            	  for(int j=0;j<list_county.length;j++){
			  			  		  if(str_County.equals(list_county[j].toString())){
			  			  			  // Selecting the match makes the county listener fire, and it
			  			  			  // writes the same name back into str_County.
			  			  			  county_spinner.setSelection(j, true);
			  			  			  break;
			  			  		  }
			  			  	  }
			            	  
			            	 		            	  
			              }
		                  
		                  // This listener is set again after every province change. Each city
		                  // selection overwrites str_County, and str_County is what gets submitted
		                  // as the city.
		                  county_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
		                    @Override
		                    public void onItemSelected(AdapterView<?> parent,
		                            View view, int position, long id) {
		                      countryId = county_spinner.getSelectedItemPosition();
		                      // str_County is the city that the submit request sends.
		                      str_County = county_spinner.getSelectedItem().toString();
		                      
		                    }

		                    @Override
		                    public void onNothingSelected(AdapterView<?> parent) {

		                    }
		                  });
		  
		              }

		              @Override
		              public void onNothingSelected(AdapterView<?> parent) {

		              }
		            });
	}
	
	/**
	 * The adapter parameter is only a local name. The new adapter reaches the form only through
	 * spin.setAdapter, which replaces the list and resets the selection.
	 */
	private void select(Spinner spin, ArrayAdapter<CharSequence> adapter,
            int arry)
	{
		  adapter = ArrayAdapter.createFromResource(this, arry,
			        android.R.layout.simple_spinner_item);
			    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			    spin.setAdapter(adapter);
	}

	

	/**
	 * Handles taps on the form rows and on the submit button. Every popup is anchored to
	 * edt_caodian.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.subtu_ll_trade:
			// The industry popup opens only when no company id came with the intent.
			if(intent_companyid.length()<=0){
				new PopupWindows_trad(Sub_Tucao.this, edt_caodian);
			}
			break;
		case R.id.subtu_ll_companyrank:
			new PopupWindows_rank(Sub_Tucao.this, edt_caodian);
			break;
		case R.id.subtu_ll_caodian:
			new PopupWindows_caod(Sub_Tucao.this, edt_caodian);
			break;
		 // The checks run in order: company name, content, complaint type, industry. The first
		 // empty field shows a toast and stops; nothing is sent from here.
		 case R.id.subto_btn_submit:      //发布按钮	
			 str_caodian = edt_caodian.getText().toString();
			 str_content = edt_content.getText().toString();
			 // The company name in the edit box is what is sent as companyName.
			 str_companyname=edt_company.getText().toString();
			
			 // The industry check reads the label text rather than str_tradid. A company prefill
			 // sets both the label and the id.
			 String str_trad=((TextView) findViewById(R.id.subto_trad)).getText().toString();			 
			
			 if(str_companyname.length()==0){
				 Toast.makeText(this, "请输入公司名称", 3000).show();
				 break;
			 }
			 if(str_content.length()==0){
				 Toast.makeText(this, "请输入吐槽内容", 3000).show();
				 break;
			 }	
			 if(str_caodian.length()==0){
				 Toast.makeText(this, "请选择槽点类型", 3000).show();
				 break;
			 }
			 
			 if(str_trad.length()==0){
				 Toast.makeText(this, "请选择行业类别", 3000).show();
				 break;
			 }			 
						
			// The request is sent only after the user confirms in this popup.
			new PopupWindows(Sub_Tucao.this, edt_caodian);
			
			break;
		default:
			break;
		}
	}

	/** 发布吐槽 **/
	class GetMessageThread extends Thread {

		/**
		 * Dismissed in every outcome branch of the handler below.
		 */
		ProgressDialog progressdialog;

		public GetMessageThread(ProgressDialog progressdialog) {
			this.progressdialog = progressdialog;
		}

		/**
		 * This field initializer runs when the object is constructed. PopupWindows constructs it
		 * in a click handler on the UI thread, so this handler binds to the main looper even
		 * though run() executes on a worker thread.
		 */
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Success: leave the form for the complaint list and finish this screen so Back
				// does not return to it.
				case 1:
					if (progressdialog != null) {
						progressdialog.dismiss();
					}
					Intent intent_jh = new Intent(Sub_Tucao.this,
							TuCao_List.class);
					startActivity(intent_jh);
					finish();
					break;
				// A non-"1" status shows a generic failure toast. The server message stored in
				// ero_msg is not displayed.
				case 2:
					if (progressdialog != null) {
						progressdialog.dismiss();
					}
					Toast.makeText(getApplicationContext(), "吐槽失败",
							Toast.LENGTH_LONG).show();
					break;
				// Reached only when the connectivity check fails, so no request was sent.
				case 3:
					if (progressdialog != null) {
						progressdialog.dismiss();
					}
					Toast.makeText(getApplicationContext(), "网络连接错误,请您检测网络连接",
							Toast.LENGTH_LONG).show();
					break;
				}
			}
		};

		@Override
		public void run() {
			// Checks connectivity first. When it fails, only message 3 is sent.
			if (ConnectInternet.ConnNetJudge(Sub_Tucao.this)) {
				// The user id is read from shared preferences and sent unencoded as userId.
				String uid = MySharedData.sharedata_ReadString(Sub_Tucao.this,"uid");

				// Free text (company name, city and content) is URL-encoded with the platform
				// default charset. The type ids are appended unencoded and are empty when never
				// picked. Ratings go out as floats, for example starts=3.5&starts1=2.0.
				URL_SUBTU = Const.Url_SubTu + "userId=" + uid + "&companyName="
						+ URLEncoder.encode(str_companyname)+ "&city="
						+ URLEncoder.encode(str_County)
				+ "&starts=" + ratingBarr.getRating()
						+ "&starts1=" + fseek1 + "&starts2=" + fseek2
						+ "&starts3=" + fseek3 + "&starts4=" + fseek4
						+ "&starts5=" + fseek5
						+ "&complainTypeId=" + str_caoid
						+ "&content=" + URLEncoder.encode(edt_content.getText().toString())
						+ "&industryTypeId=" + str_tradid;	
				
				String jsonString = Json.doGet2(URL_SUBTU);

				// A status string of "1" counts as success. Any other value leads to message 2.
				str_state = Json.jsonAnalyze(jsonString, "status").toString();

				if (str_state.equals("1")) {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} else
				{
					// Kept in a field, but message 2 carries no text.
					ero_msg = Json.jsonAnalyze(jsonString, "msg").toString();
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

	/** 二级菜单 **/
	class DataAdapter extends BaseAdapter {
		/**
		 * Adapter for the parent list of the industry popup. Each row shows getIntrPrice(), and
		 * the row at selectIndex is highlighted, which is row 0 at first, matching the fetch of
		 * the first parent's children when the popup opens.
		 */
		List<TuCaoList_Bean> list1; 

		public DataAdapter(List<TuCaoList_Bean> array_name) {
			this.list1 = array_name; 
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
		private int selectIndex = 0;

		public View getView(int position, View view, ViewGroup parent) {
			// A new row view is inflated on every call. The recycled view passed in is not reused.
			View view1 = getLayoutInflater().inflate(R.layout.item_cao, null);
			LinearLayout ll_cao = (LinearLayout) view1
					.findViewById(R.id.item_ll_cao);
			TextView tv_name2 = (TextView) view1.findViewById(R.id.itemc_tv_name);
		 
			// An empty label clears the row text explicitly, because rows are not recycled.
			String user_name = list1.get(position).getIntrPrice();
			if (user_name.length()>0) {
				tv_name2.setText(user_name);
			} else {
				tv_name2.setText("");
			}

			// Only one row is highlighted. Every other row gets the outlined background.
			if (position == selectIndex) {
				ll_cao.setBackgroundColor(Color.parseColor("#f6b166"));
			} else {
				ll_cao.setBackgroundResource(R.drawable.danbg_kline);
			}		
			
			return view1;
		}

		/**
		 * Changes only the index. The caller must call notifyDataSetChanged for the highlight to
		 * move, as the parent-list listener does.
		 */
		public void setSelectIndex(int i) {
			selectIndex = i;
		}
	}

	class DataAdapteri extends BaseAdapter {
		/**
		 * Adapter for the child industry list, built the same way. No shown code calls its
		 * setSelectIndex, so its row 0 always carries the highlight.
		 */
		List<TuCaoList_Bean> list1;

		public DataAdapteri(List<TuCaoList_Bean> array_name) {
			this.list1 = array_name;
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

		private int selectIndex = 0;

		public View getView(int position, View view, ViewGroup parent) {
			View view1 = getLayoutInflater().inflate(R.layout.item_cao, null);
			LinearLayout ll_cao = (LinearLayout) view1
					.findViewById(R.id.item_ll_cao);
			TextView tv_name2 = (TextView) view1.findViewById(R.id.itemc_tv_name);
		
			String user_name = list1.get(position).getIntrPrice();
			if (user_name.length()>0) {
				tv_name2.setText(user_name);
			} else {
				tv_name2.setText("");
			}

			if (position == selectIndex) {
				ll_cao.setBackgroundColor(Color.parseColor("#f6b166"));
			} else {
				ll_cao.setBackgroundResource(R.drawable.danbg_kline);
			}				
			
			return view1;
		}

		public void setSelectIndex(int i) {
			selectIndex = i;
		}
	}

	/** 吐槽 **/
	private class PopupWindows_caod extends PopupWindow {
		public PopupWindows_caod(Context mContext, View parent) {
			// Popup that lists Home.array_caotype. A tap stores the row's getName() as the
			// complaint-type id, shows its getIntrPrice() on the form, and closes.
			View view = View.inflate(mContext, R.layout.sub_cao, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ListView lv_id = (ListView) view.findViewById(R.id.cao_lv);

			final DataAdapter adapter = new DataAdapter(Home.array_caotype);
			lv_id.setAdapter(adapter);
			
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// A background drawable combined with focusable and outside-touchable lets taps
			// outside the popup, and the Back key, dismiss it.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			lv_id.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					// findViewById resolves against the activity, because PopupWindow has no
					// findViewById of its own.
					str_caoid=Home.array_caotype.get(position).getName();
					((TextView) findViewById(R.id.subto_edt_caodian)).setText(Home.array_caotype.get(position).getIntrPrice());
					dismiss();
				}
			});
		}
	}

	/** 评价 **/
	private class PopupWindows_rank extends PopupWindow {
		/**
		 * Rating popup. The overall bar starts from the form's rating when that is above 0. Five
		 * seek bars show a text band from Home.array_pjtype, and the button copies all values back
		 * to the form.
		 */
		public PopupWindows_rank(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.sub_comrank, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			final RatingBar ratingBar = (RatingBar) view
					.findViewById(R.id.subcom_ratbar);
			if(ratingBarr.getRating()>0){
				ratingBar.setRating(ratingBarr.getRating());
			}
			
			final TextView tv_pj1 = (TextView) view.findViewById(R.id.pj_star1);
			final TextView tv_pj2 = (TextView) view.findViewById(R.id.pj_star2);
			final TextView tv_pj3 = (TextView) view.findViewById(R.id.pj_star3);
			final TextView tv_pj4 = (TextView) view.findViewById(R.id.pj_star4);
			final TextView tv_pj5 = (TextView) view.findViewById(R.id.pj_star5);
			// The five sub-rating names are filled only when array_pjtype has at least five
			// entries.
			if(Home.array_pjtype.size()>4){
				tv_pj1.setText(Home.array_pjtype.get(0).getPjTypeName());
				tv_pj2.setText(Home.array_pjtype.get(1).getPjTypeName());
				tv_pj3.setText(Home.array_pjtype.get(2).getPjTypeName());
				tv_pj4.setText(Home.array_pjtype.get(3).getPjTypeName());
				tv_pj5.setText(Home.array_pjtype.get(4).getPjTypeName());
			}

			final TextView tv_pjj1 = (TextView) view.findViewById(R.id.subcomrank_seekbartv1);
			// Each label starts with the text for the lowest band, which is progress below 20.
			tv_pjj1.setText(Home.array_pjtype.get(0).getStarts1S());
			final TextView tv_pjj2 = (TextView) view.findViewById(R.id.subcomrank_seekbartv2);
			tv_pjj2.setText(Home.array_pjtype.get(1).getStarts1S());
			final TextView tv_pjj3 = (TextView) view.findViewById(R.id.subcomrank_seekbartv3);
			tv_pjj3.setText(Home.array_pjtype.get(2).getStarts1S());
			final TextView tv_pjj4 = (TextView) view.findViewById(R.id.subcomrank_seekbartv4);
			tv_pjj4.setText(Home.array_pjtype.get(3).getStarts1S());
			final TextView tv_pjj5 = (TextView) view.findViewById(R.id.subcomrank_seekbartv5);
			tv_pjj5.setText(Home.array_pjtype.get(4).getStarts1S());			
			
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));
			final SeekBar seekBar1 = (SeekBar) view
					.findViewById(R.id.subcomrank_seekbar1);
			final SeekBar seekBar2 = (SeekBar) view
					.findViewById(R.id.subcomrank_seekbar2);
			final SeekBar seekBar3 = (SeekBar) view
					.findViewById(R.id.subcomrank_seekbar3);
			final SeekBar seekBar4 = (SeekBar) view
					.findViewById(R.id.subcomrank_seekbar4);
			final SeekBar seekBar5 = (SeekBar) view
					.findViewById(R.id.subcomrank_seekbar5);
			
			seekBar1.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				    
				 // 这里0分成5份   
			           int int_pro=seekBar.getProgress();
			           if(int_pro>=0&&int_pro<20){
			        	   tv_pjj1.setText(Home.array_pjtype.get(0).getStarts1S());
			           }else if(int_pro>=20&&int_pro<40){
			        	   tv_pjj1.setText(Home.array_pjtype.get(0).getStarts2S());
			           }else if(int_pro>=40&&int_pro<60){
			        	   tv_pjj1.setText(Home.array_pjtype.get(0).getStarts3S());
			           }else if(int_pro>=60&&int_pro<80){
			        	   tv_pjj1.setText(Home.array_pjtype.get(0).getStarts4S());
			           }else if(int_pro>=80&&int_pro<=100){
			        	   tv_pjj1.setText(Home.array_pjtype.get(0).getStarts5S());
			           }		
				}
				
			});
			
			
			seekBar2.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				    
				 // 这里0分成5份   
			           int int_pro=seekBar.getProgress();
			           if(int_pro>=0&&int_pro<20){
			        	   tv_pjj2.setText(Home.array_pjtype.get(1).getStarts1S());
			           }else if(int_pro>=20&&int_pro<40){
			        	   tv_pjj2.setText(Home.array_pjtype.get(1).getStarts2S());
			           }else if(int_pro>=40&&int_pro<60){
			        	   tv_pjj2.setText(Home.array_pjtype.get(1).getStarts3S());
			           }else if(int_pro>=60&&int_pro<80){
			        	   tv_pjj2.setText(Home.array_pjtype.get(1).getStarts4S());
			           }else if(int_pro>=80&&int_pro<=100){
			        	   tv_pjj2.setText(Home.array_pjtype.get(1).getStarts5S());
			           }		
				}
				
			});
			
			seekBar3.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				    
				 // 这里0分成5份   
			           int int_pro=seekBar.getProgress();
			           if(int_pro>=0&&int_pro<20){
			        	   tv_pjj3.setText(Home.array_pjtype.get(2).getStarts1S());
			           }else if(int_pro>=20&&int_pro<40){
			        	   tv_pjj3.setText(Home.array_pjtype.get(2).getStarts2S());
			           }else if(int_pro>=40&&int_pro<60){
			        	   tv_pjj3.setText(Home.array_pjtype.get(2).getStarts3S());
			           }else if(int_pro>=60&&int_pro<80){
			        	   tv_pjj3.setText(Home.array_pjtype.get(2).getStarts4S());
			           }else if(int_pro>=80&&int_pro<=100){
			        	   tv_pjj3.setText(Home.array_pjtype.get(2).getStarts5S());
			           }		
				}
				
			});
			
			
			seekBar4.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				    
				 // 这里0分成5份   
			           int int_pro=seekBar.getProgress();
			           if(int_pro>=0&&int_pro<20){
			        	   tv_pjj4.setText(Home.array_pjtype.get(3).getStarts1S());
			           }else if(int_pro>=20&&int_pro<40){
			        	   tv_pjj4.setText(Home.array_pjtype.get(3).getStarts2S());
			           }else if(int_pro>=40&&int_pro<60){
			        	   tv_pjj4.setText(Home.array_pjtype.get(3).getStarts3S());
			           }else if(int_pro>=60&&int_pro<80){
			        	   tv_pjj4.setText(Home.array_pjtype.get(3).getStarts4S());
			           }else if(int_pro>=80&&int_pro<=100){
			        	   tv_pjj4.setText(Home.array_pjtype.get(3).getStarts5S());
			           }		
				}
				
			});
			
			seekBar5.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				    
				 // 这里0分成5份   
			           int int_pro=seekBar.getProgress();
			           if(int_pro>=0&&int_pro<20){
			        	   tv_pjj5.setText(Home.array_pjtype.get(4).getStarts1S());
			           }else if(int_pro>=20&&int_pro<40){
			        	   tv_pjj5.setText(Home.array_pjtype.get(4).getStarts2S());
			           }else if(int_pro>=40&&int_pro<60){
			        	   tv_pjj5.setText(Home.array_pjtype.get(4).getStarts3S());
			           }else if(int_pro>=60&&int_pro<80){
			        	   tv_pjj5.setText(Home.array_pjtype.get(4).getStarts4S());
			           }else if(int_pro>=80&&int_pro<=100){
			        	   tv_pjj5.setText(Home.array_pjtype.get(4).getStarts5S());
			           }		
				}
				
			});
			

			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);			
			
			// Despite its id, this button applies the ratings. Closing the popup any other way
			// leaves the form's rating and fseek values unchanged.
			bt3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					
					ratingBarr.setVisibility(View.VISIBLE);
					ratingBarr.setRating(ratingBar.getRating());
					
					// Integer division gives 0 to 5: progress 0 to 19 gives 0 and progress 100
					// gives 5. So progress 10 is labeled with band 1 but is stored as 0.0.
					fseek1 = seekBar1.getProgress() / 20;
					fseek2 = seekBar2.getProgress() / 20;
					fseek3 = seekBar3.getProgress() / 20;
					fseek4 = seekBar4.getProgress() / 20;
					fseek5 = seekBar5.getProgress() / 20;
					
				}
			});
		}
	}

	/** 行业类型 **/
	private class PopupWindows_trad extends PopupWindow {
		
		/**
		 * Industry popup with two lists. The parent list comes from Home.array_tradtype, and the
		 * child list is filled by a fetch for the tapped parent. On opening, the first parent's
		 * children are fetched.
		 */
		public PopupWindows_trad(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.sub_trad, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ListView lv_pid = (ListView) view.findViewById(R.id.trad_fid);
			// Stored in the activity field, so this popup's handler and child-list listener act on
			// this popup's list.
			lv_id = (ListView) view.findViewById(R.id.trad_id);
			
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			final DataAdapter adapter = new DataAdapter(Home.array_tradtype);
			lv_pid.setAdapter(adapter);
			
			// With no parent industries, no fetch is started and neither list gets a click
			// listener.
			if(Home.array_tradtype.size()>0){
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The parent id is appended without encoding. The child list starts with
						// the first parent, which DataAdapter highlights by default.
						String str_url = Const.Url_Type+ "?parentId="+Home.array_tradtype.get(0).getId();	
						String json_tradtype = Json.doGet2(str_url);
						// Only status "1" fills the child list. Any other status, or a
						// JSONException, leaves the child list as it was and sends no message.
						if (Json.jsonAnalyze(json_tradtype, "status").equals("1")) {
							
							try {
							JSONArray reArray_tradtype = new JSONObject(
							    		json_tradtype).getJSONArray("result");	
									
							// A new list is assigned to the static field and filled here. The
							// child adapter sees it only when message 1 is handled.
							array_ztradtype = new ArrayList<TuCaoList_Bean>();
							for (int i = 0; i < reArray_tradtype.length(); i++) {
								JSONObject jsonObject = (JSONObject) reArray_tradtype
										.opt(i);
								TuCaoList_Bean tuCaoList_Bean = new TuCaoList_Bean(jsonObject.getString("industryTypeId"),
										jsonObject.getString("parentId"),
										jsonObject.getString("name")
										);
								array_ztradtype.add(tuCaoList_Bean);
							}	
							
							Message msg=new Message();
							msg.what=1;
							handler.sendMessage(msg);
							
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}					
					}
				}).start();		
				
				lv_pid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, final int position, long id) {
						

						// The tapped parent is highlighted at once, before its children arrive.
						adapter.setSelectIndex(position);
						adapter.notifyDataSetChanged();	
						
						// Each tap starts its own fetch thread, and each one replaces
						// array_ztradtype before posting message 1.
						new Thread(new Runnable() {
							@Override
							public void run() {
								String str_url = Const.Url_Type+ "?parentId="+Home.array_tradtype.get(position).getId();	
								String json_tradtype = Json.doGet2(str_url);
								if (Json.jsonAnalyze(json_tradtype, "status").equals("1")) {
									
									// Here the field is replaced before parsing. On a
									// JSONException it stays empty, but no message is posted to
									// show the empty list.
									array_ztradtype = new ArrayList<TuCaoList_Bean>();
									try {
									JSONArray reArray_tradtype = new JSONObject(
									    		json_tradtype).getJSONArray("result");	
									for (int i = 0; i < reArray_tradtype.length(); i++) {
										JSONObject jsonObject = (JSONObject) reArray_tradtype
												.opt(i);
										TuCaoList_Bean tuCaoList_Bean = new TuCaoList_Bean(jsonObject.getString("industryTypeId"),
												jsonObject.getString("parentId"),
												jsonObject.getString("name")
												);										
										array_ztradtype.add(tuCaoList_Bean);
									}
									
									Message msg=new Message();
									msg.what=1;
									handler.sendMessage(msg);
									
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}										
							}
						}).start();	
						

					}
				});
				
				lv_id.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						
						// The row is read from the list shown, not from one a fetch is filling.
						str_tradid = ((TuCaoList_Bean) parent.getItemAtPosition(position)).getId();
						((TextView) findViewById(R.id.subto_trad)).setText(((TuCaoList_Bean) parent.getItemAtPosition(position)).getIntrPrice());		
						dismiss();
					}
				});
			}			

		}
		/**
		 * Created with the popup on the UI thread. Message 1 wraps whatever array_ztradtype holds
		 * at that moment in a new child adapter.
		 */
		private Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case 1:
					DataAdapteri adapter = new DataAdapteri(array_ztradtype);
					lv_id.setAdapter(adapter);
					break;
				}
			}
		};
	}

	/**
	 * Confirm popup. The button with the cancel id starts the submission, and the other button
	 * only closes the popup.
	 */
	private class PopupWindows extends PopupWindow {
		public PopupWindows(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));
			
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			TextView tv_tit = (TextView) view.findViewById(R.id.item_pup_tv);
			tv_tit.setText("确认提交吐槽？");
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			bt3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();	
					
					// The dialog can be cancelled, but cancelling it does not stop the submit
					// thread, which still dismisses it and acts on the result.
					final ProgressDialog dialog = new ProgressDialog(
							Sub_Tucao.this);
					dialog.setMessage("正在获取，请等待..");
					dialog.setIndeterminate(true);
					dialog.setCancelable(true);
					dialog.show();
					// GetMessageThread is built here, on the UI thread, so its handler runs there.
					// It is started as a Runnable inside a new Thread.
					Thread thread = new Thread(new GetMessageThread(dialog));
					thread.start();

				}
			});

			Button bt4 = (Button) view
					.findViewById(R.id.item_popupwindows_quxiao);
			bt4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}

	/**
	 * Limits the complaint text to 60 characters and shows how many are left in tv_num.
	 */
	class EditChangedListener implements TextWatcher {
		private CharSequence temp;// 监听前的文本
		private int editStart;
		private int editEnd;
		private final int charMaxNum = 10;

		EditChangedListener() {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Keeps the text from before the change. Only the 60-character check below decides
			// what stays in the field.
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Text over 60 characters, for example a 75-character paste, is cut to its first 60.
			// setText fires this watcher again with 60 characters, which shows 0/60, and the
			// cursor moves to the end.
			if(s.length()>60){
				s=s.subSequence(0, 60);
				edt_content.setText(s);
				edt_content.setSelection(60);
			}
			
			// Shows the characters left. With 42 characters typed it shows "18/60".
			tv_num.setText(60-s.length() + "/60");

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	

}
