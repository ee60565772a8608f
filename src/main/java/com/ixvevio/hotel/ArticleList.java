/*
 * Lists downloaded guide-audio entries read from a local SQLite table and plays a chosen entry in
 * an overlay player. The caller passes a user number, a sort code and a title as extras. Only sort
 * code 6 creates the hidden player overlay and the MediaPlayer and loads rows into the adapter. A
 * tapped row is dispatched on its own sort code: 9 and 11 open web pages in the browser screen,
 * and 17 plays the row's file. A Timer moves the seek bar while a track plays, and the seek-bar
 * listener shares a flag with it so a drag is not overwritten. onPause and onDestroy stop the
 * player, and onDestroy also cancels the timer and releases the player.
 */
package com.ixvevio.hotel;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

//文章列表
public class ArticleList extends Activity 
{
    ListView mListView;
    ListMasterAdapter adapter;
    
    //传入参数及音乐层
    private String c_afferent_userno="";
    /**
     * Overwritten from the "c_m_sort" extra; the value 6 turns on the music overlay and the
     * download list.
     */
    private int c_afferent_sort=1;
    private String c_afferent_title="";
    /**
     * These two stay null unless the sort code is 6, so the code that uses them also runs only for
     * that sort.
     */
    public View MusicFramelayout = null;
    public MediaPlayer mMediaPlayer = null;
	private  Timer mTimer;
	private  TimerTask mTimerTask;
	private SeekBar sbar_framemusic;
	private Button play_framemusic;
	/**
	 * Set while the user drags the seek bar, so that the timer task skips its update and the thumb
	 * stays where the finger puts it.
	 */
	private boolean music_isChanging = false;
	
	private String m_articleread_url="http://m.travelsite.example/user/readarticledata.asp";


	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
		//去掉标题栏
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xcpinglunlist);
        //加入队列
    	pubapplication.getInstance().addActivity(this);
    	
    	//传入参数及音乐层
    	Bundle bundle=this.getIntent().getExtras();
    	c_afferent_userno=bundle.getString("c_m_userno");
    	c_afferent_sort=bundle.getInt("c_m_sort");
    	c_afferent_title=bundle.getString("c_m_title");
    	// For sort 6 the overlay is inflated once, added over the whole layout and hidden, and one
    	// MediaPlayer is made and reused for every track played later.
    	if (c_afferent_sort==6) 
    	{
    		MusicFramelayout = super.getLayoutInflater().inflate(R.layout.framemusic,null);
    		RelativeLayout article_RLayout=(RelativeLayout)this.findViewById(R.id.xcpllist_RLayout);
    		article_RLayout.addView(MusicFramelayout,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			MusicFramelayout.setVisibility(View.GONE);
			mMediaPlayer = new MediaPlayer();
		}

        
		
		//标题
		TextView txt_xcpllist_title=(TextView)findViewById(R.id.txt_xcpllist_title);
     	txt_xcpllist_title.setText(c_afferent_title);

     	//返回
        ImageView btn_xcpllist_return=(ImageView)findViewById(R.id.btn_xcpllist_return);
        btn_xcpllist_return.setOnClickListener(new View.OnClickListener()
        { 
            public void onClick(View v) 
            {
            	ArticleList.this.finish();
            }
        });
        
        //list
        mListView = (ListView) findViewById(R.id.lview_xcplist);
        // The adapter gets the current user from the application object; the rows are added later
        // by refreshlistview.
        adapter = new ListMasterAdapter(null, ArticleList.this, mListView, null,null,((pubapplication)getApplication()).c_pub_cur_user);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
        	public void onItemClick(AdapterView<?> parent, View v, final int position, long id)
        	{
        		if  (position==adapter.getCount()) 
        		{
        			return;
        		}

        		ListViewModel model =(ListViewModel)adapter.getItem(position);
        		String cid=model.list_model_id;
        		// A row with id 0 is skipped here, so the placeholder row, which has id "0", does
        		// nothing when tapped; parseInt throws on an id that is not a number.
        		int cSSortNum=Integer.parseInt(cid);
        		if (cSSortNum>0) 
        		{
                	// The row's own sort code picks the action: 9 and 11 open a page built from
                	// the row's user and id, and 17 plays a downloaded file.
                	switch(model.list_model_sort)
                	{            	
	    	       		case 9:
	    	       			if (((pubapplication)getApplication()).isNetworkAvailable()) 
	    	       			{
	
	    	       				Intent intent= new Intent();		 
		            			intent.setClass(ArticleList.this,webmain.class);        			
		            			Bundle bundle=new Bundle();
		            			bundle.putInt("c_zoom",1);
		            			bundle.putInt("c_share",1);
		            			// The page address is built from the row's user and id, so both
		            			// must be set for sort 9 rows.
		            			bundle.putString("c_cur_url","http://blog.travelsite.example/grmb/wdyjinfo-"+model.list_model_user+"-"+model.list_model_id+".html");
		            			bundle.putString("c_share_url","");
		            			bundle.putString("c_share_name","");
		            			bundle.putString("c_share_text","");
		            			
		            			intent.putExtras(bundle);
		            			startActivity(intent);
	    	            	
        	               
	    	              	}
	    	            	else
	    	            	{
	    	            		((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message)); 
	    	            	}
	    	       			break;
	    	       		case 11:
	    	       			if (((pubapplication)getApplication()).isNetworkAvailable()) 
	    	       			{
	    	       				
	    	       				Intent intent= new Intent();		 
		            			intent.setClass(ArticleList.this,webmain.class);        			
		            			Bundle bundle=new Bundle();
		            			bundle.putInt("c_zoom",1);
		            			bundle.putInt("c_share",1);
		            			bundle.putString("c_cur_url","http://blog.travelsite.example/grmb/wdrjinfo-"+model.list_model_user+"-"+model.list_model_id+".html");
		            			bundle.putString("c_share_url","");
		            			bundle.putString("c_share_name","");
		            			bundle.putString("c_share_text","");
		            			
		            			intent.putExtras(bundle);
		            			startActivity(intent);
	    	            	                  
	    	              	}
	    	            	else
	    	            	{
	    	            		((pubapplication)getApplication()).showpubToast(getResources().getString(R.string.net_message)); 
	    	            	}
	    	       			break;	            		
            	            	
            			//开启播放音乐
	       		    	case 17:
	       		    		// A row with an empty file name is ignored, so a tap on a row without
	       		    		// a stored file starts no player.
	       		    		if (model.list_model_username.length()!=0) 
	       		    		{
	       		    			// The full path is the application's temporary file folder with
	       		    			// the stored file name appended.
	       		    			String c_filename=((pubapplication)getApplication()).PIC_TEMP_PATH+model.list_model_username;
	       			    		article_showmusicview(c_filename);
							}
	       		    		break;
            		}	            	
        		}	        

            	
            	
        	}
        });
        
        refreshlistview("");

	}
	
	 //刷新列表
	private void refreshlistview(String tmp_user)
	{    	
		// The adapter is emptied first, so every refresh rebuilds the list; any sort code other
		// than 6 leaves it empty.
		adapter.clean();
		if (c_afferent_sort==6) 
		{
			readsqldowndataxml("1",((pubapplication)getApplication()).c_pub_cur_user);
		}
    	// notifyDataSetChanged runs after all rows are added, so the ListView redraws once per
    	// refresh.
    	adapter.notifyDataSetChanged();
	}
	
	//读取下载
	private void readsqldowndataxml(String tmp_lb,String tmp_uid)
	{	
		String c_id;
		String c_linkid,c_user,c_title,c_cfilename,c_date;
	
		// The database is opened here and closed at the end of the method, after the cursor.
		SQLiteDatabase db_read=new SQLiteHelper(ArticleList.this).getWritableDatabase();
		
		String sql;
		if (tmp_uid.length()!=0) 
		{
			sql="SELECT * FROM ixvevio_datadown";
			
		}
		else
		{
			sql="SELECT * FROM ixvevio_datadown";
		}

		Cursor myCursor_read = db_read.rawQuery(sql, null);
		// Each table row becomes one list entry with sort 17, so any tap on it goes to the music
		// branch; an empty table adds one placeholder entry instead.
		if (myCursor_read.moveToFirst())
        {
			do 
			{
				c_id=myCursor_read.getString(myCursor_read.getColumnIndex("clinkid"));
				c_linkid=myCursor_read.getString(myCursor_read.getColumnIndex("clinkid"));
				c_user=myCursor_read.getString(myCursor_read.getColumnIndex("cuid"));
				c_title=myCursor_read.getString(myCursor_read.getColumnIndex("cname"));
				c_cfilename=myCursor_read.getString(myCursor_read.getColumnIndex("cfilename"));
				c_date=myCursor_read.getString(myCursor_read.getColumnIndex("cdate"));
				adapter.addDownListView(17, c_id, c_user, c_linkid, c_title, c_cfilename, c_date);
	              	            
			}while(myCursor_read.moveToNext());   

        }
		else
		{
			// The placeholder's id "0" makes the click handler skip it, and its empty file name
			// would also stop playback.
			adapter.addDownListView(17, "0","您可以在地图上景点中先下载导游词再进行离线讲解", "", "您还没有下载对应的景点导游词", "", "");
		}
		
		myCursor_read.close();
		db_read.close();
	}
	
	
	//显示音乐层并播放
	private void article_showmusicview(String c_path)
	{
		// The overlay's download section is hidden, since this screen only plays files that are
		// already stored.
		LinearLayout lay_down_framemusic=(LinearLayout)MusicFramelayout.findViewById(R.id.lay_down_framemusic);
		lay_down_framemusic.setVisibility(LinearLayout.GONE);
		
		MusicFramelayout.setVisibility(View.VISIBLE);
		
		ImageButton img_framemusic=(ImageButton)MusicFramelayout.findViewById(R.id.img_framemusic);
		// The close button stops a playing track and hides the overlay; a later row tap resets the
		// player, so replay works.
		img_framemusic.setOnClickListener(new View.OnClickListener()
		{	
			public void onClick(View v)
			{
				if (mMediaPlayer != null && mMediaPlayer.isPlaying())
				{
					mMediaPlayer.stop();
				}
			

				MusicFramelayout.setVisibility(View.GONE);
			}
		});
		
		play_framemusic =(Button)MusicFramelayout.findViewById(R.id.play_framemusic);
		play_framemusic.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// One button toggles pause and resume, and its label switches between "继续"
				// (continue) and "暂停" (pause) to show the next action.
				if (mMediaPlayer.isPlaying())
				{
					mMediaPlayer.pause();
					play_framemusic.setText("继续");
	
					
					return;
				}
				mMediaPlayer.start();
				play_framemusic.setText("暂停");

				
			}
		});

		sbar_framemusic =(SeekBar)MusicFramelayout.findViewById(R.id.sbar_framemusic);
		sbar_framemusic.setOnSeekBarChangeListener(new ArticleList.ArticleMusicSeekbar());
		
		article_playMusic(c_path);
	}
	
	//播放音乐
	private void article_playMusic(String c_path)
	{
		try
		{
			// reset returns a reused player to the idle state, which setDataSource requires;
			// prepare then loads the file synchronously on the UI thread.
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(c_path);
			mMediaPlayer.prepare();
			
			// The seek bar's maximum is the track length in milliseconds, so progress and player
			// position share one unit; a 90-second file gives a maximum of 90000.
			sbar_framemusic.setMax(mMediaPlayer.getDuration());
			
			// The previous track's timer is cancelled, so one timer polls the player.
			if (mTimer != null)
			{
				mTimer.cancel();
			}
			mTimer = new Timer();
			mTimerTask = new TimerTask() 
			{
				public void run() 
				{
					if (music_isChanging)
				    {
				      return;
				    }
					// This runs on the timer's thread every 10 ms, copying the player position in
					// milliseconds to the seek bar.
					sbar_framemusic.setProgress(mMediaPlayer.getCurrentPosition());
				}
			};
			mTimer.schedule(mTimerTask, 0L, 10L);
			mMediaPlayer.start();
			// When the track ends the overlay is hidden; the timer keeps running until the next
			// track or onDestroy.
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
			{

				@Override
				public void onCompletion(MediaPlayer mp) 
				{					
					MusicFramelayout.setVisibility(View.GONE);						
				}					
			});
			
		}
		catch  (IOException e)
		{
			// A missing or unreadable file leaves the player unprepared, so the overlay is hidden.
			MusicFramelayout.setVisibility(View.GONE);
			((pubapplication)getApplication()).showpubToast("导游词文件读取错误！");
		}
	}
	
	//seekbar事件
	class ArticleMusicSeekbar implements SeekBar.OnSeekBarChangeListener 
	{ 

		@Override 
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
	
			
		} 

		@Override 
		public void onStartTrackingTouch(SeekBar seekBar) 
		{ 
			// The timer's updates are paused from the first touch, so the thumb follows the
			// finger.
			music_isChanging = true;
			
		} 

		@Override 
		public void onStopTrackingTouch(SeekBar seekBar) 
		{
			// The drop point is already in milliseconds because the maximum is the track length,
			// so it goes straight to seekTo before the timer updates resume.
			mMediaPlayer.seekTo(sbar_framemusic.getProgress());
			music_isChanging = false;

		} 

	}

	/**
	 * The timer is cancelled first so its task stops reading the player, then the player is
	 * stopped if playing and released.
	 */
	protected void onDestroy()
	{
		if (mTimer != null)
		{
			mTimer.cancel();
		}
		if (mMediaPlayer != null && mMediaPlayer.isPlaying())
		{
			mMediaPlayer.stop();
		}
		if (mMediaPlayer != null)
		{
			mMediaPlayer.release();
		}


		super.onDestroy();
	}   

	/**
	 * Only a playing track is stopped here; a paused track keeps its overlay visible.
	 */
	protected void onPause()
	{
		if (mMediaPlayer != null && mMediaPlayer.isPlaying())
		{
			// The player is stopped, not paused, so leaving the screen ends the track and
			// hides the overlay, as the close button does; a row tap plays it again.
			mMediaPlayer.stop();
			MusicFramelayout.setVisibility(View.GONE);
		}		
		
		super.onPause();
	}
      
}
