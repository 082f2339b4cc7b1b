/*
 * Searches spots by a typed query. startSearch cancels any unfinished SpotSearchTask, then either
 * clears the results for an empty query or starts a new task that reports to searchCallback.
 * searchTask is the shared state, holding at most one current task. Text, editor-action and
 * item-click events go to helper objects that hold this activity, and the region-update receiver
 * lives from onCreate to onDestroy.
 */
package com.melvolia.navigator.activities;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvolia.navigator.Navigator;
import com.melvolia.navigator.R;
import com.melvolia.navigator.adapter.PlaceListAdapter;
import com.melvolia.navigator.tasks.SpotSearchTask;

import de.lannofen.android.async.ResultCallback;

public class SearchActivity extends BaseActivity {
    /**
     * Stays set after its task finishes; startSearch cancels it only while its status is not
     * FINISHED.
     */
    SpotSearchTask searchTask;
    EditText searchField;
    ListView resultList;
    /**
     * Not created in this class; startSearch checks it for null before clearing.
     */
    PlaceListAdapter resultAdapter;

    private final BroadcastReceiver regionUpdateReceiver = new SearchReceiver(this);
    final ResultCallback searchCallback = new SearchResultsCallback(this);
    private final TextView.OnEditorActionListener editorActionListener = new SearchEditorActionListener(this);
    private final TextWatcher textWatcher = new SearchTextWatcher(this);
    private final AdapterView.OnItemClickListener itemClickListener = new SearchItemClickListener(this);

    // Cancels a running search and either clears the results or starts a new search.
    static void startSearch(SearchActivity activity, CharSequence query) {
        if (activity.searchTask != null && activity.searchTask.getStatus() != AsyncTask.Status.FINISHED) {
            // cancel(false) does not interrupt a running background thread, but AsyncTask then
            // calls onCancelled instead of onPostExecute.
            activity.searchTask.cancel(false);
            activity.searchTask = null;
        }
        // An empty query only clears, and only when an adapter exists. It starts no search, as a
        // task without text would search around a location it does not have.
        if (TextUtils.isEmpty(query)) {
            if (activity.resultAdapter != null) {
                activity.resultAdapter.clear();
            }
        } else {
            activity.searchTask = new SpotSearchTask(
                    activity.searchCallback, Navigator.getDatabase(), query);
            // Each non-empty query gets a fresh task, since an AsyncTask instance can run only
            // once.
            activity.searchTask.execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.search);

        this.searchField = ((EditText) findViewById(R.id.editText1));
        this.searchField.setOnEditorActionListener(this.editorActionListener);
        this.searchField.addTextChangedListener(this.textWatcher);

        this.resultList = ((ListView) findViewById(R.id.listView1));
        this.resultList.setOnItemClickListener(this.itemClickListener);

        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(this.regionUpdateReceiver, new IntentFilter(
                "com.melvolia.navigator.REGION_UPDATED"));
    }

    @Override
    protected void onDestroy() {

        unregisterReceiver(this.regionUpdateReceiver);

        super.onDestroy();
    }
}
