/*
 * Keeps a history of search terms in shared preferences under "Search_size" and "Search_0" onward,
 * loads it into list and shows it through SearchAdapter. One button either starts a search or
 * clears the history, and its label decides which. The label is set in onCreate and kept current
 * by the text watcher. Tapping a history row copies that term into the box.
 */
package com.jaltavan.member.activity;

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

public class SearchActivity extends BaseActivity {
	ImageView search_back, search_img_delete;
	EditText search_edt;
	ListView search_list_history;
	Button search_btn_go;

	SharedPreferences preferences;
	SharedPreferences.Editor mEditor;

	List<String> list;
	SearchAdapter mSearchAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		preferences = MyApplication.preferences;
		mEditor = MyApplication.mEditor;
		list = new ArrayList<String>();

		InitView();
		
		// The starting label depends only on the stored count, not on whether the stored entries
		// are empty.
		int count = preferences.getInt("Search_size", 0);
		if (count == 0) {
			search_btn_go.setText("搜索");
		} else {
			search_btn_go.setText("清除历史记录");
		}
		for (int i = 0; i < count; i++) {
			// Empty entries are skipped, so list may hold fewer items than count.
			if (!preferences.getString("Search_" + i, "").equals("")) {
				list.add(preferences.getString("Search_" + i, ""));
			}

		}
		mSearchAdapter = new SearchAdapter(SearchActivity.this, list);
		search_list_history.setAdapter(mSearchAdapter);
		search_list_history.setOnItemClickListener(listener_list);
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
				// 搜索或删除历史数据
				if (search_btn_go.getText().equals("搜索")) {
					String str = search_edt.getText().toString();
					if (null != str && !str.equals("")) {
						// 保存历史数据
						if (!list.contains(str)) {
							list.add(0, str);
							if (list.size() < 5) {
								mEditor.putInt("Search_size", list.size());
							} else {
								mEditor.putInt("Search_size", 5);
							}
							for (int i = 0; i < list.size(); i++) {
								mEditor.putString("Search_" + i,
										list.get(i));
							}
							mEditor.commit();
						}

						// 跳转界面
						Intent intent = new Intent(SearchActivity.this,
								SearchResultActivity.class);
						intent.putExtra("str", str);
						startActivity(intent);
					} else {
						ShowToast("请输入关键词");
					}
				} else {
					// Removes keys 0 up to the stored count, then empties the shown list.
					// "Search_size" itself is left in place.
					int count = preferences.getInt("Search_size", 0);
					for (int i = 0; i < count; i++) {
						mEditor.remove("Search_" + i);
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
			// A typed apostrophe is removed by dropping the last character, which assumes it was
			// typed at the end. A one-character entry is simply cleared.
			if (str.contains("'")) {
				if (str.length() == 1) {
					search_edt.setText("");
				} else {
					str = str.substring(0, str.length() - 1);
					search_edt.setText(str);
					search_edt.setSelection(str.length() - 1);
				}
			} else {
				// An empty box shows the clear label only when history exists. Any text switches
				// the button back to search.
				if (str.length() == 0) {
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
			// The copied term triggers the watcher, which relabels the button for searching.
			search_edt.setText(list.get(position));
		}
	};

}
