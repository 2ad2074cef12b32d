package com.talrolio.fwjz.activity;

import android.content.Intent;
import android.os.Bundle;

import com.talrolio.fwjz.R;
import com.talrolio.fwjz.fragment.SearchFragment;
import com.talrolio.fwjz.tools.Global;

/**
 * The search page: the query list in a screen of its own.
 */
public class SearchActivity extends BaseActivity {

	boolean loginShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initHead("查询");
		getSupportFragmentManager().beginTransaction().add(R.id.search_content, new SearchFragment()).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each query reads the logged-in user's id: a login comes first, and without one the page
		// closes when the login screen does.
		if (Global.getUserInfo(this) == null) {
			if (loginShown) {
				finish();
			} else {
				loginShown = true;
				startActivity(new Intent(this, LoginActivity.class));
			}
		}
	}
}
