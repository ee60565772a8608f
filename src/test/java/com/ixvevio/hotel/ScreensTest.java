/*
 * Covers the screens reached from the map and from outside it: history, login, more, about, the
 * downloads player, notices, the web and partner web pages, companion-app downloads and the WeChat
 * entry. Some screens are reached by navigating from map(beijing()) with click, next and started.
 * Others are built with Robolectric.buildActivity from an intent made by a helper such as notice,
 * web or downloads. Several tests also check cleanup across the lifecycle: the player's timer
 * thread must end and the download receiver must be unregistered once the activity is destroyed.
 */
package com.ixvevio.hotel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import replacement.WebServers;

/** The screens off the map: history, login, more, about, guides, notices, web and partner pages, WeChat. */
public class ScreensTest extends AppTest {

	/**
	 * Registers a package with Robolectric's package manager, so code that looks for WeChat or the
	 * companion app finds it installed. It stays installed for the rest of that test.
	 */
	private static void installed(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(app().getPackageManager()).installPackage(info);
	}

	@Test
	public void historyListsOpensAndClears() throws Exception {
		// Saving hotel 1001 twice keeps one listed entry, priced 249 from the second save.
		// Together with 1013 that makes the two listed rows. The clb 2 row is not listed and
		// survives the clear below.
		app().savetemphistory("1", "1001", "如家快捷酒店(王府井店)", "259", "http://m.travelsite.example/img/hotel.png");
		app().savetemphistory("1", "1001", "如家快捷酒店(王府井店)", "249", "http://m.travelsite.example/img/hotel.png");
		app().savetemphistory("31", "1013", "北京王府井希尔顿酒店", "980", "");
		app().savetemphistory("2", "3001", "天安门广场", "", "");
		mapshow map = map(beijing());
		click(map, R.id.lay_foot_mapshow_history);
		final historylist history = next(map, historylist.class);
		final ListView rows = (ListView) history.findViewById(R.id.history_searchList);
		assertEquals(2, rows.getAdapter().getCount());
		shadowOf(rows).populateItems();
		View first = rows.getChildAt(0);
		assertEquals("￥249元起", ((TextView) first.findViewById(R.id.stationPrice)).getText().toString());
		// stationInfo shows the saving date, which is today as GetNowDate(1) formats it.
		assertEquals(app().GetNowDate(1), ((TextView) first.findViewById(R.id.stationInfo)).getText().toString());
		// The hotel picture loads on another thread; until it arrives the row shows ico_no.
		waitFor(() -> shadowOf(((ImageView) rows.getChildAt(0).findViewById(R.id.stationImg)).getDrawable())
				.getCreatedFromResId() != R.drawable.ico_no);
		// Row 0 has source 1 and opens the site's hotel page in webmain. Row 1 has source 31 and
		// opens the partner page in coopwebmain.
		tapRow(rows, 0);
		assertEquals("http://m.tripsite.example/hotel/info.asp?i_t=no&c_uid=1001",
				started(history, webmain.class).getStringExtra("c_cur_url"));
		tapRow(rows, 1);
		assertEquals("http://m.hotelpartner.example/hotelinfo.php?agent_id=YOUR_AGENT_ID&hotelid=1013",
				started(history, coopwebmain.class).getStringExtra("c_cur_url"));
		click(history, R.id.history_btn_del);
		// Confirming the clear finishes the screen and leaves only the unlisted row in
		// ixvevio_history.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run(100);
		assertTrue(history.isFinishing());
		assertEquals(1, count("ixvevio_history"));
	}

	@Test
	public void loginAsksForEachFieldThenKeepsTheLogin() {
		MobLogin login = Robolectric.buildActivity(MobLogin.class).setup().get();
		// An empty user toasts mob_id and an empty password toasts mob_pass. With both filled in,
		// the screen finishes and c_pub_cur_mob holds the phone.
		click(login, R.id.btn_moblogin);
		assertEquals(app().getString(R.string.mob_id), toast());
		((EditText) login.findViewById(R.id.txt_moblogin_user)).setText("13800138000");
		click(login, R.id.btn_moblogin);
		assertEquals(app().getString(R.string.mob_pass), toast());
		((EditText) login.findViewById(R.id.txt_moblogin_pass)).setText("secret");
		click(login, R.id.btn_moblogin);
		assertTrue(login.isFinishing());
		assertEquals("13800138000", app().c_pub_cur_mob);
		app().c_pub_cur_mob = "";
		// onCreate runs again as at the next start of the app, and the remembered phone is read
		// back into c_pub_cur_mob.
		app().onCreate();
		assertEquals("remembered at the next start", "13800138000", app().c_pub_cur_mob);
	}

	@Test
	public void loginNotRememberedIsForgottenAtTheNextStart() {
		MobLogin login = Robolectric.buildActivity(MobLogin.class).setup().get();
		((EditText) login.findViewById(R.id.txt_moblogin_user)).setText("13900139000");
		((EditText) login.findViewById(R.id.txt_moblogin_pass)).setText("secret");
		// Clicking chk_moblogin_bc turns remembering off. The phone then holds for this run only
		// and is empty after onCreate.
		login.findViewById(R.id.chk_moblogin_bc).performClick();
		click(login, R.id.btn_moblogin);
		assertEquals("13900139000", app().c_pub_cur_mob);
		app().c_pub_cur_mob = "";
		app().onCreate();
		assertEquals("", app().c_pub_cur_mob);
	}

	@Test
	public void moreOpensAboutAndDownloads() throws Exception {
		mapshow map = map(beijing());
		click(map, R.id.lay_foot_mapshow_more);
		MoreList more = next(map, MoreList.class);
		click(more, R.id.lay_morelist_about);
		started(more, About.class);
		click(more, R.id.lay_morelist_more);
		Intent downloads = started(more, ArticleList.class);
		// The downloads entry opens ArticleList with c_m_sort 6, the same value the downloads
		// helper below builds.
		assertEquals(6, downloads.getIntExtra("c_m_sort", 0));
		click(more, R.id.img_m_morelist_return);
		assertTrue(more.isFinishing());
	}

	@Test
	public void aboutOpensSitesDialerAndSms() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		assertEquals("星途酒店查询 V2.0", ((TextView) about.findViewById(R.id.txt_about_name)).getText().toString());
		click(about, R.id.txt_about_web);
		Intent web = started(about, webmain.class);
		assertEquals("http://www.travelsite.example/", web.getStringExtra("c_cur_url"));
		// The about page opens its sites in webmain with c_zoom set to 1.
		assertEquals(1, web.getIntExtra("c_zoom", 0));
		click(about, R.id.txt_about_wap);
		assertEquals("http://m.travelsite.example/", started(about, webmain.class).getStringExtra("c_cur_url"));
		click(about, R.id.txt_about_tel);
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:055512340000", dial.getDataString());
		click(about, R.id.btn_about_sms);
		Intent sms = shadowOf(about).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").contains("星途酒店查询"));
		// Offline, the site link only toasts net_message and starts nothing.
		offline();
		click(about, R.id.txt_about_web);
		assertEquals(app().getString(R.string.net_message), toast());
		assertNull(shadowOf(about).getNextStartedActivity());
	}

	/**
	 * Opens ArticleList as the downloads list, with sort 6, the 我的下载 title and an empty user
	 * number, taken all the way through setup.
	 */
	private static ActivityController<ArticleList> downloads() {
		Intent intent = new Intent(app(), ArticleList.class).putExtra("c_m_sort", 6)
				.putExtra("c_m_title", "我的下载").putExtra("c_m_userno", "");
		return Robolectric.buildActivity(ArticleList.class, intent).setup();
	}

	/** The player's progress timers that still run. */
	private static long timers() {
		// Matches the default Timer- thread names of java.util.Timer. Callers compare against a
		// count taken earlier, because other Timer threads may already be running.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	/** A downloaded guide, as the map's download saves it. */
	private static String guide(String linkid, String file) {
		// Inserts a row into ixvevio_datadown and returns the path under PIC_TEMP_PATH that the
		// list gives the player. With that path the test can register media info or a failure for
		// exactly that data source.
		app().pub_database.execSQL("insert into ixvevio_datadown (clb,cuid,clinkid,cname,cfilename,cdate) values (?,?,?,?,?,?)",
				new Object[] { "1", "u1", linkid, "导游词" + linkid, file, "2026-12-01" });
		return app().PIC_TEMP_PATH + file;
	}

	@Test
	public void emptyDownloadsShowAPlaceholderThatDoesNothing() {
		ArticleList list = downloads().get();
		ListView rows = (ListView) list.findViewById(R.id.lview_xcplist);
		// Even with no downloads the adapter has one row holding the placeholder text, and tapping
		// it leaves the player hidden.
		assertEquals(1, rows.getAdapter().getCount());
		shadowOf(rows).populateItems();
		assertEquals("您还没有下载对应的景点导游词",
				((TextView) rows.getChildAt(0).findViewById(R.id.txt_xcpllistview_context)).getText().toString());
		tapRow(rows, 0);
		assertEquals(View.GONE, list.MusicFramelayout.getVisibility());
	}

	@Test
	public void downloadedGuidePlaysPausesSeeksAndCloses() throws Exception {
		// Registers a 180000 ms track at the guide's path, so ShadowMediaPlayer can prepare it;
		// the seek bar's max then equals that duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(guide("12", "gugong.mp3")), new ShadowMediaPlayer.MediaInfo(180000, 0));
		final long before = timers();
		ActivityController<ArticleList> screen = downloads();
		ArticleList list = screen.get();
		assertEquals("我的下载", ((TextView) list.findViewById(R.id.txt_xcpllist_title)).getText().toString());
		ListView rows = (ListView) list.findViewById(R.id.lview_xcplist);
		// Tapping the row shows the player frame and starts playback at once. The play button then
		// pauses and relabels to 继续, and a second press resumes.
		tapRow(rows, 0);
		assertEquals(View.VISIBLE, list.MusicFramelayout.getVisibility());
		assertTrue(list.mMediaPlayer.isPlaying());
		Button play = (Button) list.MusicFramelayout.findViewById(R.id.play_framemusic);
		play.performClick();
		assertFalse(list.mMediaPlayer.isPlaying());
		assertEquals("继续", play.getText().toString());
		play.performClick();
		assertTrue(list.mMediaPlayer.isPlaying());
		SeekBar bar = (SeekBar) list.MusicFramelayout.findViewById(R.id.sbar_framemusic);
		assertEquals(180000, bar.getMax());
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		// The seek follows a real drag: start tracking, set the progress, stop tracking. After 100
		// ms of clock the player sits at 60000 ms, checked within 500 ms.
		drag.onStartTrackingTouch(bar);
		bar.setProgress(60000);
		drag.onStopTrackingTouch(bar);
		run(100);
		assertEquals(60000, list.mMediaPlayer.getCurrentPosition(), 500);
		// The close image hides the frame and stops the player; tapping the row again starts
		// playback anew.
		list.MusicFramelayout.findViewById(R.id.img_framemusic).performClick();
		assertEquals(View.GONE, list.MusicFramelayout.getVisibility());
		assertFalse(list.mMediaPlayer.isPlaying());
		tapRow(rows, 0);
		assertTrue(list.mMediaPlayer.isPlaying());
		// Playing adds exactly one Timer thread to the count taken before; waitFor covers the time
		// it takes to start.
		waitFor(() -> timers() == before + 1);
		// Going to the background and back hides the player, which ends the track. After destroy
		// the extra timer thread must end, polled because it stops on its own thread.
		screen.pause().stop().restart().start().resume();
		assertEquals("leaving ends the track and its player", View.GONE, list.MusicFramelayout.getVisibility());
		screen.pause().stop().destroy();
		waitFor(() -> timers() == before);
	}

	@Test
	public void missingGuideFileSaysSoAndHidesThePlayer() {
		// An IOException registered for the path makes setting the data source fail. The list
		// reports this with a toast and keeps the player hidden.
		ShadowMediaPlayer.addException(DataSource.toDataSource(guide("13", "jingshan.mp3")), new java.io.IOException("no such file"));
		ArticleList list = downloads().get();
		tapRow((ListView) list.findViewById(R.id.lview_xcplist), 0);
		assertEquals("导游词文件读取错误！", toast());
		assertEquals(View.GONE, list.MusicFramelayout.getVisibility());
	}

	@Test
	public void noticeBannerOpensTheNoticeWhichShares() throws Exception {
		// Tg_ReadFlag set to 1 lets the map show the notice banner with the notice's name.
		app().c_pub_Tg_ReadFlag = "1";
		mapshow map = map(beijing());
		assertEquals(View.VISIBLE, map.findViewById(R.id.flay_listmain_notice).getVisibility());
		assertEquals("星途酒店查询2.0上线", ((TextView) map.findViewById(R.id.txt_listmain_notice)).getText().toString());
		click(map, R.id.flay_listmain_notice);
		PubNoticeShow notice = next(map, PubNoticeShow.class);
		assertEquals("星途酒店查询2.0上线", ((TextView) notice.findViewById(R.id.txt_pubnoticeshow_title)).getText().toString());
		assertTrue(((ImageView) notice.findViewById(R.id.img_pubnoticeshow)).getDrawable() != null);
		click(notice, R.id.lay_pubnoticeshow);
		// Sharing offers three items. Item 0 posts to the WeChat timeline if com.tencent.mm is
		// installed and otherwise toasts that it is missing. Item 2 sends an SMS ending in the
		// share link.
		assertEquals(3, shadowOf(dialog()).getItems().length);
		shadowOf(dialog()).clickOnItem(0);
		assertEquals("您还没有安装微信，无法邀请好友！", toast());
		installed("com.tencent.mm");
		click(notice, R.id.lay_pubnoticeshow);
		shadowOf(dialog()).clickOnItem(0);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.lastReq.scene);
		assertEquals("http://m.travelsite.example/", ((WXWebpageObject) WXAPIFactory.lastReq.message.mediaObject).webpageUrl);
		click(notice, R.id.lay_pubnoticeshow);
		shadowOf(dialog()).clickOnItem(2);
		assertTrue(shadowOf(notice).getNextStartedActivity().getStringExtra("sms_body").endsWith("http://m.travelsite.example/"));
		// The banner's delete image hides the banner on the map.
		click(map, R.id.img_listmain_noticedel);
		assertEquals(View.GONE, map.findViewById(R.id.flay_listmain_notice).getVisibility());
	}

	/** A notice as mapshow hands it on. */
	private static Intent notice(String type, String url, String shareUrl) {
		// Fills the extras that PubNoticeShow reads: id 60, the type, the page url and the share
		// url, with the other fields empty.
		Bundle b = new Bundle();
		b.putString("c_tg_id", "60");
		b.putString("c_tg_type", type);
		b.putString("c_tg_applb", "1");
		b.putString("c_tg_name", "活动");
		b.putString("c_tg_text", "");
		b.putString("c_tg_pic", "");
		b.putString("c_tg_url", url);
		b.putString("c_tg_shareurl", shareUrl);
		return new Intent(app(), PubNoticeShow.class).putExtras(b);
	}

	@Test
	public void noticeTypesHandOnByType() {
		PubNoticeShow page = Robolectric.buildActivity(PubNoticeShow.class,
				notice("2", "http://m.travelsite.example/huodong/a.asp", "http://m.travelsite.example/s/0-0@60")).setup().get();
		// Type 2 with a real share url opens webmain at once and finishes. The share url arrives
		// with 0-0@60 changed to 2-0@60.
		Intent web = started(page, webmain.class);
		assertEquals("http://m.travelsite.example/s/2-0@60", web.getStringExtra("c_share_url"));
		assertTrue(page.isFinishing());
		// With the share url 0, the page stays open and its url opens only when the page body is
		// tapped.
		page = Robolectric.buildActivity(PubNoticeShow.class, notice("2", "http://m.travelsite.example/huodong/a.asp", "0")).setup().get();
		assertFalse(page.isFinishing());
		click(page, R.id.lay_pubnoticeshow);
		assertEquals("http://m.travelsite.example/huodong/a.asp", started(page, webmain.class).getStringExtra("c_cur_url"));
		// Type 3 hands the url to ACTION_VIEW outside the app; type 4 starts nothing and the page
		// stays.
		page = Robolectric.buildActivity(PubNoticeShow.class, notice("3", "http://www.example.org/app", "0")).setup().get();
		Intent other = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, other.getAction());
		assertEquals("http://www.example.org/app", other.getDataString());
		page = Robolectric.buildActivity(PubNoticeShow.class, notice("4", "http://www.example.org/app", "0")).setup().get();
		assertNull(shadowOf(page).getNextStartedActivity());
		assertFalse(page.isFinishing());
	}

	/**
	 * Builds webmain on the group-buy page. share 1 shows the share button and share 0 hides it.
	 */
	private static webmain web(int share) {
		Bundle b = new Bundle();
		b.putInt("c_zoom", 0);
		b.putInt("c_share", share);
		b.putString("c_cur_url", "http://m.travelsite.example/tuangou/");
		b.putString("c_share_url", "");
		b.putString("c_share_name", "团购");
		b.putString("c_share_text", "");
		return Robolectric.buildActivity(webmain.class, new Intent(app(), webmain.class).putExtras(b)).setup().get();
	}

	@Test
	public void webPageLoadsWalksBackAndShares() {
		webmain page = web(1);
		android.webkit.WebView view = (android.webkit.WebView) page.findViewById(R.id.web_wv1);
		assertEquals("http://m.travelsite.example/tuangou/", shadowOf(view).getLastLoadedUrl());
		// While the WebView has history, back walks it back once instead of finishing the page.
		shadowOf(view).setCanGoBack(true);
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		assertFalse(page.isFinishing());
		click(page, R.id.btn_web_share);
		// Item 2 is SMS; its body is c_share_name followed directly by the page url.
		shadowOf(dialog()).clickOnItem(2);
		assertEquals("团购http://m.travelsite.example/tuangou/", shadowOf(page).getNextStartedActivity().getStringExtra("sms_body"));
		installed("com.tencent.mm");
		click(page, R.id.btn_web_share);
		// With WeChat installed, item 1 sends to a WeChat chat, scene WXSceneSession.
		shadowOf(dialog()).clickOnItem(1);
		assertEquals(SendMessageToWX.Req.WXSceneSession, WXAPIFactory.lastReq.scene);
		shadowOf(view).setCanGoBack(false);
		// With no history left, the back image finishes the page.
		click(page, R.id.web_go_back);
		assertTrue(page.isFinishing());
		assertEquals(View.GONE, web(0).findViewById(R.id.btn_web_share).getVisibility());
	}

	private static coopwebmain partnerPage(String url) {
		return Robolectric.buildActivity(coopwebmain.class, new Intent(app(), coopwebmain.class).putExtra("c_cur_url", url))
				.setup().get();
	}

	/**
	 * Gives the resource id behind an ImageView's drawable, so button art can be compared with
	 * R.drawable ids.
	 */
	private static int art(Activity page, int id) {
		return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void partnerPageIconsFiltersListsAndExit() {
		coopwebmain page = partnerPage("http://m.ly.com/hotel/?refid=REF_ID");
		android.webkit.WebView view = (android.webkit.WebView) page.findViewById(R.id.coop_web_wv);
		assertEquals("http://m.ly.com/hotel/?refid=REF_ID", shadowOf(view).getLastLoadedUrl());
		// On the first page, back is transparent and exit uses the lit cancel art. After any link
		// is followed, both switch to the normal back selector and cancel art.
		assertEquals(R.drawable.nav_transparent, art(page, R.id.btn_coopweb_goback));
		assertEquals(R.drawable.filter_cancel_lit, art(page, R.id.btn_coopweb_exit));
		android.webkit.WebViewClient client = shadowOf(view).getWebViewClient();
		client.shouldOverrideUrlLoading(view, "http://m.hotelapp.example/coop/index.asp?a=1");
		assertEquals(R.drawable.btn_back_selector, art(page, R.id.btn_coopweb_goback));
		assertEquals(R.drawable.filter_cancel, art(page, R.id.btn_coopweb_exit));
		// A link under c_pub_gl_cooptc is not followed; the view loads c_web_tmp_url instead.
		app().c_pub_gl_cooptc = "m.ly.com/app/";
		client.shouldOverrideUrlLoading(view, "http://m.ly.com/app/download.html");
		assertEquals(app().c_web_tmp_url, shadowOf(view).getLastLoadedUrl());
		// A hotel list link loads in the same view.
		client.shouldOverrideUrlLoading(view, "http://m.ly.com/hotel/hotellist?city=1");
		assertEquals("http://m.ly.com/hotel/hotellist?city=1", shadowOf(view).getLastLoadedUrl());
		// A hotel info link opens a new coopwebshow on that url.
		client.shouldOverrideUrlLoading(view, "http://m.ly.com/hotel/info?id=9");
		coopwebshow list = next(page, coopwebshow.class);
		assertEquals("http://m.ly.com/hotel/info?id=9",
				shadowOf((android.webkit.WebView) list.findViewById(R.id.coop_web_wv)).getLastLoadedUrl());
		// Exit finishes with RESULT_OK and stores the page's first url as go_url in the Text
		// preferences.
		click(page, R.id.btn_coopweb_exit);
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals("http://m.ly.com/hotel/?refid=REF_ID", app().getSharedPreferences("Text", 0).getString("go_url", null));
	}

	/** The install prompt's file is the one downloaded, as the server sent it. */
	private static void assertDownloaded(String apk, Intent install) throws Exception {
		// The install intent points at the saved file, whose bytes must match the server's file
		// under DATA/down exactly.
		File file = new File(install.getData().getPath());
		assertTrue(file.exists());
		assertArrayEquals(Files.readAllBytes(new File(WebServers.DATA, "down/" + apk).toPath()), Files.readAllBytes(file.toPath()));
	}

	@Test
	public void companionAppDownloadsThenAsksToInstall() throws Exception {
		ActivityController<coopwebmain> screen = Robolectric.buildActivity(coopwebmain.class,
				new Intent(app(), coopwebmain.class).putExtra("c_cur_url", "http://m.hotelapp.example/coop/")).setup();
		final coopwebmain page = screen.get();
		android.webkit.WebView view = (android.webkit.WebView) page.findViewById(R.id.coop_web_wv);
		// A link to updatehttp plus down_file_jieban starts a download on another thread. waitFor
		// polls until the install intent it starts appears.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, app().updatehttp + app().down_file_jieban);
		final Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(page).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertDownloaded(app().down_file_jieban, install[0]);
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, app().updatehttp + app().down_file_jieban);
		// A second download reuses the receiver registered for the coopwebmainservice action
		// instead of adding another.
		assertEquals("one receiver however many downloads", 1, downloadReceivers());
		// Once com.ixvevio.youji is installed, its link launches that app's splash_main instead of
		// downloading.
		installed("com.ixvevio.youji");
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, app().updatehttp + app().down_file_youji);
		assertEquals("com.ixvevio.youji.splash_main", shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		screen.pause().stop().destroy();
		// Destroying the page unregisters the download receiver.
		assertEquals(0, downloadReceivers());
	}

	private static int downloadReceivers() {
		return shadowOf(app()).getReceiversForIntent(new Intent("android.intent.action.coopwebmainservice")).size();
	}

	@Test
	public void partnerListPageOpensLinksInANewPageAndLeaves() throws Exception {
		Intent intent = new Intent(app(), coopwebshow.class).putExtra("c_cur_url", "http://m.ly.com/hotel/?refid=REF_ID");
		ActivityController<coopwebshow> screen = Robolectric.buildActivity(coopwebshow.class, intent).setup();
		final coopwebshow page = screen.get();
		android.webkit.WebView view = (android.webkit.WebView) page.findViewById(R.id.coop_web_wv);
		// The same rule holds here for c_pub_gl_coopzn: a link under it loads c_web_tmp_url
		// instead.
		app().c_pub_gl_coopzn = "m.zhuna.cn/app/";
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://m.zhuna.cn/app/get.html");
		assertEquals(app().c_web_tmp_url, shadowOf(view).getLastLoadedUrl());
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, app().updatehttp + app().down_file_youji);
		final Intent[] install = new Intent[1];
		waitFor(() -> (install[0] = shadowOf(page).getNextStartedActivity()) != null);
		assertDownloaded(app().down_file_youji, install[0]);
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, app().updatehttp + app().down_file_youji);
		assertEquals("one receiver however many downloads", 1, downloadReceivers());
		// Back with no history finishes the list page; destroy then unregisters its receiver.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
		screen.pause().stop().destroy();
		assertEquals(0, downloadReceivers());
	}

	@Test
	public void weChatEntryKeepsTheRequestAndOpensBeijing() {
		// The WeChat entry stores the request's transaction for a later reply, opens the map at
		// area 4001 and finishes.
		Intent fromWeChat = new Intent(app(), com.ixvevio.hotel.wxapi.GetWXActivity.class)
				.putExtra(GetMessageFromWX.KEY_TRANSACTION, "wx-7");
		Activity entry = Robolectric.buildActivity(com.ixvevio.hotel.wxapi.GetWXActivity.class, fromWeChat).setup().get();
		assertEquals("wx-7", pubapplication.weixin_getTransaction());
		Intent map = started(entry, mapshow.class);
		assertEquals("4001", map.getStringExtra("c_areano"));
		assertTrue(entry.isFinishing());
		// WeChat's refresh broadcast makes the app register with the WeChat API under its app id.
		app().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		run(100);
		assertEquals("YOUR_WECHAT_APP_ID", WXAPIFactory.registeredAppId);
	}
}
