package com.dalvilix.crt.view;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dalvilix.crt.adapter.MenuAdapter;
import com.dalvilix.crt.app.HomeActivity;

/**
 * 首页侧滑菜单
 * <p>
 * A panel laid over HomeActivity's content: the MenuAdapter list on the left, a dimmed area beside
 * it. A menu row at position n shows HomeActivity's page n (the MenuAdapter rows follow
 * HomeActivity's fragment indexes); a tap on the dimmed area, or on a row, hides the menu again.
 */
public class SlidingMenu extends FrameLayout {

	private HomeActivity activity;
	private MenuAdapter menuAdapter;

	public SlidingMenu(HomeActivity activity) {
		super(activity);
		this.activity = activity;
		// 0x88 alpha dims the content behind the panel.
		setBackgroundColor(0x88000000);
		// Clickable so a tap beside the list hides the menu and does not reach the content below.
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent();
			}
		});

		ListView listView = new ListView(activity);
		listView.setBackgroundColor(0xFFFFFFFF);
		menuAdapter = new MenuAdapter(activity);
		listView.setAdapter(menuAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showContent();
				// The row position is passed as the page index, so MenuAdapter's order must match
				// HomeActivity's pages.
				SlidingMenu.this.activity.showView(position);
			}
		});
		// 菜单宽度为屏幕宽度的七成
		int width = getResources().getDisplayMetrics().widthPixels * 7 / 10;
		addView(listView, new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.LEFT));

		setVisibility(View.GONE);
		// Laid over the activity's content and hidden until showMenu().
		activity.addContentView(this, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** 显示菜单，刷新各项的新消息标记 */
	public void showMenu() {
		menuAdapter.notifyDataSetChanged();
		setVisibility(View.VISIBLE);
	}

	/** 收起菜单 */
	public void showContent() {
		setVisibility(View.GONE);
	}
}
