/*
 * More menu: the back image closes the screen, the about row opens About and the downloads row
 * opens ArticleList.
 */
package com.ixvevio.hotel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * 更多：关于我们、我的下载
 */
public class MoreList extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.morelist);
		// Registering lets pubapplication.exit finish this screen together with the others.
		pubapplication.getInstance().addActivity(this);

		findViewById(R.id.img_m_morelist_return).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.lay_morelist_about).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MoreList.this, About.class));
			}
		});
		findViewById(R.id.lay_morelist_more).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MoreList.this, ArticleList.class);
				Bundle bundle = new Bundle();
				// ArticleList receives sort 6, the downloads title and the application's current
				// user number.
				bundle.putInt("c_m_sort", 6);
				bundle.putString("c_m_title", "我的下载");
				bundle.putString("c_m_userno", ((pubapplication) getApplication()).c_pub_cur_user);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}
}
