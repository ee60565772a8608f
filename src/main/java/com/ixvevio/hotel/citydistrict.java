/*
 * Lets the user pick a business district or a nearby scenic spot for the area code given in the
 * extras. On create, it fetches two XML lists from a server, one per category, into citydist_data,
 * each list preceded by a header row, and shows the names. Each data row stores 'id@$@lat@$@lng'
 * next to its name. Tapping a data row saves both to the 'Text' shared preferences and finishes
 * the screen. getcitydistrict builds the same row layout from the local areacity and jindian
 * tables.
 */
package com.ixvevio.hotel;

import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class citydistrict extends Activity{
	
	private ListView citydistrict;		
    SQLiteDatabase database;
    /**
     * These are static, so the cursor references are shared by every instance of this screen.
     */
    public static Cursor myCursor_dist;
    public static Cursor myCursor_dist_1;
    
    /**
     * 'db_a' holds the shown name; 'db_b' is empty for headers and holds the packed id and
     * coordinates otherwise. List positions map straight to these entries.
     */
    List<Map<String ,Object>> citydist_data=new ArrayList<Map<String,Object>>();
	/**
	 * Base address for the XML source; readwebdataxml appends the c_lb and c_areano query
	 * parameters.
	 */
	public String c_zbpt_xml="http://m.hotelapp.example/pub/zbptdataxml.asp";//座标平台数据网址
	@Override
    public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.citydistrict);
        
        // From API 11 up, disk and network use on the main thread is only logged, while a leaked
        // SQLite object kills the process.
        if (Build.VERSION.SDK_INT > 10) {
	          StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
	              .detectDiskReads().detectDiskWrites().detectNetwork()
	              .penaltyLog().build());
	          StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
              .detectLeakedSqlLiteObjects().penaltyLog()
              .penaltyDeath().build());
    	}
        
        String c_areano= this.getIntent().getExtras().getString("c_areano"); 
        goto_city_view(c_areano);
	}
	
	
	
	private void goto_city_view(String c_areano){
		
		
		// A failed fetch or parse is only printed. The list then shows whatever rows were added
		// before the failure, for example just the first header.
		try {
			getwebcitydistrict(c_areano);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		citydistrict = (ListView) findViewById(R.id.citydistrict_list);
		// getData returns this same list object, so positions in the adapter match citydist_data;
		// only 'db_a' is bound to the row view.
		citydistrict.setAdapter(new MySimpleAdapter1(this,getData(),R.layout.city_list_item_1,
				new String[]{"db_a"},
				new int[]{R.id.indexitem}));
		
		citydistrict.setOnItemClickListener(new OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	String c_dist_name=citydist_data.get(position).get("db_a").toString();
            	String c_dist_info=citydist_data.get(position).get("db_b").toString();
				// Header rows hold the empty literal in 'db_b' and do nothing when tapped.
				if(c_dist_info!=""){
					v.setBackgroundColor(Color.BLUE); 
	            	SharedPreferences mySharedPreferences = citydistrict.this.getSharedPreferences("Text", Activity.MODE_PRIVATE);
	            	SharedPreferences.Editor editor = mySharedPreferences.edit();
	            	editor.putString("citydisttext", c_dist_name);
	            	editor.putString("citytext2", c_dist_info);	            
	            	// RESULT_OK is set only when the preferences were written; the screen closes
	            	// either way.
	            	if (editor.commit()){
	            		citydistrict.this.setResult(Activity.RESULT_OK);
	            	}		            
	            	citydistrict.this.finish();
				}
   	         }
        });
		
	}
	
	private void getwebcitydistrict(String c_areano) throws Exception{
      	
		// Clearing first keeps a refetch from appending to old rows. The fixed order of headers
		// and categories sets the positions that the tap handler reads.
		citydist_data.clear();
		
		//普通的数据
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("db_a","◎选择下列商业区域：");
		item.put("db_b", "");
		citydist_data.add(item);
		
		// Category 1 fills the district section and category 2 the scenic section, each appended
		// right after its header.
		readwebdataxml("1",c_areano);
		
		//景点的数据
		Map<String, Object> item_1 = new HashMap<String, Object>();
		item_1.put("db_a","◎选择下列周边景点：");
		item_1.put("db_b", "");
		citydist_data.add(item_1);
		
		readwebdataxml("2",c_areano);
		
    }  
	
	private void readwebdataxml(String c_lb,String c_areano) throws Exception{
		// The fetch is synchronous; the reply is requested as utf-8 and parsed from its bytes
		// below.
		String xml=pubfunc.getContent(c_zbpt_xml+"?c_lb="+c_lb+"&c_areano="+c_areano,"utf-8",6);
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();// 建立DocumentBuilderFactory
		try {
			// DOCTYPE declarations are refused when the parser supports this feature; otherwise
			// parsing goes on without it.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// 解析器不支持该特性时照常解析
		}
		DocumentBuilder builder = dbf.newDocumentBuilder(); // 创建DocumentBuilder
		InputStream xmlss = new ByteArrayInputStream(xml.getBytes());
		Document doc = builder.parse(xmlss);
		Element root = doc.getDocumentElement();
		NodeList books = root.getElementsByTagName("lists");
        String c_name = "";
        String c_id = "";
        String c_lat = "";
        String c_lng = "";
		// Each 'lists' element needs text in c_name, c_id, c_lat and c_lng. A missing or empty one
		// throws and stops the fetch, leaving the earlier rows in place.
		for (int i = 0; i < books.getLength(); i++) {
			Element book = (Element) books.item(i);
			Element e_name = (Element) book.getElementsByTagName("c_name").item(0);
		    c_name = e_name.getFirstChild().getNodeValue();

		    Element e_id = (Element) book.getElementsByTagName("c_id").item(0);
		    c_id = e_id.getFirstChild().getNodeValue();
		    
		    Element e_lat = (Element) book.getElementsByTagName("c_lat").item(0);
		    c_lat = e_lat.getFirstChild().getNodeValue();
		    
		    Element e_lng = (Element) book.getElementsByTagName("c_lng").item(0);
		    c_lng = e_lng.getFirstChild().getNodeValue();
		    
		    Map<String, Object> item = new HashMap<String, Object>();
			item.put("db_a", c_name);
			// Packs the three values; for example, id '12', lat '30.2' and lng '120.1' become
			// '12@$@30.2@$@120.1'.
			item.put("db_b", c_id+"@$@"+c_lat+"@$@"+c_lng);
			citydist_data.add(item);
		}
	}
	
	
	
	/**
	 * Reads the area code as a bound parameter and reads each cursor to the end before closing it.
	 */
	private void getcitydistrict(String c_areano){
		
		String plsql= "SELECT * FROM areacity where areano=?";
		myCursor_dist=database.rawQuery(plsql, new String[]{c_areano});
		
		int db_id= myCursor_dist.getColumnIndex("areano");
		int db_name= myCursor_dist.getColumnIndex("name");
		int db_glat= myCursor_dist.getColumnIndex("cGLat");
		int db_glng= myCursor_dist.getColumnIndex("cGLng");
		citydist_data.clear();
		
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("db_a","◎选择下列商业区域：");
		item.put("db_b", "");
		citydist_data.add(item);
		
		// moveToFirst returns false on an empty result, so an area with no rows adds only the
		// header.
		boolean isfirst = myCursor_dist.moveToFirst();
		while (isfirst) {
			Map<String, Object> item1 = new HashMap<String, Object>();
			item1.put("db_a", myCursor_dist.getString(db_name));
			item1.put("db_b", myCursor_dist.getString(db_id)+"@$@"+
					myCursor_dist.getString(db_glat)+"@$@"+
					myCursor_dist.getString(db_glng));
			citydist_data.add(item1);
			isfirst = myCursor_dist.moveToNext();
			}
			myCursor_dist.close();
			
			String plsql_1= "SELECT * FROM jindian where areano=?";
			myCursor_dist_1=database.rawQuery(plsql_1, new String[]{c_areano});
			
			int db_id_1= myCursor_dist_1.getColumnIndex("areano");
			int db_name_1= myCursor_dist_1.getColumnIndex("name");
			int db_glat_1= myCursor_dist_1.getColumnIndex("cGLat");
			int db_glng_1= myCursor_dist_1.getColumnIndex("cGLng");
			
			Map<String, Object> item_1 = new HashMap<String, Object>();
			item_1.put("db_a","◎选择下列周边景点：");
			item_1.put("db_b", "");
			citydist_data.add(item_1);
			
			boolean isfirst_1 = myCursor_dist_1.moveToFirst();
			while (isfirst_1) {
				Map<String, Object> item1_1 = new HashMap<String, Object>();
				item1_1.put("db_a", myCursor_dist_1.getString(db_name_1));
				item1_1.put("db_b", myCursor_dist_1.getString(db_id_1)+"@$@"+
						myCursor_dist_1.getString(db_glat_1)+"@$@"+
						myCursor_dist_1.getString(db_glng_1));
				citydist_data.add(item1_1);
				isfirst_1 = myCursor_dist_1.moveToNext();
				}
				myCursor_dist_1.close();
		
	}
	
	private List<Map<String ,Object>> getData(){
		return citydist_data;
	}

}
