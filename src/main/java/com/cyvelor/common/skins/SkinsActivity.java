/*
 * Shows the skin names in list order, so a row's position is the skin index SkinManager saves and
 * reads. The title, page colours and divider are set in onResume, not onCreate, so the styling is
 * done again each time the screen returns to the front.
 */
package com.cyvelor.common.skins;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyvelor.appslocker.R;

/**
 * Lists the skin names; a tap saves that skin and finishes. The "ad_id" extra is ignored.
 */
public class SkinsActivity extends Activity implements AdapterView.OnItemClickListener {
	ListView skinsList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skins_activity);
		skinsList = (ListView) findViewById(R.id.skins_list);
		skinsList.setAdapter(new ArrayAdapter<String>(this, R.layout.skin_list_item,
				getResources().getStringArray(R.array.common_skin_names)));
		skinsList.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SkinManager.applyTitleBar(this, R.id.title, R.id.parent_layout, 1);
		SkinManager.applyTitleText(this, R.id.title, 1);
		skinsList.setDivider(getResources().getDrawable(SkinManager.getDividerResId(this, 1)));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows come from common_skin_names, the same array getSkinIndex checks against, so any
		// tapped position is an index it keeps.
		SkinManager.setSkinIndex(this, position);
		finish();
	}
}
