/*
 * Mobile-number login screen: both fields must be non-blank after trimming, then the number and
 * password go into the login table and become the app's current mobile before the screen closes.
 * The remember box sets iIsJR, which pubapplication.readloginuser reads at the next start to
 * restore the remembered number with the highest autoid.
 */
package com.ixvevio.hotel;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;

/**
 * 手机登录：登录记入 ixvevio_userlogin（iIsJR=记住），之后“我的订单”打开订单页
 */
public class MobLogin extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moblogin);
		pubapplication.getInstance().addActivity(this);

		final EditText txt_moblogin_user = (EditText) findViewById(R.id.txt_moblogin_user);
		final EditText txt_moblogin_pass = (EditText) findViewById(R.id.txt_moblogin_pass);
		final CheckBox chk_moblogin_bc = (CheckBox) findViewById(R.id.chk_moblogin_bc);

		findViewById(R.id.btn_m_moblogin_return).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_moblogin).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pubapplication application = (pubapplication) getApplication();
				String c_mob = txt_moblogin_user.getText().toString().trim();
				String c_pass = txt_moblogin_pass.getText().toString().trim();
				if (c_mob.length() == 0) {
					application.showpubToast(getString(R.string.mob_id));
					return;
				}
				if (c_pass.length() == 0) {
					application.showpubToast(getString(R.string.mob_pass));
					return;
				}
				// Deleting the number's earlier row first means logging in again replaces it
				// instead of adding a second.
				application.pub_database.execSQL("delete from " + SQLiteHelper.TB_NAME_USERLOGIN + " where cMob=?",
						new Object[] { c_mob });
				application.pub_database.execSQL("insert into " + SQLiteHelper.TB_NAME_USERLOGIN
						+ " (cMob,cMobPass,cCreTime,iIsJR) values(?,?,?,?)",
						new Object[] { c_mob, c_pass, application.GetNowDate(1), chk_moblogin_bc.isChecked() ? 1 : 0 });
				// Sets the current mobile for this run even when the box is unchecked; after a
				// restart only an iIsJR=1 row is restored.
				application.c_pub_cur_mob = c_mob;
				finish();
			}
		});
	}
}
