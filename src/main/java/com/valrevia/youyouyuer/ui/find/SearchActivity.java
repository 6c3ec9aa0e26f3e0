/*
 * Keeps a local history of search terms and opens the results screen for a typed or tapped term.
 * Terms live in XCSharedPreference as a count under "topic_search_size" plus one entry per index
 * under "topic_search_text" followed by the index. saveData appends to that store, and initData
 * rebuilds historyList from it on every resume. The list view shows historyList through a
 * SimpleAdapter. Tapping a row or submitting the edit box starts SearchOutcomeActivity with the
 * term under the "keyword" extra.
 */
package com.valrevia.youyouyuer.ui.find;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.valrevia.youyouyuer.BaseActivity;
import com.valrevia.youyouyuer.R;
import com.valrevia.youyouyuer.XCApplication;
import com.valrevia.youyouyuer.XCSharedPreference;
import com.valrevia.youyouyuer.utils.XCToast;
import com.valrevia.youyouyuer.utils.XCUISwitch;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchActivity extends BaseActivity {
    @ViewInject(R.id.activity_topic_search_top_search_layout)
    private LinearLayout layout;
    @ViewInject(R.id.activity_topic_search_top_search_edit)
    private EditText editText;
    @ViewInject(R.id.activity_topic_search_history_listview)
    private ListView listView;

    /**
     * Backing rows for the SimpleAdapter; each map holds one "searchText" entry bound to the
     * history item view, ordered newest first by initData.
     */
    private ArrayList<HashMap<String, String>> historyList;
    private SimpleAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_search);
        ViewUtils.inject(this);
        XCApplication.add(this);
        historyList = new ArrayList<HashMap<String, String>>();
        adapter = new SimpleAdapter(this, historyList,
                R.layout.item_doctor_search_history, new String[]{"searchText"},
                new int[]{R.id.item_doctor_search_history_item});
        listView.setAdapter(adapter);
        // Drawable alpha runs from 0 to 255, so 50 leaves the search bar background at about 20%
        // opacity.
        layout.getBackground().setAlpha(50);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // "keyword" is the extra SearchOutcomeActivity reads in its onCreate.
                Bundle bundle = new Bundle();
                bundle.putString("keyword",
                        historyList.get(position).get("searchText"));
                XCUISwitch.startActivity(context,
                        SearchOutcomeActivity.class, bundle);
            }
        });
    }

    /**
     * Reads indices from size-1 down to 0 so the newest term comes first; with size 3 the rows are
     * text2, text1, text0. Blank entries, which clearData leaves behind, are skipped rather than
     * shown as empty rows.
     */
    private void initData() {
        historyList.clear();
        int size = Integer.parseInt(""
                + XCSharedPreference.get(context, "topic_search_size", 0));
        if (size > 0) {
            for (int i = size - 1; i >= 0; i--) {
                String searchInfo = XCSharedPreference.get(context,
                        "topic_search_text" + i, "").toString();
                if (!"".equals(searchInfo)) {
                    HashMap<String, String> new_map = new HashMap<String, String>();
                    new_map.put("searchText", searchInfo);
                    historyList.add(new_map);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends at index size and then bumps the count; with size 3 it writes "topic_search_text3"
     * and sets size 4. It reads editText itself, so it must run before the box is cleared.
     */
    private void saveData() {
        int size = Integer.parseInt(""
                + XCSharedPreference.get(context, "topic_search_size", 0));
        XCSharedPreference.put(context, "topic_search_size", size + 1);
        XCSharedPreference.put(context, "topic_search_text" + size,
                editText.getText().toString());
    }

    /**
     * Writes historyList back with row i under key i and sets the count to the list length.
     */
    private void updateData() {
        XCSharedPreference.put(context, "topic_search_size", historyList.size());
        for (int i = 0; i < historyList.size(); i++) {
            XCSharedPreference.put(context, "topic_search_text" + i, historyList
                    .get(i).get("searchText"));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Blanks only as many keys as historyList has rows, so it depends on the list still being
     * filled when called.
     */
    private void clearData() {
        XCSharedPreference.put(context, "topic_search_size", 0);
        for (int i = 0; i < historyList.size(); i++) {
            XCSharedPreference.put(context, "topic_search_text" + i, "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here shows the term that Search saved just before opening the results screen
        // once the user comes back.
        initData();
    }

    @OnClick(R.id.activity_topic_search_top_search_img)
    private void Search(View v) {
        String text = editText.getText().toString().trim();
        // Only the trimmed text is tested, so input made only of spaces is rejected with a toast.
        if (text.equals("")) {
            XCToast.toast(context, "请先填写要搜索的内容");
        } else {
            saveData();
            editText.setText("");
            Bundle bundle = new Bundle();
            bundle.putString("keyword", text);
            XCUISwitch.startActivity(context, SearchOutcomeActivity.class,
                    bundle);
        }
    }

    @OnClick(R.id.activity_topic_search_clear_history)
    private void clearHistory(View v) {
        // clearData must run before historyList.clear(), because it uses the list size to know how
        // many stored keys to blank.
        clearData();
        historyList.clear();
        adapter.notifyDataSetChanged();
    }
}
