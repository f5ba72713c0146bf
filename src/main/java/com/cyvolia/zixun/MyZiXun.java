/*
 * Shows one consultation order: it reads the signed-in identity from shared data and the order's
 * fields from intent extras, chooses the chat peer from the user type, and sets which panels and
 * buttons are visible from the order state. It opens the chat conversation for that peer, pages
 * local history into a MessageAdapter, and listens for chat events while resumed so new messages
 * refresh the list. A background thread fetches the order's log for a second list. Ending the
 * order opens a confirmation popup, then a rating popup, each backed by a network thread, and sent
 * texts are also posted to a server after the chat SDK reports success.
 */
package com.cyvolia.zixun;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMConversation.EMConversationType;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.adapter.MessageAdapter;
import com.easemob.chatuidemo.domain.RobotUser;
import com.easemob.chatuidemo.widget.PasteEditText;
import com.yhy.cyvolia.R;
import com.cyvolia.mode.LogList_Bean;
import com.cyvolia.pub.ConnectInternet;
import com.cyvolia.pub.Const;
import com.cyvolia.pub.Json;
import com.cyvolia.pub.MySharedData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the send button and the three tab ids, and as the chat event
 * listener that onResume registers and onPause removes.
 */
public class MyZiXun extends BaseActivity implements OnClickListener,
EMEventListener {

	/**
	 * Set to the newest instance in onCreate.
	 */
	public static MyZiXun activityInstance = null ;
	private PasteEditText mEditTextContent;
	/**
	 * Chat peer id: used as the conversation id, the receipt of sent messages and the room id in
	 * chat room callbacks. init replaces the default only when the user type is "1" or "2" and the
	 * matching extra is non-empty.
	 */
	private String toChatUsername="13000000000";
	// 给谁发送消息
	private ListView listView;
	private EMConversation conversation;
	private MessageAdapter adapter;
	private InputMethodManager manager;
	private android.text.ClipboardManager clipboard;
	/**
	 * Number of messages loaded per page from the local store; a page shorter than this marks the
	 * end of the history.
	 */
	private final int pagesize=20;
	/**
	 * Cleared once a page returns fewer than pagesize messages. No code in this class sets it back
	 * to true.
	 */
	private boolean haveMoreData = true;
	private SwipeRefreshLayout swipeRefreshLayout;
	private boolean isloading;
	private Button buttonSend;
	private LinearLayout ll_state;
	private TextView tv_content,tv_type;
	private TextView tv_state;
	private Button tv_statec;
	/**
	 * All start empty. str_state comes from the "state" extra, and the end and rating threads
	 * overwrite it with the server's status.
	 */
	private String str_type="",str_content="",str_state="",str_zid="",str_uid="",str_intentuid="",str_laywer="",str_laywername="",
			str_laworg="",str_shoutime="",str_utype="",ero_msg="";
	private WakeLock wakeLock;
	private LinearLayout ll_bottom;
	private TextView tv_dian1,tv_dian2,tv_dian3;
	private View line1,line2,line3;
	private LinearLayout ll_dian1,ll_dian2,ll_dian3;
	private Button btn_state;
	private TextView tv_statee;
	private String str_UserMobile="",str_LawyerMobile="",str_phone="";
	private LinearLayout ll_pingjia;
	private TextView tv_lvshi,tv_lvsuo,tv_contentt,tv_time;
	/**
	 * Filled on a worker thread by GetMessageThread and read on the UI thread by initListView,
	 * which only runs after that thread posts its success message.
	 */
	private List<LogList_Bean> dataArray;
	private ListView lv_log;
	private EMChatRoomChangeListener chatRoomChangeListener;
	/**
	 * setContentView must come before init because init looks up views. init must come before
	 * setUpView because init picks toChatUsername, which the conversation and adapter use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myzixun);
		activityInstance=this;
		init();
		setUpView();
	}
	/**
	 * Binds the views, applies the order extras, wires the input box and pull-to-refresh, and
	 * starts the log fetch.
	 */
	private void init(){
		// userType is compared with "1" and "2" below to decide whose id becomes the chat peer.
		str_phone= MySharedData.sharedata_ReadString(MyZiXun.this, "mobile");
		str_uid=MySharedData.sharedata_ReadString(MyZiXun.this, "uid");
		str_utype=MySharedData.sharedata_ReadString(MyZiXun.this, "userType");
		((TextView)findViewById(R.id.top_title)).setText("咨询交流");
		mEditTextContent=(PasteEditText)findViewById(R.id.et_sendmessage);
		buttonSend=(Button)findViewById(R.id.btn_send);
		listView=(ListView)findViewById(R.id.list);
		ll_state=(LinearLayout)findViewById(R.id.zixun_ll_state);
		tv_content=(TextView)findViewById(R.id.zixun_tv_content);
		tv_state=(TextView)findViewById(R.id.zixun_tv_state);
		tv_statec=(Button)findViewById(R.id.zixun_tv_state1);
		tv_type=(TextView)findViewById(R.id.zixun_tv_type);
		ll_bottom=(LinearLayout)findViewById(R.id.rl_bottom);
		tv_dian1=(TextView)findViewById(R.id.myzixun_view_tv1);
		tv_dian2=(TextView)findViewById(R.id.myzixun_view_tv2);
		tv_dian3=(TextView)findViewById(R.id.myzixun_view_tv3);
		line1=findViewById(R.id.myzixun_view_line1);
		line2=findViewById(R.id.myzixun_view_line2);
		line3=findViewById(R.id.myzixun_view_line3);
		ll_dian1=(LinearLayout)findViewById(R.id.myzixun_ll_detail);
		ll_dian2=(LinearLayout)findViewById(R.id.myzixun_ll_jiaoliu);
		ll_dian3=(LinearLayout)findViewById(R.id.myzixun_ll_log);
		btn_state=(Button)findViewById(R.id.zixun_btn_statec);
		tv_statee=(TextView)findViewById(R.id.itemzi_tv_state);
		ll_pingjia=(LinearLayout)findViewById(R.id.myzixun_ll_pingjia);
		tv_lvshi=(TextView)findViewById(R.id.myzixun_tv_lvshi);
		tv_lvsuo=(TextView)findViewById(R.id.myzixun_tv_lvsuo);
		tv_contentt=(TextView)findViewById(R.id.myzixun_tv_content);
		tv_time=(TextView)findViewById(R.id.myzixun_tv_time);
		lv_log=(ListView)findViewById(R.id.myzixun_log_lv);
		// Without extras, the text views keep their layout values, toChatUsername keeps its
		// default and the bottom bar keeps its layout visibility.
		if(getIntent().getExtras()!=null){
			str_content=getIntent().getExtras().getString("content");
			str_state=getIntent().getExtras().getString("state");
			str_type=getIntent().getExtras().getString("typename");
			str_zid=getIntent().getExtras().getString("zid");
			str_intentuid=getIntent().getExtras().getString("userId");
			str_laywer=getIntent().getExtras().getString("lawyerId");
			str_laywername=getIntent().getExtras().getString("lawyername");
			str_laworg=getIntent().getExtras().getString("getLawyerOrg");
			str_shoutime=getIntent().getExtras().getString("AcceptTime");
			str_UserMobile=getIntent().getExtras().getString("UserMobile");
			str_LawyerMobile=getIntent().getExtras().getString("LawyerMobile");
			// Removes every occurrence of the text null, so a value of "null" shows as empty.
			tv_lvshi.setText(str_laywername.replace("null", ""));
			tv_lvsuo.setText(str_laworg.replace("null", ""));
			tv_time.setText(str_shoutime);
			tv_content.setText(str_content);
			tv_contentt.setText(str_content);
			// Chained substring replacements turn digits into labels: "0", "1" and "2" each map to
			// their own label, and a value such as "3" is shown unchanged. The labels contain no
			// digits, so a later replace never alters an earlier one's output.
			tv_state.setText(str_state.replace("1", "受理中").replace("2", "受理毕").replace("0", "待受理"));
		     
			btn_state.setText(str_state.replace("1", "此订单已接受处理").replace("2", "此订单已结束").replace("0", "此订单暂未处理"));
			tv_statee.setText(str_state.replace("1", "受理中").replace("2", "受理毕").replace("0", "待受理"));
			// The rating panel is shown only for state "3".
			if(str_state.equals("3")){
				ll_pingjia.setVisibility(View.VISIBLE);
			}else{
				ll_pingjia.setVisibility(View.GONE);
			}
			tv_type.setText(str_type);
			// INVISIBLE hides the input bar but keeps its space in the layout.
			if(str_state.equals("0")){
				ll_bottom.setVisibility(View.INVISIBLE);
			}else if(str_state.equals("1")){//此状态下律师与被分享的用户可交流
				// For user type "1" the peer is the lawyerId extra. The end-consultation button
				// appears only when the stored uid equals the userId extra.
				if(str_utype.equals("1")){
					if(str_laywer.length()>0){
						toChatUsername=str_laywer;
					}
					if(str_uid.equals(str_intentuid)){
						tv_statec.setVisibility(View.VISIBLE);
						ll_bottom.setVisibility(View.VISIBLE);
						tv_statec.setOnClickListener(new OnClickListener() {
					        
							@Override
							public void onClick(View view) {
								// Constructing the popup shows it at once, because its constructor
								// calls showAtLocation.
								new PopupWindows(MyZiXun.this, tv_statec);

							}
						});
					}else{//不匹配则不可用
						tv_statec.setVisibility(View.INVISIBLE);
						ll_bottom.setVisibility(View.VISIBLE);
					}
				}else if(str_utype.equals("2")){
					if(str_intentuid.length()>0){
						toChatUsername=str_intentuid;
					}
					if(str_laywer.equals(str_intentuid)){
						ll_bottom.setVisibility(View.VISIBLE);
					}else{
						ll_bottom.setVisibility(View.VISIBLE);
					}
				}
			}else{
				if(str_utype.equals("1")){
					if(str_laywer.length()>0){
						toChatUsername=str_laywer;
					}
					if(str_uid.equals(str_intentuid)){
						
					}else{
						
					}
				}else if(str_utype.equals("2")){
					if(str_intentuid.length()>0){
						toChatUsername=str_intentuid;
					}
					if(str_laywer.equals(str_intentuid)){
						
					}else{
						
					}
				}
				ll_bottom.setVisibility(View.INVISIBLE);
			}
		}
		// Shows the send button only while the box has text, so an empty box cannot be sent from
		// this button.
		mEditTextContent.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(s)) {
					buttonSend.setVisibility(View.VISIBLE);
				} else {
					buttonSend.setVisibility(View.GONE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		mEditTextContent.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		mEditTextContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
		    }
        });
		
		swipeRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.chat_swipe_layout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
        android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Pull-to-refresh loads one older page of messages after a one-second delay.
        swipeRefreshLayout.setOnRefreshListener(new  SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				new Handler().postDelayed(new Runnable(){
		        public void run() {
		        	// Loads only when the list is scrolled to the top and more history may exist.
		        	// Otherwise it shows the no-more-messages toast.
		        	if(listView.getFirstVisiblePosition()==0&&!isloading&&haveMoreData){
		        		List<EMMessage> messages=null;
						try{
							// Anchors the page on the oldest message in the adapter. Any exception
							// here stops the spinner and returns without changing haveMoreData.
							messages = conversation.loadMoreMsgFromDB(adapter.getItem(0).getMsgId(),pagesize);
						}catch (Exception e1){
							swipeRefreshLayout.setRefreshing(false);return;
						}
						// Example: a full page of 20 keeps haveMoreData true, 7 messages clear it
						// and seek to index 6, and 0 messages clear it without refreshing.
						if (messages.size() > 0) {
							adapter.notifyDataSetChanged();
							adapter.refreshSeekTo(messages.size()-1);
							if (messages.size() != pagesize)
								haveMoreData = false;
						} else {
							haveMoreData = false;
						}
						isloading=false;
		        	}
		        	else{
						Toast.makeText(MyZiXun.this, getResources().getString(R.string.no_more_messages), Toast.LENGTH_SHORT).show();
		        	}
		        // Stops the spinner on every path except the early return, which stops it itself.
		        swipeRefreshLayout.setRefreshing(false);
		        }
				}, 1000);
				}
		});
        // The log fetch thread dismisses this dialog through its handler in each of the three
        // outcomes.
        final ProgressDialog dialog = new ProgressDialog(MyZiXun.this);
		dialog.setMessage("正在获取，请等待..");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();
		// GetMessageThread is constructed here on the UI thread, so its Handler field binds to the
		// main looper and handleMessage runs on the UI thread. Its run method executes on the new
		// thread.
		new Thread(new GetMessageThread(dialog)).start();
		
}
	/**
	 * Called only from the log thread's success message. If parsing failed partway, it shows the
	 * entries read before the failure.
	 */
	private void initListView(){
		DataAdapter dataadapter=new DataAdapter(dataArray);
		lv_log.setAdapter(dataadapter);
	}
	private void setUpView() {
		clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		manager = (InputMethodManager) MyZiXun.this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
		Map<String, RobotUser> robotMap = ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getRobotList();
		if (robotMap != null && robotMap.containsKey(toChatUsername)) {
			String nick = robotMap.get(toChatUsername).getNick();
			TextUtils.isEmpty(nick);
		}
		// 初始画聊天记录
		onConversationInit();
		onListViewCreation();
		// When this extra is present, the referenced message is sent again as text to the current
		// peer.
		String forward_msg_id = getIntent().getStringExtra("forward_msg_id");
		if (forward_msg_id != null) {
			// 发送要转发的消息
			forwardMessage(forward_msg_id);
		}
	}
	/**
	 * Opens the one-to-one conversation for toChatUsername, clears its unread count, then tops up
	 * memory with at most one page from the store.
	 */
	protected void onConversationInit() {
		conversation = EMChatManager.getInstance().getConversationByType(toChatUsername,EMConversationType.Chat);

		// 把此会话的未读数置为0
		conversation.markAllMessagesAsRead();
		final List<EMMessage> msgs = conversation.getAllMessages();
		int msgCount = msgs != null ? msgs.size() : 0;
		// Example: 5 messages in memory and 50 in total loads 20 older than the first in-memory
		// message. With none in memory, msgId is null and the load starts from the newest.
		if (msgCount < conversation.getAllMsgCount() && msgCount < pagesize) {
			String msgId = null;
			if (msgs != null && msgs.size() > 0) {
				msgId = msgs.get(0).getMsgId();
			}
			conversation.loadMoreMsgFromDB(msgId, pagesize);
		}
		// The screen closes if a chat room with this peer's id is destroyed, or if the current
		// user is removed from it. onDestroy removes the listener.
		EMChatManager.getInstance().addChatRoomChangeListener(chatRoomChangeListener = new EMChatRoomChangeListener() {
			@Override
			public void onChatRoomDestroyed(String roomId, String roomName) {
				if(roomId.equals(toChatUsername)){
					finish();
				}
			}

			@Override
            public void onMemberJoined(String roomId, String participant) {}

			@Override
			public void onMemberExited(String roomId, String roomName, String participant) {}

			@Override
			public void onMemberKicked(String roomId, String roomName,
					String participant) {
				// Leaves and closes only when the kicked participant is the current user.
				if(roomId.equals(toChatUsername)){
				    String curUser = EMChatManager.getInstance().getCurrentUser();
				    if(curUser.equals(participant)){
				        EMChatManager.getInstance().leaveChatRoom(toChatUsername);
				        finish();
				    }
				}
			}

		});
	}
	/**
	 * Only text messages are sent again, through sendText, so they carry this order's zid and go
	 * to the current peer. Other types are ignored.
	 */
	protected void forwardMessage(String forward_msg_id) {
		EMMessage forward_msg = EMChatManager.getInstance().getMessage(forward_msg_id);
		forward_msg.getStringAttribute("zid", str_zid);
		EMMessage.Type type = forward_msg.getType();
		switch (type) {
		case TXT:
			String content = ((TextMessageBody) forward_msg.getBody()).getMessage();
			sendText(content);
			break;
		default:
			break;
		}
		// If the original message belonged to a chat room, the screen leaves that room after
		// forwarding.
		if (forward_msg.getChatType() == ChatType.ChatRoom) {
		    EMChatManager.getInstance().leaveChatRoom(forward_msg.getTo());
		}
	}
	/**
	 * The adapter starts from an empty list and receives the order and lawyer ids along with the
	 * peer. refreshSelectLast scrolls to the newest message.
	 */
	protected void onListViewCreation() {
		List<EMMessage> emMessages = new ArrayList<EMMessage>();
		adapter = new MessageAdapter(this, str_laywer,str_laywername,toChatUsername, 1,str_zid,emMessages,"1");
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new ListScrollListener());
		adapter.refreshSelectLast();
		listView.setOnTouchListener(new OnTouchListener() {//监听点击事件
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets touches continue to the list's own scrolling and clicks.
				return false;
			}
		});
	}
	/**
	 * Renders the order log. It inflates a new row on every call and does not reuse the recycled
	 * view.
	 */
	class DataAdapter extends BaseAdapter{
		 List<LogList_Bean> list1;
		public DataAdapter(List<LogList_Bean> dataArray) {
			list1=dataArray;
		}
		@Override
		public int getCount() {
			return list1.size();
		}

		@Override
		public LogList_Bean getItem(int position) {
			return list1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View view1;
			view1= getLayoutInflater().inflate(R.layout.item_log, null);
			TextView tv_sha=(TextView)view1.findViewById(R.id.itemzi_tv_name);
			TextView tv_time=(TextView)view1.findViewById(R.id.itemzi_tv_time);
			// Strips the text null from the entry's content.
			String str_content=list1.get(position).getOptContent().replace("null", "");
			String str_time=list1.get(position).getOptTime();
			tv_sha.setText(str_content);
			// optTime is read as epoch milliseconds. For example, "1000" is formatted one second
			// after the epoch in the device time zone. An empty string skips formatting, and a
			// non-numeric value leaves the time view unchanged.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if(str_time.length()>0){
    			try{
    				Long time_long=Long.parseLong(str_time);
    				tv_time.setText(sdf.format(new Date(time_long)));
    			}catch(Exception e){
        		}
            }
			return view1;
			
		}
		
	}
	/**
	 * Refreshes the message list in case it changed while paused, and registers the activity with
	 * the helper's activity stack.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.refresh();
		}
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).pushActivity(this);

		// The listener is registered on every resume, for new, offline, delivered and read events
		// only, and unregistered on every pause.
		EMChatManager.getInstance().registerEventListener(
				this,
				new EMNotifierEvent.Event[] {
						EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventOfflineMessage,
						EMNotifierEvent.Event.EventDeliveryAck,
						EMNotifierEvent.Event.EventReadAck });
	}
	/**
	 * Undoes both registrations made in onResume, so events stop arriving while the screen is not
	 * in front.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		EMChatManager.getInstance().unregisterEventListener(this);
		((DemoHXSDKHelper) HXSDKHelper.getInstance()).popActivity(this);
	}
	/**
	 * Removes the chat room listener added in onConversationInit.
	 */
	@Override
	protected void onDestroy() {
		EMChatManager.getInstance().removeChatRoomChangeListener(chatRoomChangeListener);
		super.onDestroy();
	}
	/**
	 * List updates go through runOnUiThread-based helpers, so they reach the adapter on the UI
	 * thread.
	 */
	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage: // 接收到新消息
		{
			EMMessage message = (EMMessage) event.getData();
            // For group and chat room messages the conversation is keyed by the recipient. For
            // one-to-one messages it is keyed by the sender.
            String username = null;
            // 群聊消息，显示群聊页面的消息
            if (message.getChatType() == EMMessage.ChatType.GroupChat|| message.getChatType() == EMMessage.ChatType.ChatRoom) {
                username = message.getTo();
            }else{
                // 单聊消息
                username = message.getFrom();
            }
			// 如果是当前会话的消息，刷新聊天页面
            if (username.equals(getToChatUsername())) {
				refreshUIWithNewMessage();
				// 声音和震动提示有新消息
				HXSDKHelper.getInstance().getNotifier().viberateAndPlayTone(message);
			} else {
				// 如果消息不是和当前聊天ID的消息
				HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
			}
			break;
		}
		
		case EventReadAck: // 已读回执
			refreshUI();
			break;

		case EventDeliveryAck: // 已送达回执
			refreshUI();
			break;

		case EventOfflineMessage:
			refreshUI();
			break;

		default:
			break;
		}
	}
	/**
	 * 刷新ui
	 */
	private void refreshUI() {
		if (adapter != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.refresh();
				}
			});
		}
	}
	// listview滑动监听listener
		private class ListScrollListener implements OnScrollListener {

			

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

		}

		/**
		 * 刷新页面
		 */
		private void refreshUIWithNewMessage() {
			if (adapter == null) {
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.refreshSelectLast();
				}
			});
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_send:
				// Sends the box's text as-is. sendText ignores an empty string.
				String s = mEditTextContent.getText().toString();
				sendText(s);
				break;
          case R.id.myzixun_ll_dian1:
        	  line1.setVisibility(View.VISIBLE);
        	  line2.setVisibility(View.INVISIBLE);
        	  line3.setVisibility(View.INVISIBLE);
        	  tv_dian1.setTextColor(getResources().getColor(R.color.style_bg));
        	  tv_dian2.setTextColor(Color.parseColor("#333333"));
        	  tv_dian3.setTextColor(Color.parseColor("#333333"));
        	  ll_dian1.setVisibility(View.VISIBLE);
        	  ll_dian2.setVisibility(View.GONE);
        	  ll_dian3.setVisibility(View.GONE);
        	  //详情
        	  break;
          case R.id.myzixun_ll_dian2:
        	  line1.setVisibility(View.INVISIBLE);
        	  line2.setVisibility(View.VISIBLE);
        	  line3.setVisibility(View.INVISIBLE);
        	  tv_dian1.setTextColor(Color.parseColor("#333333"));
        	  tv_dian2.setTextColor(getResources().getColor(R.color.style_bg));
        	  tv_dian3.setTextColor(Color.parseColor("#333333"));
        	  ll_dian1.setVisibility(View.GONE);
        	  ll_dian2.setVisibility(View.VISIBLE);
        	  ll_dian3.setVisibility(View.GONE);
        	  //交流
        	  break;
          case R.id.myzixun_ll_dian3:
        	  line1.setVisibility(View.INVISIBLE);
        	  line2.setVisibility(View.INVISIBLE);
        	  line3.setVisibility(View.VISIBLE);
        	  tv_dian1.setTextColor(Color.parseColor("#333333"));
        	  tv_dian2.setTextColor(Color.parseColor("#333333"));
        	  tv_dian3.setTextColor(getResources().getColor(R.color.style_bg));
        	  ll_dian1.setVisibility(View.GONE);
        	  ll_dian2.setVisibility(View.GONE);
        	  ll_dian3.setVisibility(View.VISIBLE);
        	  //日志
        	  break;
			}
		}
		/**
		 * 发送文本消息
		 * 
		 * @param content
		 *            message content
		 */
		public void sendText(String content) {

			if (content.length() > 0) {
				final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
				message.setChatType(ChatType.Chat);
				TextMessageBody txtBody = new TextMessageBody(content);
				// 设置消息body
				message.addBody(txtBody);
				// Tags the message with this order's id so it is tied to the order.
				message.setAttribute("zid", str_zid);
				// 设置要发给谁
				message.setReceipt(toChatUsername);
				//把messgage加到conversation中
				conversation.addMessage(message);
				// A final copy so the anonymous Runnable can capture the text.
				final String conte=content;
				// 发送消息
				EMChatManager.getInstance().sendMessage(message, new EMCallBack() {//发送消息
					@Override
					public void onError(int code, String error) {
						System.out.println(error);
					}
					@Override
					public void onProgress(int progress, String status) {
						System.out.println(status);
					}
					@Override
					public void onSuccess() {//发送成功之后再保存到服务器
						new Thread(new Runnable() {
							@Override
							public void run() {
								final String URL_MSG = Const.UrlmsgSave;
								List<NameValuePair> params1 = new ArrayList<NameValuePair>();
								params1.add(new BasicNameValuePair("lawyerAdvisoryId", str_zid));
								params1.add(new BasicNameValuePair("userId", str_uid));
								params1.add(new BasicNameValuePair("content", conte));
								// The time is taken in milliseconds when the success callback
								// runs, not when the message was created.
								params1.add(new BasicNameValuePair("date", String.valueOf(System.currentTimeMillis())));
								final String jsonString = Json.doPost2(URL_MSG, params1);
								// A local, so saving a message leaves the state that the end and
								// rating requests check untouched.
								String str_state = Json.jsonAnalyze(jsonString, "status").toString();
						        }
					     }).start();
					}
				});
				adapter.refreshSelectLast();
				mEditTextContent.setText("");

				}
			}
			/**
			 * Used by onEvent to tell whether a new message belongs to this screen's conversation.
			 */
			public String getToChatUsername() {
				return toChatUsername;
			}
			public ListView getListView() {
				return listView;
			}
			/**
			 * Full-screen confirmation popup for ending the consultation. The button with id
			 * item_popupwindows_cancel dismisses it and starts the end request. The
			 * item_popupwindows_quxiao button only dismisses it.
			 */
			private class PopupWindows extends PopupWindow {

				public PopupWindows(Context mContext, View parent) {

					View view = View.inflate(mContext, R.layout.item_popupwindows,
							null);
					view.startAnimation(AnimationUtils.loadAnimation(mContext,	R.anim.fade_ins));
					LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
                    TextView tv=((TextView) view.findViewById(R.id.item_pup_tv));
                    tv.setText("确认结束咨询？");
					ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.push_bottom_in_2));
					setWidth(LayoutParams.MATCH_PARENT);
					setHeight(LayoutParams.MATCH_PARENT);
					// A non-null background with focusable and outside-touchable set lets an
					// outside touch or the back key dismiss the popup.
					setBackgroundDrawable(new BitmapDrawable());
					setFocusable(true);
					setOutsideTouchable(true);
					setContentView(view);
					showAtLocation(parent, Gravity.BOTTOM, 0, 0);
					update();
					
					Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
					bt3.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dismiss();
							final ProgressDialog dialog = new ProgressDialog(MyZiXun.this);
							dialog.setMessage("正在获取，请等待..");
							dialog.setIndeterminate(true);
							dialog.setCancelable(true);
							dialog.show();
							new Thread(new GetMessageThreadend(dialog)).start();
						}
					});
					Button bt4 = (Button) view
							.findViewById(R.id.item_popupwindows_quxiao);
					bt4.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dismiss();
						}
					});
				}
			} 
			/**
			 * Rating popup opened after a successful end request. Its confirming button sends the
			 * RatingBar value to the score endpoint.
			 */
			private class PopupWindowsping extends PopupWindow {

				public PopupWindowsping(Context mContext, View parent) {

					View view = View.inflate(mContext, R.layout.item_popuping,
							null);
					view.startAnimation(AnimationUtils.loadAnimation(mContext,
							R.anim.fade_ins));
					LinearLayout ll_popup = (LinearLayout) view
							.findViewById(R.id.ll_popup);
					final RatingBar ratingBar=(RatingBar) view.findViewById(R.id.item_ratingbar);
					ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
							R.anim.push_bottom_in_2));

					setWidth(LayoutParams.MATCH_PARENT);
					setHeight(LayoutParams.MATCH_PARENT);
					setBackgroundDrawable(new BitmapDrawable());
					setFocusable(true);
					setOutsideTouchable(true);
					setContentView(view);
					showAtLocation(parent, Gravity.BOTTOM, 0, 0);
					update();
					
					Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
					bt3.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dismiss();
							final ProgressDialog dialog = new ProgressDialog(MyZiXun.this);
							dialog.setMessage("正在获取，请等待..");
							dialog.setIndeterminate(true);
							dialog.setCancelable(true);
							dialog.show();
							// String.valueOf of the float rating always has a decimal part: 4
							// stars gives "4.0" and 3.5 gives "3.5".
							new Thread(new GetMessageThreadping(dialog,String.valueOf(ratingBar.getRating()))).start();
						}
					});

					Button bt4 = (Button) view
							.findViewById(R.id.item_popupwindows_quxiao);
					bt4.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dismiss();
						}
					});
				}
			} 
			/**
			 * Sends the end-consultation request. Message 1 means success and opens the rating
			 * popup anchored at the end button, 2 means the server returned another status, and 3
			 * means no network.
			 */
			@SuppressLint("HandlerLeak")
			class GetMessageThreadend extends Thread{
				ProgressDialog progressdialog;
				public GetMessageThreadend(ProgressDialog progressdialog){
					this.progressdialog=progressdialog;
				}
				Handler handler=new Handler(){
					@Override
					public void handleMessage(Message m) {
						switch (m.what) {
						case 1:
							if(progressdialog!=null){
								progressdialog.dismiss();
							}
							Toast.makeText(MyZiXun.this.getApplicationContext(), "操作成功",Toast.LENGTH_LONG).show();
							new PopupWindowsping(MyZiXun.this, tv_statec);
							break;
						case 2:
							if(progressdialog!=null){
								progressdialog.dismiss();
							}
							Toast.makeText(MyZiXun.this.getApplicationContext(), "操作失败",Toast.LENGTH_LONG).show();
							break;
						case 3:
							if(progressdialog!=null){
								progressdialog.dismiss();
							}
							Toast.makeText(MyZiXun.this.getApplicationContext(), "网络连接错误,请您检测网络连接",Toast.LENGTH_LONG).show();
							break;
						default:
							break;
						}
					};
				};

				@Override
				public void run() {
					if(ConnectInternet.ConnNetJudge(MyZiXun.this)){
						// Built by string concatenation: the order id, type=1 and an empty userId.
						// The values are not URL-encoded.
						String URL_CONSULTDEFAULT=Const.Url_consultDefault+"lawyerAdvisoryId="+str_zid+"&type=1"+"&userId=";
						String jsonString = Json.doGet2(URL_CONSULTDEFAULT);
						// Writes the activity's str_state field, not a local, so after this call
						// the field holds the server's status.
						str_state = Json.jsonAnalyze(jsonString, "status").toString();
						if(str_state.equals("1")){
							Message msg=new Message();
							msg.what=1;
							handler.sendMessage(msg);
						}else{
							ero_msg = Json.jsonAnalyze(jsonString, "msg").toString();
							Message msg=new Message();
							msg.what=2;
							handler.sendMessage(msg);
						} 
					}else{
						Message message =new Message();
						message.what=3;
						handler.sendMessage(message);
					}
					
				}
			}
			/**
			 * Sends the rating. On success it opens ZiXun_List with intype "1" and finishes, and
			 * its failure and network cases match the end thread.
			 */
			@SuppressLint("HandlerLeak")
			class GetMessageThreadping extends Thread{
				private String str_sum="";
				public GetMessageThreadping(ProgressDialog progressdialog,String str_sum){
					this.progressdialog=progressdialog;
					this.str_sum=str_sum;
				}
				ProgressDialog progressdialog;
				Handler handler=new Handler(){
					@Override
					public void handleMessage(Message m) {
						switch (m.what) {
						case 1:
							if(progressdialog!=null){
								progressdialog.dismiss();
							}
							Toast.makeText(MyZiXun.this.getApplicationContext(), "操作成功",Toast.LENGTH_LONG).show();
							Intent intent=new Intent(MyZiXun.this,ZiXun_List.class);
							intent.putExtra("intype","1");
							startActivity(intent);
							finish();
							break;
						case 2:
							if(progressdialog!=null){
								progressdialog.dismiss();
							}
							Toast.makeText(MyZiXun.this.getApplicationContext(), "操作失败",Toast.LENGTH_LONG).show();
							break;
						case 3:
							if(progressdialog!=null){
								progressdialog.dismiss();
							}
							Toast.makeText(MyZiXun.this.getApplicationContext(), "网络连接错误,请您检测网络连接",Toast.LENGTH_LONG).show();
							break;
						default:
							break;
						}
					};
				};

				@Override
				public void run() {
					if(ConnectInternet.ConnNetJudge(MyZiXun.this)){
						// Example: order id 7 and rating "4.0" give
						// lawyerAdvisoryId=7&startsSum=4.0 appended to the base URL.
						String URL_SCORE=Const.Url_Score+"lawyerAdvisoryId="+str_zid+"&startsSum="+str_sum;
						String jsonString = Json.doGet2(URL_SCORE);
						// Also overwrites the activity's str_state field.
						str_state = Json.jsonAnalyze(jsonString, "status").toString();
						if(str_state.equals("1")){
							Message msg=new Message();
							msg.what=1;
							handler.sendMessage(msg);
						}else{
							ero_msg = Json.jsonAnalyze(jsonString, "msg").toString();
							Message msg=new Message();
							msg.what=2;
							handler.sendMessage(msg);
						} 
					}else{
						Message message =new Message();
						message.what=3;
						handler.sendMessage(message);
					}
					
				}
			}@SuppressLint("HandlerLeak")
			class GetMessageThread extends Thread{
				ProgressDialog progressdialog;
				public GetMessageThread(ProgressDialog progressdialog){
					this.progressdialog=progressdialog;
				}
				Handler handler=new Handler(){
					@Override
					public void handleMessage(Message m) {
						switch (m.what) {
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
							Toast.makeText(MyZiXun.this.getApplicationContext(), "暂无数据", Toast.LENGTH_LONG).show();
							break;
						case 3:
							if(progressdialog!=null){
								progressdialog.dismiss();
							}
							Toast.makeText(MyZiXun.this.getApplicationContext(), "网络连接错误,请您检测网络连接",Toast.LENGTH_LONG).show();
							break;
						default:
							break;
						}
					};
				};

				@Override
				public void run() {
					if(ConnectInternet.ConnNetJudge(MyZiXun.this)){
						String URL_LOGLIST=Const.Url_LogList+"lawyerAdvisoryId="+str_zid;
						String jsonString = Json.doGet2(URL_LOGLIST);
						// A local, so fetching the log leaves the order state field unchanged.
						String str_state = Json.jsonAnalyze(jsonString, "status").toString();
						if(str_state.equals("1")){
							try {
								// Replaced with a new list on each fetch, so an earlier result is
								// never appended to.
								dataArray=new ArrayList<LogList_Bean>();
								JSONObject jsonObject=new JSONObject(jsonString);
								JSONArray reArray=jsonObject.getJSONArray("list");
								for(int i=0;i<reArray.length();i++){
									JSONObject jsonObject2 = (JSONObject) reArray.opt(i);
				    				LogList_Bean bean=new LogList_Bean(jsonObject2.getString("optTime"),
				    						jsonObject2.getString("optContent"));
									dataArray.add(bean);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Message msg=new Message();
							msg.what=1;
							handler.sendMessage(msg);
						}else{
							ero_msg = Json.jsonAnalyze(jsonString, "message").toString();
							Message msg=new Message();
							msg.what=2;
							handler.sendMessage(msg);
						} 
					}else{
						Message message =new Message();
						message.what=3;
						handler.sendMessage(message);
					}
					
				}
			}
			/**
			 * The first Back press opens ZiXun_List with intype "1" and closes this screen instead
			 * of the default back action. Repeated Back events and other keys go to the default
			 * handling.
			 */
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				boolean runing = false;

		        if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount()==0) {
		        	Intent intent=new Intent(MyZiXun.this,ZiXun_List.class);
		        	intent.putExtra("intype", "1");
					startActivity(intent);
					finish();
					runing = true;
		        }
		        else
		        {
		        	runing = super.onKeyDown(keyCode, event);
		        }
		        return runing;
			}
}
