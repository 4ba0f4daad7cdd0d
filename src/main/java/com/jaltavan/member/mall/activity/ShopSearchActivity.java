/*
 * Provides a search box with a history of up to five recent keywords kept in the application-wide
 * SharedPreferences, and opens ShopListActivity with the chosen term. The single bottom button
 * works as "search" when text is typed or the history is empty, and as "clear history" otherwise.
 * A text watcher keeps that label in sync and strips apostrophes. onStart rebuilds the history
 * list from preferences each time the screen becomes visible, so a term saved before leaving shows
 * up on return.
 */
package com.jaltavan.member.mall.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.adapter.SearchAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShopSearchActivity extends BaseActivity {

	ImageView search_back,search_img_delete;
	EditText search_edt;
	ListView search_list_history;
	Button search_btn_go;
	SearchAdapter mSearchAdapter;

	List<String> list;

	SharedPreferences preferences;
	SharedPreferences.Editor mEditor;

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_back:
				finish();
				break;
			case R.id.search_img_delete:
				search_edt.setText("");
				break;
			case R.id.search_btn_go:
				// 根据按钮的显示内容来判断是搜索还是清除历史数据
				if (search_btn_go.getText().equals("搜索")) {
					String str = search_edt.getText().toString();
					if (str == null || str.equals("")) {
						ShowToast("请输入关键词");
						return;
					}
					// A repeated term is not saved again, so it keeps its old position in the
					// history.
					if (!list.contains(str)) {
						list.add(0, str);
						// The one just added lands at key 0, the older ones after it. Size is capped
						// at 5, so with 6 entries keys 0..5 are written but onStart reads back only
						// the newest, keys 0..4.
						if (list.size() < 5) {
							mEditor.putInt("Shop_Search_size", list.size());
						} else {
							mEditor.putInt("Shop_Search_size", 5);
						}
						for (int i = 0; i < list.size(); i++) {
							mEditor.putString("Shop_Search_" + i,
									list.get(i));
						}
						mEditor.commit();
					}
					Intent intent = new Intent(ShopSearchActivity.this,
							ShopListActivity.class);
					intent.putExtra("str", str);
					startActivity(intent);
				} else {
					// Removes the keys counted by the stored size; the size key itself is kept,
					// and onStart skips the now-missing entries because they read back as empty
					// strings.
					int size = preferences.getInt("Shop_Search_size", 0);
					for (int i = 0; i < size; i++) {
						mEditor.remove("Shop_Search_" + i);
					}
					mEditor.commit();
					list.clear();
					mSearchAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String str = s.toString();
			// Drops the last character and moves the cursor to the end; setText fires this watcher
			// again with the shortened text.
			if (str.contains("'")) {
				if (str.length() == 1) {
					search_edt.setText("");
				} else {
					str = str.substring(0, str.length() - 1);
					search_edt.setText(str);
					search_edt.setSelection(str.length());
				}
			} else if (str.length() == 0) {
				if (list.size() == 0) {
					search_btn_go.setFocusable(false);
					search_btn_go.setText("搜索");
				} else {
					search_btn_go.setFocusable(true);
					search_btn_go.setText("清除历史数据");
				}
			} else {
				search_btn_go.setFocusable(true);
				search_btn_go.setText("搜索");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	AdapterView.OnItemClickListener listener_list = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Fills the box with the chosen term; the watcher then switches the button to "搜索" so
			// the next tap runs the search.
			search_edt.setText(list.get(position));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		// Shared preference objects, so the history outlives this activity.
		preferences = MyApplication.preferences;
		mEditor = MyApplication.mEditor;

		list = new ArrayList<String>();

		InitView();
		search_list_history.setOnItemClickListener(listener_list);
	}

	@Override
	protected void onStart() {
		super.onStart();
		int size = preferences.getInt("Shop_Search_size", 0);
		if (size == 0) {
			search_btn_go.setText("搜索");
		} else {
			search_btn_go.setText("清除历史记录");
		}
		list.clear();
		for (int i = 0; i < size; i++) {
			// Missing or empty entries are skipped, so the list can end up shorter than the stored
			// size.
			if (!preferences.getString("Shop_Search_" + i, "").equals("")) {
				list.add(preferences.getString("Shop_Search_" + i, ""));
			}
		}
		mSearchAdapter = new SearchAdapter(this, list);
		search_list_history.setAdapter(mSearchAdapter);
	}

	private void InitView() {
		search_back = (ImageView) findViewById(R.id.search_back);
		search_img_delete = (ImageView) findViewById(R.id.search_img_delete);
		search_edt = (EditText) findViewById(R.id.search_edt);
		search_list_history = (ListView) findViewById(R.id.search_list_history);
		search_btn_go = (Button) findViewById(R.id.search_btn_go);

		search_edt.addTextChangedListener(mTextWatcher);

		search_back.setOnClickListener(click);
		search_img_delete.setOnClickListener(click);
		search_btn_go.setOnClickListener(click);
	}
}
