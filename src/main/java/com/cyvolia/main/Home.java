/*
 * Home tab screen. When it is created, it fetches four lookup lists on a background thread and
 * publishes them in the static fields that other screens read. Its onClick sends the five home
 * buttons to the complaint and consultation screens. Each list comes from result(), which gives an
 * empty array for any answer whose status is not "1". A refused fetch therefore yields an empty
 * list rather than an error.
 */
package com.cyvolia.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yhy.cyvolia.R;
import com.cyvolia.mode.ComRank_Bean;
import com.cyvolia.mode.PjList_Bean;
import com.cyvolia.mode.TuCaoList_Bean;
import com.cyvolia.pub.ActivityManager;
import com.cyvolia.pub.Const;
import com.cyvolia.pub.Json;
import com.cyvolia.tucao.Company_Rank;
import com.cyvolia.tucao.Sub_Tucao;
import com.cyvolia.tucao.TuCao_List;
import com.cyvolia.zixun.Sub_ZiXun;
import com.cyvolia.zixun.ZiXun_List;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页 (tab 0). Loads the lists that the other screens read from here, and opens the complaint
 * and consultation screens.
 */
public class Home extends Activity implements View.OnClickListener {
	/** Top-level industries: id, parent id, name. */
	public static List<TuCaoList_Bean> array_tradtype = new ArrayList<TuCaoList_Bean>();
	/** Complaint types: getName() is the type id, getIntrPrice() its label. */
	public static List<TuCaoList_Bean> array_caotype = new ArrayList<TuCaoList_Bean>();
	/** Rating categories, each with its five star labels. */
	public static List<PjList_Bean> array_pjtype = new ArrayList<PjList_Bean>();
	/** Consult types: getCompanyName() is the type id, getStartsAvg() its label. */
	public static List<ComRank_Bean> array_type = new ArrayList<ComRank_Bean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getAppManager().addActivity(this);
		setContentView(R.layout.home);
		((TextView) findViewById(R.id.top_title)).setText("口袋工会");
		// The network calls run off the UI thread, so the screen appears at once and the lists
		// arrive later. A screen opened right away may still see the previous, possibly empty,
		// lists.
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadLists();
			}
		}).start();
	}

	/**
	 * Each list is built in a local variable first. An exception in any of the four fetches or
	 * parses, such as a row without "name", skips all four assignments below, so every published
	 * list stays as it was.
	 */
	private static void loadLists() {
		try {
			List<TuCaoList_Bean> trad = new ArrayList<TuCaoList_Bean>();
			// parentId=0 asks the server only for the top-level industries.
			JSONArray array = result(Const.Url_Type + "?parentId=0");
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				trad.add(new TuCaoList_Bean(o.getString("industryTypeId"), o.getString("parentId"), o.getString("name")));
			}
			List<TuCaoList_Bean> cao = new ArrayList<TuCaoList_Bean>();
			array = result(Const.Url_CaoType);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				// The type id fills both of the first two bean slots, so getId() and getName()
				// return the same id.
				cao.add(new TuCaoList_Bean(o.getString("complainTypeId"), o.getString("complainTypeId"), o.getString("name")));
			}
			List<PjList_Bean> pj = new ArrayList<PjList_Bean>();
			array = result(Const.Url_PjType);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				pj.add(new PjList_Bean(o.getString("name"), o.getString("starts1"), o.getString("starts2"),
						o.getString("starts3"), o.getString("starts4"), o.getString("starts5")));
			}
			List<ComRank_Bean> type = new ArrayList<ComRank_Bean>();
			array = result(Const.Url_ZiXunType);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				type.add(new ComRank_Bean(o.getString("advisoryTypeId"), o.getString("advisoryTypeId"), o.getString("name")));
			}
			// The four lists are published together, and only after every fetch succeeded. Each
			// field gets a new list object; the previous list is not modified.
			array_tradtype = trad;
			array_caotype = cao;
			array_pjtype = pj;
			array_type = type;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The "result" array of a successful answer, else an empty one. */
	private static JSONArray result(String url) throws Exception {
		// doGet2 gives "" on any network failure. jsonAnalyze then gives "" too, so the status
		// check fails and an empty array is returned instead of an exception.
		String json = Json.doGet2(url);
		if (Json.jsonAnalyze(json, "status").equals("1")) {
			// Throws if a successful answer has no "result" array, which aborts the whole of
			// loadLists.
			return new JSONObject(json).getJSONArray("result");
		}
		return new JSONArray();
	}

	@Override
	public void onClick(View v) {
		// Any other view id matches no case and does nothing.
		switch (v.getId()) {
		case R.id.home_tucao:
			startActivity(new Intent(this, TuCao_List.class));
			break;
		case R.id.home_subtucao:
			startActivity(new Intent(this, Sub_Tucao.class));
			break;
		case R.id.home_rank:
			startActivity(new Intent(this, Company_Rank.class));
			break;
		case R.id.home_zixun:
			startActivity(new Intent(this, ZiXun_List.class));
			break;
		case R.id.home_subzixun:
			startActivity(new Intent(this, Sub_ZiXun.class));
			break;
		}
	}
}
