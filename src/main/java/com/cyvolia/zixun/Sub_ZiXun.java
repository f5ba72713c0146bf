/*
 * Lets a user pick a consultation category from a grid, type up to 60 characters of question text
 * and submit both to the server. The submit click checks the inputs, then opens a confirmation
 * popup. Confirming there shows a progress dialog and starts GetMessageThread, which posts the
 * category id, the text and the stored user id. Results come back through a Handler on the UI
 * thread: success opens ZiXun_List and closes this screen, while a server error or no network
 * shows a toast. The fields str_typeid, str_content and ero_msg are shared by the UI thread and
 * the background thread, and each is written before the step that reads it.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.yhy.cyvolia.R;
import com.cyvolia.main.Home;
import com.cyvolia.mode.ComRank_Bean;
import com.cyvolia.pub.ActivityManager;
import com.cyvolia.pub.ConnectInternet;
import com.cyvolia.pub.Const;
import com.cyvolia.pub.Json;
import com.cyvolia.pub.MySharedData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 
 * 提交律师咨询页面
 *
 */
public class Sub_ZiXun extends Activity implements View.OnClickListener {
	private EditText edt_content;
	private GridView gd;
	private TextView tv_num;
	private String str_typeid = "";
	private String str_content = "";
	private DataAdapter adapter;
	/**
	 * Stays empty unless init finds categories in Home.array_type; then it refers to that same
	 * list object rather than a copy.
	 */
	private List<ComRank_Bean> array_type = new ArrayList<ComRank_Bean>();
	private String URL_SUBZIXUN = "";
	private String str_state = "";
	private String ero_msg = "";
	/**
	 * Position of the highlighted grid cell, defaulting to 0; it is also the index used to pick
	 * the submitted category.
	 */
	private int select_type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getAppManager().addActivity(this);
		setContentView(R.layout.sub_zixun);
		init();
	}

	private void init()

	{
		((TextView) findViewById(R.id.top_title)).setText("免费律师咨询");

		edt_content = (EditText) findViewById(R.id.subzi_edt_content);
		tv_num = (TextView) findViewById(R.id.subto_edt_contentnum);
		edt_content.addTextChangedListener(new EditChangedListener());

		gd = (GridView) findViewById(R.id.zixun_gd);
		gd.setVerticalScrollBarEnabled(false);

		// With no categories the grid gets no adapter and no click listener, so it stays empty and
		// a later submit shows the category toast.
		if (Home.array_type.size() > 0) {
			array_type = Home.array_type;
			adapter = new DataAdapter(array_type);
			gd.setAdapter(adapter);
			gd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Clear the previous cell back to white and black before highlighting the
					// tapped one, so only one cell looks selected. getChildAt counts the cells on
					// screen, and a cell scrolled out of view has none.
					LinearLayout llLayoutLast = (LinearLayout) gd
							.getChildAt(select_type - gd.getFirstVisiblePosition());
					if (llLayoutLast != null) {
						TextView tViewLast = (TextView) llLayoutLast.getChildAt(0);
						tViewLast.setBackgroundColor(Color.WHITE);
						tViewLast.setTextColor(Color.BLACK);
					}

					// Recorded before restyling, so the next tap knows which cell to clear and the
					// submit step uses this position.
					select_type = position;
					LinearLayout llLayout = (LinearLayout) view;
					TextView tView = (TextView) llLayout.getChildAt(0);
					tView.setBackgroundResource(R.drawable.btn_corner);
					tView.setTextColor(Color.WHITE);

				}
			});
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.subzi_btn_submit:
			str_content = edt_content.getText().toString();
			// select_type starts at 0, so if no cell was tapped the first category is submitted.
			// The id is read from getCompanyName, while the grid label comes from getStartsAvg.
			// With no categories there is no id, and the toast asks for one.
			str_typeid = array_type.size() > 0 ? array_type.get(select_type).getCompanyName() : "";
			// The category is checked before the content, so with both missing only the category
			// toast appears.
			if (str_typeid.length() == 0) {
				Toast.makeText(this, "请选择咨询类别！", 3000).show();
			} else if (str_content.length() == 0) {
				Toast.makeText(this, "请填写咨询内容！", 3000).show();
			} else {
				// The request does not start here; it starts only when the popup's submitting
				// button is pressed.
				new PopupWindows(Sub_ZiXun.this, gd);
			}
			break;

		}

	}

	/**
	 * Caps the content at 60 characters and keeps the remaining-count label in step with each
	 * edit.
	 */
	class EditChangedListener implements TextWatcher {
		private CharSequence temp;// 监听前的文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置
		private final int charMaxNum = 10;

		EditChangedListener() {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 内容最多 60 个字符，超出部分截掉
			if (s.length() > 60) {
				s = s.subSequence(0, 60);
				// setText fires this watcher again. On that pass the text is exactly 60 long, so
				// nothing more is cut and the label reads 0/60. For example, pasting up to 65
				// characters keeps the first 60. setSelection then puts the cursor after the last
				// kept character.
				edt_content.setText(s);
				edt_content.setSelection(60);
			}
			// Shows characters left; for example, 12 typed gives 48/60.
			tv_num.setText((60 - s.length()) + "/60");
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	/**
	 * Shows each category's getStartsAvg text as a grid cell; item ids are simply positions.
	 */
	class DataAdapter extends BaseAdapter {

		List<ComRank_Bean> list1;

		public DataAdapter(List<ComRank_Bean> list1) {
			this.list1 = list1;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call rather than reusing convertView.
			View view = getLayoutInflater().inflate(R.layout.item_subzi_gd,
					null);
			TextView tv_name = (TextView) view.findViewById(R.id.itemzi_tv_name);
			String str_name = list1.get(position).getStartsAvg();
			tv_name.setText(str_name);
			return view;
		}

	}

	/**
	 * Runs the submit request off the UI thread and reports the outcome through handler with codes
	 * 1, 2 or 3.
	 */
	@SuppressLint("HandlerLeak")
	class GetMessageThread extends Thread {
		ProgressDialog progressdialog;

		public GetMessageThread(ProgressDialog progressdialog) {
			this.progressdialog = progressdialog;
		}

		// 用Handler来更新UI
		Handler handler = new Handler() {

			// The Handler is built when this thread object is constructed, which happens in the
			// popup's click listener on the UI thread, so these cases run there and may touch
			// views. Each case closes the progress dialog first.
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 1:
					if (progressdialog != null)
						progressdialog.dismiss();

					Intent intent_jh = new Intent(Sub_ZiXun.this,
							ZiXun_List.class);
					startActivity(intent_jh);
					// finish removes this screen, so going back from the list does not return to
					// the filled-in form.
					finish();

					break;
				case 2:
					if (progressdialog != null)
						progressdialog.dismiss();
					// ero_msg was set by run just before message 2 was sent.
					Toast.makeText(getApplicationContext(), ero_msg,
							Toast.LENGTH_LONG).show();
					break;
				case 3:
					if (progressdialog != null)
						progressdialog.dismiss();
					Toast.makeText(getApplicationContext(),
							"网络连接错误,请您检测网络连接", Toast.LENGTH_LONG).show();
					break;

				}
			}
		};

		@Override
		public void run() {

			// 判断网络是否链接
			if (ConnectInternet.ConnNetJudge(Sub_ZiXun.this)) {

				// The user id is read through MySharedData under the key uid and sent as userId.
				String uid = MySharedData.sharedata_ReadString(Sub_ZiXun.this,
						"uid");

				URL_SUBZIXUN = Const.Url_ZiXunSub;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("advisoryTypeId", str_typeid));
				params.add(new BasicNameValuePair("content", str_content));
				params.add(new BasicNameValuePair("userId", uid));

				String jsonString = Json.doPost2(URL_SUBZIXUN, params);
				str_state = Json.jsonAnalyze(jsonString, "status").toString();
				// Only a status of "1" counts as success; any other status sends the server's msg
				// text to the handler as code 2.
				if (str_state.equals("1")) {

					Message msg_suc = new Message();
					msg_suc.what = 1;
					handler.sendMessage(msg_suc);
				} else {
					ero_msg = Json.jsonAnalyze(jsonString, "msg").toString();
					Message msg_ero = new Message();
					msg_ero.what = 2;
					handler.sendMessage(msg_ero);

				}

			} else {
				Message msg_net = new Message();
				msg_net.what = 3;
				handler.sendMessage(msg_net);
			}

		}
	}

	/**
	 * Full-screen confirmation sheet shown at the bottom of the grid's window, with fade and
	 * slide-in animations.
	 */
	private class PopupWindows extends PopupWindow {

		@SuppressWarnings("deprecation")
		public PopupWindows(Context mContext, View parent) {

			View view = View
					.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			// A background drawable together with outside touch lets a tap outside the content
			// close the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			// bt3 is the button that submits: it closes the popup, shows a cancelable progress
			// dialog and starts the request.
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();

					// 显示等待框并在后台提交咨询内容
					ProgressDialog progressdialog = new ProgressDialog(
							Sub_ZiXun.this);
					progressdialog.setMessage("正在获取，请等待..");
					progressdialog.setIndeterminate(true);
					progressdialog.setCancelable(true);

					progressdialog.show();

					// GetMessageThread is used as a Runnable inside a new Thread, so run executes
					// on that thread, while its handler was built here on the UI thread.
					new Thread(new GetMessageThread(progressdialog)).start();
				}
			});

			Button bt4 = (Button) view
					.findViewById(R.id.item_popupwindows_quxiao);
			// bt4 only closes the popup and sends nothing.
			bt4.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					dismiss();

				}
			});

		}

	}

}
