/*
 * Lets the user pick a province and then a city from two linked spinners, and returns the chosen
 * city to the caller as the "strcounty" extra with result code 0. loadSpinner fills the province
 * spinner from a string-array resource. Each province selection rebuilds the city spinner from the
 * matching entry of countyOfHeNan, restores the last chosen city if that list holds it, and
 * installs a fresh listener that records the city. The submit button returns that city; Back
 * returns an empty string.
 */
package com.cyvolia.user;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.yhy.cyvolia.R;

public class City_Select extends Activity {
	private Spinner city_spinner, county_spinner;
	private ArrayAdapter<CharSequence> city_adapter, county_adapter;
	/**
	 * Indexed by the province spinner's position, so its order must match
	 * R.array.henan_province_item entry for entry: position 0 loads R.array.bj, position 15 loads
	 * R.array.henan. An extra province in the resource without an entry here would throw
	 * ArrayIndexOutOfBoundsException when selected.
	 */
	private int[] countyOfHeNan = new int[] { R.array.bj, R.array.tianjing,
			R.array.hebei, R.array.shan1xi, R.array.neimeng, R.array.liaoning,
			R.array.jilin, R.array.heilongjjiang, R.array.shanghai,
			R.array.jiangsu, R.array.zhejiang, R.array.anhui, R.array.fujian,
			R.array.jiangxi, R.array.shandong, R.array.henan, R.array.hubei,
			R.array.hunan, R.array.guangdong, R.array.guangxi,
			R.array.hainan, R.array.chongqing, R.array.sichuan,
			R.array.guzhou, R.array.yunan, R.array.xizang, R.array.shan3xi,
			R.array.gansu, R.array.qinghai, R.array.ningxia,
			R.array.xinjiang, R.array.aomen, R.array.taiwan,
			R.array.xianggang };

	private Integer cityId;
	private Integer countryId;
	private String[] list_city;
	private String[] list_county;
	private Button btn_submit;
	/**
	 * Both start empty and are only filled by the spinner listeners, so submitting before any city
	 * has been picked returns "".
	 */
	private String str_City = "";
	private String str_County = "";

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.city_select);
		init();
	}

	private void init() {
		loadSpinner();
		btn_submit = (Button) findViewById(R.id.citys_btn);
		// Result code 0 is used for both submit and Back, so the caller can only tell them apart
		// by whether "strcounty" is empty.
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("strcounty", str_County);
				City_Select.this.setResult(0, intent);
				City_Select.this.finish();
			}
		});

	}

	/**
	 * Only the first Back press is handled (repeat count 0); it returns an empty city so the
	 * caller sees no selection, and consumes the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("strcounty", "");
			City_Select.this.setResult(0, intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void loadSpinner() {
		Resources res = getResources();
		list_city = res.getStringArray(R.array.henan_province_item);
		city_spinner = (Spinner) this.findViewById(R.id.city_spinner);
		city_spinner.setPrompt("请选择省份");
		city_adapter = ArrayAdapter.createFromResource(this,
				R.array.henan_province_item,
				android.R.layout.simple_spinner_item);
		city_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		city_spinner.setAdapter(city_adapter);

		county_spinner = (Spinner) this.findViewById(R.id.county_spinner);
		// This listener also fires for the spinner's initial selection, so the city list is filled
		// for province 0 without any user action.
		city_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(android.widget.AdapterView<?> arg0,
					View arg1, int arg2, long arg3) {
				cityId = city_spinner.getSelectedItemPosition();
				str_City = (String) city_spinner.getSelectedItem();
				county_spinner.setPrompt("请选择城市");

				// Replaces the city adapter, so any earlier city selection on the spinner is lost
				// and has to be restored below.
				select(county_spinner, county_adapter, countyOfHeNan[cityId]);

				// When the province changes, the previously chosen city is looked up by exact
				// string in the new list; it is reselected only if that province also contains it,
				// otherwise the spinner stays on its first item.
				if (str_County.length() > 0 && str_County != null
						&& !str_County.equals("null")) {
					Resources res_county = getResources();
					list_county = res_county
							.getStringArray(countyOfHeNan[cityId]);
					for (int j = 0; j < list_county.length; j++) {
						if (str_County.equals(list_county[j].toString())) {
							county_spinner.setSelection(j, true);
							break;
						}
					}
				}

				// Set again on every province change, replacing the previous listener; until it
				// first fires, str_County still holds the city from the earlier province.
				county_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(
							android.widget.AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						countryId = county_spinner.getSelectedItemPosition();

						str_County = county_spinner.getSelectedItem()
								.toString();

					}

					@Override
					public void onNothingSelected(
							android.widget.AdapterView<?> arg0) {

					}
				});

			}

			@Override
			public void onNothingSelected(android.widget.AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * Builds a new ArrayAdapter from the given string-array resource id and attaches it to the
	 * spinner; the adapter argument is only reassigned locally, so the caller's field is left
	 * unchanged.
	 */
	private void select(Spinner spin, ArrayAdapter<CharSequence> adapter,
			int arry) {
		adapter = ArrayAdapter.createFromResource(this, arry,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin.setAdapter(adapter);
	}

}
